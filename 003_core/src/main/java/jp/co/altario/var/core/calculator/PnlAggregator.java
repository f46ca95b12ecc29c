/*
 * Multiplies each position by its instrument's per-scenario unit PnL and totals the results per
 * aggregation group, product group code and scenario. calculateScenarioPnl first has
 * buildPositions pair every positionMap entry with its instrument's grouping codes and PnL map in
 * an AsPnlDto. aggregatePositions then folds that list into a three-level map keyed by aggregation
 * group, product group code and scenario ID. The result has the shape that calculateSpreadRisk
 * takes as step1RetThreeMap. Each call builds fresh maps and only reads its inputs.
 */
package jp.co.altario.var.core.calculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.dto.AsPnlDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <PRE>
 * 所属日のポジション情報とBPF PnLマップから
 * 所属日のASポジションに対するPnlを以下の式で算出し、Pnlの集約を行う。
 * シナリオ毎Pnl＝ポジション×対応するBPF PnL
 *
 * 集約キー：集約グループ＋プロダクトグループコード
 * 同一の集約キーに属するPnlはシナリオごとに合算する。
 * </PRE>
 */
public final class PnlAggregator {

    /**
     * ロガー.
     */
    private static final Logger logger = LoggerFactory.getLogger(PnlAggregator.class);

    /**
     * Singleton pattern.
     */
    private static final PnlAggregator INSTANCE = new PnlAggregator();

    /**
     * コンストラクタ.
     */
    private PnlAggregator() {
    }

    /**
     * インスタンス取得.
     *
     * @return Singleton
     */
    public static PnlAggregator getInstance() {
        // Every calculation method is static and the class has no instance fields, so this shared
        // instance carries no state.
        return INSTANCE;
    }

