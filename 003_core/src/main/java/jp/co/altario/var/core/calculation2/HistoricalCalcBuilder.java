/*
 * Turns each held position into per-scenario profit and loss and files the results by aggregation
 * group. calculateStep1 first walks positionMap and pairs every instrument key with its position,
 * its unit-PnL map from bpfHistoricalHsplDoubleMap and the aggregation group read from its
 * instrument record. A second pass multiplies each unit PnL by the position and nests the products
 * as aggregation group, then instrument, then scenario key. Nothing is kept between calls, and the
 * input maps are only read.
 */
package jp.co.altario.var.core.calculation2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.HistoricalPnlDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 処理名　：HistoricalCalcBuilder
 * 処理概要：バッチ処理：VaR計算処理：ステップ１：HistoricalCalcBuilder
 */
public final class HistoricalCalcBuilder {

    /**
     * インスタンス
     */
    private final static HistoricalCalcBuilder instance = new HistoricalCalcBuilder();
    
    /**
     * コンストラクタ
     */
    private HistoricalCalcBuilder() {
    };

    /**
     * MLC : HistoricalCalcBuilderのユニークなインスタンスを返す。
     */
    public static HistoricalCalcBuilder getInstance() {
        // ユニークなインスタンスを返す。
        return HistoricalCalcBuilder.instance;
    }

    /**
     * SLF4J
     */
    private static final Logger logger = LoggerFactory.getLogger(HistoricalCalcBuilder.class);

