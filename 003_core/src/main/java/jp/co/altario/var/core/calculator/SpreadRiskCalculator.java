/*
 * For each aggregation group and product group code, picks the scenario whose step-1 PnL plus
 * step-2 spread risk is lowest and records that value in a Step3RetDto. computeSpreadRisk walks
 * the groups of step1RetThreeMap and looks up the matching step-2 risks and per-instrument
 * scenario values. It then calls scenarioSelect to choose the scenario, and countOofOopPositions
 * to record each instrument's value for that scenario and count long OOF/OOP positions. When that
 * count equals the number of instruments under the product group code, the stored risk becomes 0,
 * while the signed map keeps the raw minimum. AggregationRiskCalculator reads step3RetThreeMap and
 * step3RetSignedThreeMap from the returned DTO.
 */
package jp.co.altario.var.core.calculator;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.Step2RetDto;
import jp.co.altario.var.core.dto.Step3RetDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <PRE>
 * 集約グループ・プロダクトグループコードごとに、シナリオPnLとスプレッドリスク値の合計が
 * 最小となるシナリオを選択する。
 * 最小値となるシナリオが複数存在する場合は、シナリオIDの辞書順が一番早いものを選択する。
 * 配下のインストルメントがすべてOOF/OOPのロングポジションの場合、リスク値は0とする。
 * </PRE>
 */
public final class SpreadRiskCalculator {

    /**
     * ロガー.
     */
    private static final Logger logger = LoggerFactory.getLogger(SpreadRiskCalculator.class);

    /**
     * Singleton pattern.
     */
    private static final SpreadRiskCalculator INSTANCE = new SpreadRiskCalculator();

    /**
     * コンストラクタ.
     */
    private SpreadRiskCalculator() {
    }

    /**
     * インスタンス取得.
     *
     * @return Singleton
     */
    public static SpreadRiskCalculator getInstance() {
        // Every calculation method is static and the class has no instance fields, so this shared
        // instance carries no state.
        return INSTANCE;
    }