    /**
     * AS(スプレッド)シナリオPnL算出<br/>
     * 所属日のポジション情報とbpfAsplPnlDoubleMapから所属日のASポジションに対するPnlを算出し、Pnlの集約を行う。<br/>
     *
     * @param bpfInstrumentDtoMap  BPFインストルメントDtoマップ
     * @param bpfAsplPnlDoubleMap  bpfAsPnlDoubleマップ
     * @param positionMap          所属日ポジションマップ
     * @return step1RetThreeMap 集約グループ・プロダクトグループコード・シナリオ毎のPnL
     */
    public static Map<String, Map<String, Map<String, Long>>> calculateScenarioPnl(
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
        Map<String, Map<String, Long>> bpfAsplPnlDoubleMap,
        Map<String, Long> positionMap) {
        
        // The trace text concatenates whole input maps, so it is built only when trace logging is
        // enabled.
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0027));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0027,
                "bpfInstrumentDtoMap: " + bpfInstrumentDtoMap
                + "; bpfAsplPnlDoubleMap: " + bpfAsplPnlDoubleMap
                + "; positionMap: " + positionMap));
        }

        /* 所属日のASポジション情報のリストを構築 */
        List<AsPnlDto> positionBuildRet =
                buildPositions(bpfInstrumentDtoMap, bpfAsplPnlDoubleMap, positionMap);

        /* 集約キーごとに所属日のASポジションに対するPnlを集約 */
        Map<String, Map<String, Map<String, Long>>> step1RetThreeMap =
                aggregatePositions(positionBuildRet);

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0028));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0028,
                "step1RetThreeMap: " + step1RetThreeMap));
        }

        return step1RetThreeMap;
    }

    /**
     * 所属日のポジションに対するPnlリスト構築<br/>
     *
     * @param bpfInstrumentDtoMap  BPFインストルメントDtoマップ
     * @param bpfAsplPnlDoubleMap  bpfAsPnlDoubleマップ
     * @param positionMap          所属日ポジションマップ
     * @return positionBuildRet     AS(スプレッド)ポジション構築結果
     */
    private static List<AsPnlDto> buildPositions(
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
        Map<String, Map<String, Long>> bpfAsplPnlDoubleMap,
        Map<String, Long> positionMap) {

        // One AsPnlDto is built per positionMap entry, in positionMap's iteration order. An empty
        // positionMap gives an empty list and therefore an empty result map.
        List<AsPnlDto> positionBuildRet = new ArrayList<>();

        /* 所属日ポジションマップループ処理 */
        for (Map.Entry<String, Long> entry : positionMap.entrySet()) {
            /* 所属日ポジションマップからインストルメントを抽出 */
            String key = entry.getKey();

            /* BPFインストルメントデータを取得 */
            BpfInstrumentDto bpfInstrumentDto = bpfInstrumentDtoMap.get(key);

            /* BPF Pnlデータを取得 */
            Map<String, Long> bpfPnlMap = bpfAsplPnlDoubleMap.get(key);

            /* 所属日ポジションマップからポジションを抽出 */
            long position = entry.getValue();

            // Every instrument in positionMap must have an entry in bpfInstrumentDtoMap, or
            // getAggregationGroup below throws NullPointerException. The PnL map is stored by
            // reference, and aggregatePositions later iterates it, so it must also be present.
            AsPnlDto asplPnlDto = new AsPnlDto();
            asplPnlDto.instrument = key; /* インストルメント */
            asplPnlDto.position = position; /* ポジション */
            asplPnlDto.bpfPnlMap = bpfPnlMap; /* シナリオ毎Pnl */
            asplPnlDto.aggregationGroup = bpfInstrumentDto.getAggregationGroup(); /* アグリゲーショングループ */
            /* プロダクトグループコード */
            asplPnlDto.productGroupCode = bpfInstrumentDto.getProductGroupCode();
            positionBuildRet.add(asplPnlDto);
        }

        return positionBuildRet;
    }


    /**
     * 集約キーごとに所属日のASポジションに対するPnlを集約<br/>
     * 集約キー：集約グループ＋プロダクトグループコード<br/>
     *
     * @param positionBuildRet  AS(スプレッド)ポジション構築結果
     * @return asSprPnlMap 所属日のASポジションに対するPnlの集約結果
     */
    private static Map<String, Map<String, Map<String, Long>>> aggregatePositions(
        List<AsPnlDto> positionBuildRet) {

        // Outer key is the aggregation group, middle key the product group code, inner key the
        // scenario ID, and the value the summed scenario PnL.
        Map<String, Map<String, Map<String, Long>>> asSprPnlMap = new HashMap<>();

        for (AsPnlDto asSprPnlDto : positionBuildRet) {
            Map<String, Long> bpfPnlMap = asSprPnlDto.bpfPnlMap;
            long position = asSprPnlDto.position;
            String aggregationGroup = asSprPnlDto.aggregationGroup;
            String productGroupCode = asSprPnlDto.productGroupCode;
            // A fresh map per position holds that position's scaled PnLs. When it becomes a new
            // entry, the stored map is never the caller's bpfPnlMap.
            Map<String, Long> scenarioPnlMap = new HashMap<>();
            
            /* BPF Pnlリストからシナリオ毎PnLを構築 */
            for (Map.Entry<String, Long> bpfPnlEntry : bpfPnlMap.entrySet()) {
                String scenario = bpfPnlEntry.getKey(); /* シナリオID */
                long pnl = bpfPnlEntry.getValue();
                /* TRACEログ出力 */
                if (logger.isTraceEnabled()) {
                    // Unit PnL is scaled by the signed position in long arithmetic, which wraps
                    // silently on overflow. For example, position -3 and unit PnL 200 give -600.
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                        "instrument: " + asSprPnlDto.instrument
                        + "; scenarioID: " + scenario
                        + "; position: " + position
                        + "; unitPnL: " + pnl,
                        "scenarioPnL: 0"));
                }
                /*
                 * シナリオ毎Pnl＝
                 * ポジション×対応するBPF PnL
                 */
                Long scenarioPnl = position * pnl;
                /* TRACEログ出力 */
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                        "scenarioPnL: " + scenarioPnl));
                }
                scenarioPnlMap.put(scenario, scenarioPnl);

            }

            /* 集約グループ集約キーなし？ */
            if (null == asSprPnlMap.get(aggregationGroup)) {
                // First position seen for this aggregation group: its scenario map is stored
                // directly under its product group code.
                Map<String, Map<String, Long>> instrumentPnlMap = new HashMap<>();
                instrumentPnlMap.put(productGroupCode, scenarioPnlMap);
                asSprPnlMap.put(aggregationGroup, instrumentPnlMap);

            /* 集約グループ集約キーあり */
            } else {

                /* アグリゲーションマップの集約済みの値を複製 */
                Map<String, Map<String, Long>> instrumentPnlMapTmp =
                    new HashMap<>(asSprPnlMap.get(aggregationGroup));

                Map<String, Long> scenarioPnlTotalMap = new HashMap<>();

                /* プロダクトグループコード集約キーなし？ */
                if (null == instrumentPnlMapTmp.get(productGroupCode)) {
                    // The product group code is new within an existing group, so the position's
                    // scenario PnLs are copied in as the starting totals.
                    scenarioPnlTotalMap.putAll(scenarioPnlMap);
                    instrumentPnlMapTmp.put(productGroupCode, scenarioPnlTotalMap);

                /* プロダクトグループコード集約キーあり */
                } else {
                    // Merging walks the scenarios already totalled for this key and adds the
                    // current position's PnL for each. A scenario found only in the new position
                    // is not added. A scenario missing from it unboxes null and throws
                    // NullPointerException. Example: stored S1 -600 plus new S1 150 gives -450.
                    Map<String, Long> scenarioPnlTmp = new HashMap<>(instrumentPnlMapTmp.get(productGroupCode));

                    /* シナリオ毎Pnl和ループ */
                    for (Map.Entry<String, Long> scenariolEntry : scenarioPnlTmp.entrySet()) {
                        String scenario = scenariolEntry.getKey(); /* シナリオID */
                        long scenarioPnlUnitTmp = scenariolEntry.getValue();
                        /* TRACEログ出力 */
                        if (logger.isTraceEnabled()) {
                            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "instrument: " + asSprPnlDto.instrument
                                + "; scenarioID: " + scenario
                                + "; scenarioPnL: " + scenarioPnlMap.get(scenario),
                                "scenarioPnLTmp: " + scenarioPnlUnitTmp));
                        }
                        /*
                         * シナリオ毎Pnl和算出＝
                         * シナリオ毎Pnl＋シナリオ毎Pnl和
                         */
                        scenarioPnlUnitTmp = scenarioPnlUnitTmp + scenarioPnlMap.get(scenario);
                        /* TRACEログ出力 */
                        if (logger.isTraceEnabled()) {
                            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                "scenarioPnLTmp: " + scenarioPnlUnitTmp));
                        }
                        /* 繰り返し対象項目上書き */
                        scenarioPnlTmp.replace(scenario, scenarioPnlUnitTmp);
                    }
                    /* アグリゲーションマップに所属日のPnlを上書き */
                    instrumentPnlMapTmp.replace(productGroupCode, scenarioPnlTmp);
                }
                // Merged maps are built as copies and swapped in whole with replace, so maps
                // already stored are not edited while being merged.
                asSprPnlMap.replace(aggregationGroup, instrumentPnlMapTmp);
            }
        }
        return asSprPnlMap;
    }
}