    /**
     * PF：ヒストリカルなシナリオのPnl計算を実行する。
     *
     * @param bpfInstrumentDtoMap ：BPF(Instrument)
     * @param bpfHistoricalHsplDoubleMap ：BPF(Historical Simulation Pnl)
     * @param positionMap ：ポジション
     * @return ：Map<String, Map<String, Map<String, Long>>> step1RetThreeMap
     */
    public static Map<String, Map<String, Map<String, Long>>> calculateStep1(
            Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
            Map<String, Map<String, Long>> bpfHistoricalHsplDoubleMap,
            Map<String, Long> positionMap) {

        // ログ出力 デバッグ：処理開始ログ
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0015));
        // Building the parameter text concatenates all three input maps, so the guard skips that
        // work whenever trace logging is off.
        if (logger.isTraceEnabled()) {
            // ログ出力 トレース：パラメータログ
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0015,
                    "bpfInstrumentDtoMap: " + bpfInstrumentDtoMap + "; bpfHistoricalHsplDoubleMap: "
                            + bpfHistoricalHsplDoubleMap + "; positionMap: " + positionMap));
        }

        // HISTORICALデータとポジションをもとに各シナリオのPnl計算を行う。
        Map<String, Map<String, Map<String, Long>>> step1RetThreeMap = buildScenarioPnlMap(
                buildHistoricalPnlList(bpfInstrumentDtoMap, bpfHistoricalHsplDoubleMap, positionMap));

        // ログ出力 デバッグ：処理終了ログ
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0016));
        // The same guard applies to the result map, which can hold one entry per group, instrument
        // and scenario.
        if (logger.isTraceEnabled()) {
            // ログ出力 トレース：戻り値ログ
            logger.trace(
                    PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0016, "step1RetThreeMap: " + step1RetThreeMap));
        }
        // The result is keyed by aggregation group, then instrument, then scenario key; an empty
        // positionMap gives an empty map.
        return step1RetThreeMap;
    }

    /**
     * <pre>
     *  ヒストリカル情報リスト構築処理
     * </pre>
     *
     * @param bpfInstrumentDtoMap
     * @param bpfHistoricalHsplDoubleMap
     * @param positionMap
     * @return historicalPnlList
     */
    private static List<HistoricalPnlDto> buildHistoricalPnlList(Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
            Map<String, Map<String, Long>> bpfHistoricalHsplDoubleMap, Map<String, Long> positionMap) {

        // 戻値
        List<HistoricalPnlDto> historicalPnlList = new ArrayList<>();

        // ポジション情報からPnl計算
        // ポジション情報ごとにループ
        for (Entry<String, Long> posiEntryRef : positionMap.entrySet()) {

            // 銘柄名
            String key = posiEntryRef.getKey();

            // BPF(Instrument)
            BpfInstrumentDto instrument = bpfInstrumentDtoMap.get(key);

            // BPF(Historical Simulation Pnl)マップ
            Map<String, Long> bpfHistoricalHsplMap = bpfHistoricalHsplDoubleMap.get(key);

            // ポジション
            long position = posiEntryRef.getValue();

            // ヒストリカルPnlDto セット
            HistoricalPnlDto historicalPnlDto = new HistoricalPnlDto();
            historicalPnlDto.instrument = key;
            historicalPnlDto.position = position;
            // If the key has no entry in bpfHistoricalHsplDoubleMap this is null, and
            // buildScenarioPnlMap then throws NullPointerException when it iterates the map.
            historicalPnlDto.bpfHistoricalHsplMap = bpfHistoricalHsplMap;
            // The group decides where buildScenarioPnlMap files this instrument; if the key has no
            // entry in bpfInstrumentDtoMap, instrument is null and this call throws
            // NullPointerException.
            historicalPnlDto.aggregationGroup = instrument.getAggregationGroup();
            historicalPnlList.add(historicalPnlDto);
        }

        // There is one entry per positionMap entry, in that map's iteration order.
        return historicalPnlList;

    }

    /**
     * <pre>
     *  ヒストリカルPnl構築処理
     * </pre>
     *
     * @param historicalPnlList
     * @return scenarioPnlMap
     */
    private static Map<String, Map<String, Map<String, Long>>> buildScenarioPnlMap(
            List<HistoricalPnlDto> historicalPnlList) {

        // 戻値
        Map<String, Map<String, Map<String, Long>>> scenarioPnlMap = new HashMap<>();

        // Each pass builds one instrument's scenario map and then files it under that instrument's
        // aggregation group.
        for (HistoricalPnlDto pnlRef : historicalPnlList) {

            // BPF(Historical Simulation Pnl)マップ
            Map<String, Long> bpfHistoricalHsplMap = pnlRef.bpfHistoricalHsplMap;

            // ティッカー毎ポジション
            long position = pnlRef.position;

            // 集約グループ
            String aggregationGroup = pnlRef.aggregationGroup;

            // ティッカー
            String instrument = pnlRef.instrument;

            // 各ティッカー毎の当日スクリプション毎シナリオ毎ポジションPnl
            Map<String, Long> scenarioPnl = new HashMap<>();

            // Scenario keys are copied unchanged, and ScenarioMapConverter later prefixes them
            // with H_. For example, a position of 200 with unit PnL -15 for key 3 stores 3 ->
            // -3000; the long product wraps silently if it overflows.
            for (Entry<String, Long> uintPnlRef : bpfHistoricalHsplMap.entrySet()) {

                // スクリプションID
                String loopKey = uintPnlRef.getKey();

                // 単位Pnl
                long unitPnl = uintPnlRef.getValue();

                // ログ出力 トレース：増加前カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey: " + loopKey + "; position: " + position + "; unitPnl: " + unitPnl,
                            "scenarioPnl: 0"));
                }

                // 当日スクリプション毎シナリオ毎ポジションPnl = 単位Pnl × ポジション数
                long scenarioPnlTmp = position * unitPnl;

                // ログ出力 トレース：増加後カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "scenarioPnl: " + scenarioPnlTmp));
                }
                // マップにセット
                scenarioPnl.put(loopKey, scenarioPnlTmp);
            }

            // 戻値マップに未登録の場合
            if (!scenarioPnlMap.containsKey(aggregationGroup)) {

                // シナリオポジションPnlマップ
                Map<String, Map<String, Long>> aggregationGroupMap = new HashMap<>();
                // The first instrument seen for a group starts a new instrument map for that
                // group.
                aggregationGroupMap.put(instrument, scenarioPnl);
                scenarioPnlMap.put(aggregationGroup, aggregationGroupMap);

            } else {

                // 登録済みの場合は集約グループに追加する
                // エラーとしない
                // 格納先マップ
                Map<String, Map<String, Long>> aggregationGroupMap = new HashMap<>(scenarioPnlMap.get(aggregationGroup));

                // Position keys are unique, so an instrument appears at most once per group and
                // this put never overwrites an earlier instrument.
                aggregationGroupMap.put(instrument, scenarioPnl);

                // The enlarged copy replaces the stored map, so the earlier map object is no
                // longer referenced from the result.
                scenarioPnlMap.replace(aggregationGroup, aggregationGroupMap);

            }
        }

        // For example, instruments X and Y in group G1 and Z in G2 give {G1={X=..., Y=...},
        // G2={Z=...}}.
        return scenarioPnlMap;
    }
}