    /**
     * スプレッドリスク計算.<br/>
     * 集約グループ・プロダクトグループコードごとに最小値となるシナリオを選択し、ステップ③の結果を算出する。<br/>
     *
     * @param step1RetThreeMap 集約グループ・プロダクトグループコード・シナリオ毎のPnL
     * @param step2RetDto ステップ②の戻り値
     * @param bpfInstrumentDtoMap BPFインストルメントDtoマップ
     * @param positionMap 所属日ポジションマップ
     * @return step3RetDto スプレッドリスク計算結果
     */
    public static Step3RetDto calculateSpreadRisk(
        Map<String, Map<String, Map<String, Long>>> step1RetThreeMap,
        Step2RetDto step2RetDto,
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
        Map<String, Long> positionMap) {

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0031));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0031,
                "step1RetThreeMap: " + step1RetThreeMap
                + "; step2RetDto: " + step2RetDto
                + "; bpfInstrumentDtoMap: " + bpfInstrumentDtoMap
                + "; positionMap: " + positionMap));
        }

        /* スプレッドリスク計算 */
        Step3RetDto step3RetDto = computeSpreadRisk(step1RetThreeMap, step2RetDto,
            bpfInstrumentDtoMap, positionMap);

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0032));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0032,
                "step3RetDto: " + step3RetDto));
        }
        return step3RetDto;
    }

    /**
     * スプレッドリスク計算内処理.<br/>
     * <br/>
     *
     * @param step1RetThreeMap 集約グループ・プロダクトグループコード・シナリオ毎のPnL
     * @param step2RetDto ステップ②の戻り値
     * @param bpfInstrumentDtoMap BPFインストルメントDtoマップ
     * @param positionMap 所属日ポジションマップ
     * @return step3RetDto スプレッドリスク計算結果
     */
    private static Step3RetDto computeSpreadRisk(
        Map<String, Map<String, Map<String, Long>>> step1RetThreeMap,
        Step2RetDto step2RetDto,
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
        Map<String, Long> positionMap) {

        // A new DTO is built on each call and filled with three parallel maps at the end: possibly
        // zeroed risk, per-instrument values for the chosen scenario, and the unzeroed signed
        // risk.
        Step3RetDto step3RetDto = new Step3RetDto();
        /* ステップ③の戻りMap */
        Map<String, Map<String, Double>> step3RetThreeMap = new HashMap<>();
        /* 選択シナリオのインストルメントごとの値のMap */
        Map<String, Map<String, Double>> step3RetMinDeltaMap = new HashMap<>();
        /* OOF/OOP判定による0置換を行わないstep3RetThreeMap */
        Map<String, Map<String, Double>> step3RetSignedThreeMap = new HashMap<>();

        /* ステップ1の戻りのmapを複製 */
        Map<String, Map<String, Map<String, Long>>> step1RetThreeTmpMap = new HashMap<>(step1RetThreeMap);

        /* ステップ2の戻りのmapを複製 */
        /* インストルメントごとスプレッドポジション（シナリオ情報） */
        Map<String, Map<String, Map<String, Double>>> instrumentScenarioMap =
            new HashMap<>(step2RetDto.instrumentScenarioMap);

        /* 集約＋プロダクトグループコードごとのリスク値 */
        Map<String, Map<String, Map<String, Double>>> step2RetThreeMap =
            new HashMap<>(step2RetDto.step2RetThreeMap);

        // These are shallow copies of the outer maps. Inner maps are copied again where they are
        // used, so the loops never change the caller's maps.
        Map<String, BpfInstrumentDto> bpfInstrumentDtoTmpMap = new HashMap<>(bpfInstrumentDtoMap);
        Map<String, Long> positionTmpMap = new HashMap<>(positionMap);
 
        /* 集約キーごとステップ①の集計結果を取り出す */
        for (Map.Entry<String, Map<String, Map<String, Long>>> step1RetMapEntry
            : step1RetThreeTmpMap.entrySet()) {
            // Each group key must also be a key of step2RetDto.step2RetThreeMap, because copying a
            // missing entry (null) throws NullPointerException.
            String aggregationGroup = step1RetMapEntry.getKey();  /* 集約キー */
            Map<String, Map<String, Long>> scenarioPnlMapTmp =
                new HashMap<>(step1RetMapEntry.getValue());

            /* 集約キーごとステップ②の集計結果を取り出す */
            Map<String, Map<String, Double>> step2RetMapTmp =
                new HashMap<>(step2RetThreeMap.get(aggregationGroup));

            // Per-group result maps: step3MinDeltaMapTmp is keyed by instrument, and the other two
            // are keyed by product group code.
            Map<String, Double> step3MinDeltaMapTmp = new HashMap<>();
            Map<String, Double> step3RetMapTmp = new HashMap<>();
            Map<String, Double> step3RetMapwithoutPostiveTmp = new HashMap<>();
 
            /* プロダクトグループコードループ処理 */
            for (Map.Entry<String, Map<String, Long>> scenarioPnlMapEntry
                : scenarioPnlMapTmp.entrySet()) {

                /* プロダクトグループコードを抽出 */
                String productGroupCode = scenarioPnlMapEntry.getKey();
                // Each product group code must exist both in the group's step-2 map and in
                // instrumentScenarioMap. The latter is keyed by product group code alone, so
                // groups sharing a code use the same instrument set. scenarioSelect writes exactly
                // one entry into the fresh scenarioValueThreeTempMap, so its only key is the
                // chosen scenario ID.
                Map<String, Long> scenarioPnlMap = new HashMap<>(scenarioPnlMapEntry.getValue());
                /* シナリオごとのスプレッドリスク値を抽出 */
                Map<String, Double> spreadRiskValueMap = new HashMap<>(step2RetMapTmp.get(productGroupCode));

                /* プロダクトグループコードごとスプレッドポジション（シナリオ情報） */
                Map<String, Map<String, Double>> instrumentSpreadMap =
                    new HashMap<>(instrumentScenarioMap.get(productGroupCode));
                /* 組み替えmap */
                Map<String, Double> scenarioValueThreeTempMap = new HashMap<>();
 
                /* シナリオ選択 */
                scenarioSelect(scenarioPnlMap, spreadRiskValueMap, productGroupCode,
                    scenarioValueThreeTempMap);

                /* 選択されたシナリオIDを取得 */
                String scenarioId = scenarioValueThreeTempMap.keySet().toArray()[0].toString();

                /* 選択されたシナリオの値（最小値）を採用 */
                Double scenarioValue = scenarioValueThreeTempMap.get(scenarioId);
 
                /* OOF/OOPロングポジション数算出 */
                int oofOopPosition = countOofOopPositions(instrumentSpreadMap,
                                                            positionTmpMap,
                                                            bpfInstrumentDtoTmpMap,
                                                            0,
                                                            scenarioId,
                                                            step3MinDeltaMapTmp);

                /* OOF/OOPロングポジション数==プロダクトグループコード配下インストルメント数？ */
                if (oofOopPosition == instrumentSpreadMap.size()) {
                    /* スプレッドリスク値zero */
                    scenarioValue = 0.0D;
                }
                // The zeroing applies only to step3RetThreeMap, while step3RetSignedThreeMap keeps
                // scenarioSelect's value. For example, a minimum of -250 with every instrument a
                // long OOF/OOP stores 0.0 here and -250 in the signed map. An empty instrument map
                // also zeroes the value, since the count 0 equals size 0.
                step3RetMapTmp.put(productGroupCode, scenarioValue);
                step3RetMapwithoutPostiveTmp.put(productGroupCode, scenarioValueThreeTempMap.get(scenarioId));
            }
 
            /* 集約グループに対してPutする */
            step3RetThreeMap.put(aggregationGroup, step3RetMapTmp);
            // The instrument-keyed map collects instruments from every product group code of this
            // group. An instrument listed under two codes keeps the value from whichever code was
            // processed last.
            step3RetMinDeltaMap.put(aggregationGroup, step3MinDeltaMapTmp);
            step3RetSignedThreeMap.put(aggregationGroup, step3RetMapwithoutPostiveTmp);


        }
        // The DTO gets the freshly built maps, keyed by every aggregation group of
        // step1RetThreeMap.
        step3RetDto.step3RetThreeMap = step3RetThreeMap;
        step3RetDto.step3RetMinDeltaMap = step3RetMinDeltaMap;
        step3RetDto.step3RetSignedThreeMap = step3RetSignedThreeMap;

        return step3RetDto;
    }

    /**
     * シナリオPnLとスプレッドリスク値の合計が最小となるシナリオを選択する.<br/>
     * 最小値が複数存在する場合はシナリオIDの辞書順が一番早いものを選択する。<br/>
     *
     * @param scenarioPnlMap ステップ①シナリオPnLマップ
     * @param spreadRiskValueMap シナリオごとのスプレッドリスク値
     * @param productGroupCode プロダクトグループコード
     * @param scenarioValueThreeTempMap 選択結果（シナリオID、値）
     */
    private static void scenarioSelect(Map<String, Long> scenarioPnlMap, Map<String, Double> spreadRiskValueMap,
            String productGroupCode, Map<String, Double> scenarioValueThreeTempMap) {

        // The counter marks the first scenario, which seeds the running minimum. With an empty PnL
        // map, the defaults "0" and 0.0 are stored as the selection. Every scenario ID in
        // scenarioPnlMap needs an entry in spreadRiskValueMap, or unboxing the missing value
        // throws NullPointerException.
        int counter = 1;
        String stepTmpScenarioId = "0";
        double stepValueTmp = 0.0;
 
        /* シナリオ繰り返しループ処理 */
        for (Map.Entry<String, Long> scenarioPnlEntry : scenarioPnlMap.entrySet()) {
            /* シナリオ番号を抽出 */
            String scenarioId = scenarioPnlEntry.getKey();
            
            /* ステップ①のシナリオPnlを抽出 */
            long scenarioPnl = scenarioPnlEntry.getValue();

            /* ステップ②のシナリオリスク算出値を抽出 */
            double scenarioValue = spreadRiskValueMap.get(scenarioId);

            /* TRACEログ出力 */
            if (logger.isTraceEnabled()) {  
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                    "productGroupCode: " + productGroupCode
                    + "; scenarioID: " + scenarioId
                    + "; scenarioPnL: " + scenarioPnl
                    + "; spreadRiskValue: " + scenarioValue,
                    "step3Value: " + stepValueTmp));
            }
            /* カウンタは１回目？ */
            if (counter == 1) {
                /* ２回目以降からは各ステップ変数に格納した値で比較したい為に、１回目の時に格納 */
                stepTmpScenarioId = scenarioId;
                // Seeds the minimum with the first scenario's sum. For example, PnL -300 plus
                // spread risk 50 gives -250.
                stepValueTmp = (double) scenarioPnl + scenarioValue;
                counter = counter + 1;
            } else {
                /* TRACEログ出力 */
                if (logger.isTraceEnabled()) {  
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                        "scenarioPnL: " +  scenarioPnl
                        + "; spreadRiskValue: " +  scenarioValue,
                        "step3ValueTmp: " + 0.0));
                }
                /* シナリオPnl＋スプレッドリスク値 */
                double stepValue = (double) scenarioPnl + scenarioValue;
                /* TRACEログ出力 */
                if (logger.isTraceEnabled()) { 
                    // A strictly lower sum replaces the current pick, and an equal sum replaces it
                    // only when its ID is lexicographically smaller. This makes the choice
                    // independent of HashMap order: S2 at -250 and S1 at -250 yield S1 either way.
                    // IDs compare as strings, so "10" precedes "9".
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                        "step3ValueTmp: "  + stepValue));
                }
                /* 各ステップ変数先頭値>ステップ③値又は各ステップ変数先頭値==ステップ③値かつステップ変数シナリオNo>当ループのシナリオNo？ */
                if (stepValueTmp > stepValue  
                    || (stepValueTmp == stepValue && stepTmpScenarioId.compareTo(scenarioId) > 0)) {
                    /* ステップ変数に格納 */
                    stepTmpScenarioId = scenarioId;
                    stepValueTmp = stepValue;
                }
            }

            /* TRACEログ出力 */
            if (logger.isTraceEnabled()) { 
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                    "step3Value: " + stepValueTmp));
            }
        }
        /* 選択したシナリオとその値を格納 */
        scenarioValueThreeTempMap.put(stepTmpScenarioId, stepValueTmp);

    }

    /**
     * OOF/OOPのロングポジション数をカウントし、選択シナリオのインストルメントごとの値をマップに格納する.
     *
     * @param instrumentSpreadMap インストルメントごとスプレッドポジション（シナリオ情報）
     * @param positionMap ポジション情報
     * @param bpfInstrumentDtoMap BPF商品情報
     * @param oofOopPositionCount OOF/OOPカウンター初期値
     * @param scenarioNo シナリオNo
     * @param step3MinDeltaMap 選択シナリオのインストルメントごとの値のマップ
     * @return oofOopPositionCounter OOF/OOPカウンター
     */
    private static int countOofOopPositions(
        Map<String, Map<String, Double>> instrumentSpreadMap,
        Map<String, Long> positionMap,
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
        int oofOopPositionCount,
        String scenarioNo,
        Map<String, Double> step3MinDeltaMap)
    {
        // The caller passes 0 as the start value, so the result is the number of qualifying
        // instruments under this product group code.
        int oofOopPositionCounter = oofOopPositionCount;
        /* スプレッドポジションループ処理 */
        for (Map.Entry<String, Map<String, Double>> instrumentSpreadEntry : instrumentSpreadMap.entrySet()) {
            // Each instrument must be a key in both positionMap and bpfInstrumentDtoMap. A missing
            // position unboxes null and a missing DTO is dereferenced, and both throw
            // NullPointerException.
            String instrument = instrumentSpreadEntry.getKey();
            Map<String, Double> scenarioSpreadMap = new HashMap<>(instrumentSpreadEntry.getValue());
 
            /* ポジション情報から対象インストルメントに対するポジションを取得 */
            long quantity = positionMap.get(instrument);

            /* BPF商品マップから対象インストルメントに対する契約タイプを取得 */
            BpfInstrumentDto bpfInstrumentDto = bpfInstrumentDtoMap.get(instrument);
            // Only OOF or OOP instruments with a quantity above zero are counted. Zero and short
            // positions are not. The chosen scenario must be present in every instrument's map,
            // because casting a missing (null) value to double throws NullPointerException.
            String contractType = bpfInstrumentDto.getContractType();
 
            /* OOF or OOP ? */
            if ("OOF".equals(contractType)
            || "OOP".equals(contractType)) {
                /* ロングポジション？ */
                if (0L < quantity) {
                    /* OOF/OOPカウンタインクリメント */
                    oofOopPositionCounter = oofOopPositionCounter + 1;
                }
            }

            /* 選択シナリオの値を格納 */
            step3MinDeltaMap.put(instrument, (double) scenarioSpreadMap.get(scenarioNo));
        }
        /* OOF/OOPカウンタを返却 */
        return oofOopPositionCounter;
    }
}
