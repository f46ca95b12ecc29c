/*
 * Turns the per-product-group step-3 values held in a Step3RetDto into whole-number risk values
 * for each aggregation group. Both public entry points lead to aggregateByGroup. It walks each
 * group, sorts that group's product-group values by code and hands them to accumulateGroupRisk.
 * accumulateGroupRisk sums them, flips the sign, rounds up, adds the group's NOV and floors the
 * result at zero. Groups whose key has no underscore are written into the caller's asVarRetMap and
 * asVarSignRetMap, which are changed in place and may already hold values from earlier calls. Keys
 * containing an underscore go only into the returned map.
 */
package jp.co.altario.var.core.calculator;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.Step3RetDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <PRE>
 * アグリゲーショングループごとにステップ③のプロダクトグループコード単位の値を合算し、
 * 符号を反転して切り上げたリスク値をAsVarRetMap、AsVarSignRetMapに設定する。
 * アグリゲーショングループに「_」を含む場合はリスク値を合計データマップに設定する。
 * </PRE>
 */
public final class AggregationRiskCalculator {

    /**
     * ロガー.
     */
    private static final Logger logger = LoggerFactory.getLogger(AggregationRiskCalculator.class);
    
    /**
     * Singleton pattern.
     */
    private static final AggregationRiskCalculator INSTANCE = new AggregationRiskCalculator();

    /**
     * コンストラクタ.
     */
    private AggregationRiskCalculator() {
    }
    
    /**
     * インスタンス取得.
     *
     * @return Singleton
     */
    public static AggregationRiskCalculator getInstance() {
        // Every calculation method is static and the class has no instance fields, so this shared
        // instance carries no state.
        return INSTANCE;
    }
    
    /**
     * アグリゲーショングループごとのリスク値算出.<br/>
     *
     * @param step3RetDto スプレッドリスク計算結果
     * @param asVarRetMap AS集約リスク値
     * @param asVarSignRetMap AS集約リスク値(符号付き)
     * @return riskMap 合計データマップ
     */
    public static Map<String, Long> calculateRiskByGroup(
        Step3RetDto step3RetDto,
        Map<String, Long> asVarRetMap,
        Map<String, Long> asVarSignRetMap) {

        // An empty NOV map makes every getOrDefault lookup in accumulateGroupRisk yield 0. The
        // results are then the sign-flipped ceilings, floored at zero, with no adjustment.
        return calculateRiskByGroup(step3RetDto, asVarRetMap, asVarSignRetMap, Collections.emptyMap());
    }

    /**
     * アグリゲーショングループごとのリスク値算出（NOV調整あり）.<br/>
     * 符号を反転して切り上げたリスク値にアグリゲーショングループのNOVを加算してから、マイナス値を0とする。<br/>
     *
     * @param step3RetDto スプレッドリスク計算結果
     * @param asVarRetMap AS集約リスク値
     * @param asVarSignRetMap AS集約リスク値(符号付き)
     * @param novByAggregationGroup アグリゲーショングループごとのNOV
     * @return riskMap 合計データマップ
     */
    public static Map<String, Long> calculateRiskByGroup(
        Step3RetDto step3RetDto,
        Map<String, Long> asVarRetMap,
        Map<String, Long> asVarSignRetMap,
        Map<String, Long> novByAggregationGroup) {

        // Debug lines mark entry and exit. The trace text concatenates whole maps, so it is built
        // only inside isTraceEnabled checks and costs nothing when trace logging is off.
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0033));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0033,
                "step3RetDto: " + step3RetDto
                + "; asVarRetMap: " + asVarRetMap
                + "; asVarSignRetMap: " + asVarSignRetMap));
        }

        /* アグリゲーショングループごとのリスク値算出 */
        Map<String, Long> riskMap = aggregateByGroup(step3RetDto, asVarRetMap, asVarSignRetMap, novByAggregationGroup);

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0034));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0034,
                "riskMap: " + riskMap
                + "; asVarRetMap: " + asVarRetMap
                + "; asVarSignRetMap: " + asVarSignRetMap));
        }
        
        return riskMap;
    }

    /**
     * アグリゲーショングループごとのリスク値算出内処理.<br/>
     *
     * @param step3RetDto スプレッドリスク計算結果
     * @param asVarRetMap AS集約リスク値
     * @param asVarSignRetMap AS集約リスク値(符号付き)
     * @param novByAggregationGroup アグリゲーショングループごとのNOV
     * @return riskMap 合計データマップ
     */
    private static Map<String, Long> aggregateByGroup(
        Step3RetDto step3RetDto,
        Map<String, Long> asVarRetMap,
        Map<String, Long> asVarSignRetMap,
        Map<String, Long> novByAggregationGroup) {

        /* ステップ3の戻りのmapを複製 */
        Map<String, Map<String, Double>> asVarRetMapTmp = new HashMap<>(step3RetDto.step3RetThreeMap);
        // Only the outer maps are copied here. Each group's inner map is copied again inside the
        // loop, and nothing held by the DTO is modified.
        Map<String, Map<String, Double>> asVarSignRetMapTmp = new HashMap<>(step3RetDto.step3RetSignedThreeMap);

        /* 合計データマップ用意 */
        Map<String, Long> riskMap = new HashMap<>();

        /* 集約キーごとステップ③の集計結果を取り出す */
        for (Map.Entry<String, Map<String, Double>> asVarRetMapTmpEntry : asVarRetMapTmp.entrySet()) {
            // Each group key occurs once per call, so the unordered HashMap iteration does not
            // change which values end up in the three output maps.
            String aggregationGroup = asVarRetMapTmpEntry.getKey(); /* 集約キー */
            Map<String, Double> asVarRetProductMapTmp = new HashMap<>(asVarRetMapTmpEntry.getValue());
            // Every group key of step3RetThreeMap must also exist in step3RetSignedThreeMap. A
            // missing entry is null, and the HashMap copy constructor throws NullPointerException
            // on it.
            Map<String, Double> asVarSignRetProductMapTmp = new HashMap<>(asVarSignRetMapTmp.get(aggregationGroup));

            /* TRACEログ出力 */
            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR003,
                    "aggregationGroup: " + aggregationGroup
                    + "; productMinMap: " + asVarRetProductMapTmp
                    + "; productSignedMinMap: " + asVarSignRetProductMapTmp));
            }

            /* キーの辞書順（昇順）でソート */
            Map<String, Double> asVarRetProductMapTmpSort = new LinkedHashMap<>();
            // Floating-point addition is not associative. Summing in a fixed ascending key order
            // makes the group totals reproducible whatever order the HashMap iterates in.
            asVarRetProductMapTmp.entrySet().stream()
              .sorted(Map.Entry.comparingByKey())
              .forEachOrdered(e -> asVarRetProductMapTmpSort.put(e.getKey(), e.getValue()));

            /* キーの辞書順（昇順）でソート */
            Map<String, Double> asVarSignRetProductMapTmpSort = new LinkedHashMap<>();
            asVarSignRetProductMapTmp.entrySet().stream()
              .sorted(Map.Entry.comparingByKey())
              .forEachOrdered(e -> asVarSignRetProductMapTmpSort.put(e.getKey(), e.getValue()));

            /* TRACEログ出力 */
            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR004,
                    "productMinMap: " + asVarRetProductMapTmpSort
                    + "; productSignedMinMap: " + asVarSignRetProductMapTmpSort));
            }

            /* アグリゲーショングループごとの算出 */
            accumulateGroupRisk(asVarRetProductMapTmpSort, asVarSignRetProductMapTmpSort,
                aggregationGroup, asVarSignRetMap, asVarRetMap, riskMap, novByAggregationGroup);

        }
        // The returned map holds only underscore-containing group keys. It is empty when no such
        // group exists, while the other groups' results live only in the two caller maps.
        return riskMap;
    }

    /**
     * 整数変換処理・アグリゲーショングループでの集約.
     * プロダクトグループコード単位の値を合算し、符号を反転して切り上げる。<br/>
     * 符号付きの値はそのまま、それ以外はマイナス値の場合0として設定する。<br/>
     *
     * @param asVarRetProductMapTmp プロダクトグループコード単位 ステップ③の値
     * @param asVarSignRetProductMapTmp プロダクトグループコード単位 ステップ③の値(符号付き)
     * @param aggregationGroup アグリゲーショングループ
     * @param asVarSignRetMap AS集約リスク値(符号付き)
     * @param asVarRetMap AS集約リスク値
     * @param riskMap 合計データマップ
     * @param novByAggregationGroup アグリゲーショングループごとのNOV
     */
    private static void accumulateGroupRisk(
        Map<String, Double> asVarRetProductMapTmp,
        Map<String, Double> asVarSignRetProductMapTmp,
        String aggregationGroup,
        Map<String, Long> asVarSignRetMap,
        Map<String, Long> asVarRetMap,
        Map<String, Long> riskMap,
        Map<String, Long> novByAggregationGroup) {

        // The plain and the signed sums are built independently from their own product maps. An
        // empty product map leaves its sum at 0.0.
        double asVarRetMapProdGroupCodeSum = 0D;
        double asVarRetMapSignedProdGroupCodeSum = 0D;

        // プロダクトグループコード単位のステップ3値合算
        for (Map.Entry<String, Double> asVarRetMapTmpEntry : asVarRetProductMapTmp.entrySet()) {
            String productGroupCode = asVarRetMapTmpEntry.getKey(); /* プロダクトグループコード */
            double asVarRetOneMapSum = asVarRetMapTmpEntry.getValue();

            /* TRACEログ出力 */
            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                    "productGroupCode: " + productGroupCode
                    + "; step3Value: " + asVarRetOneMapSum,
                    "step4SumValue: " + asVarRetMapProdGroupCodeSum));
            }

            // Example: product values -5.5 and -6.8 give a running sum of -12.3.
            asVarRetMapProdGroupCodeSum = asVarRetMapProdGroupCodeSum + asVarRetOneMapSum;

            /* TRACEログ出力 */
            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                    "step4SumValue: " + asVarRetMapProdGroupCodeSum));
            }
        }

        // プロダクトグループコード単位のステップ3符号付き値合算
        for (Map.Entry<String, Double> asVarSignRetMapTmpEntry : asVarSignRetProductMapTmp.entrySet()) {
            String productGroupCode = asVarSignRetMapTmpEntry.getKey(); /* プロダクトグループコード */
            double asVarSignRetOneMapSum = asVarSignRetMapTmpEntry.getValue();

            /* TRACEログ出力 */
            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                    "productGroupCode: " + productGroupCode
                    + "; step3SignedValue: " + asVarSignRetOneMapSum,
                    "step4SignedSumValue: " + asVarRetMapSignedProdGroupCodeSum));
            }

            asVarRetMapSignedProdGroupCodeSum = asVarRetMapSignedProdGroupCodeSum + asVarSignRetOneMapSum;

            /* TRACEログ出力 */
            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                    "step4SignedSumValue: " + asVarRetMapSignedProdGroupCodeSum));
            }
        }

        /* TRACEログ出力 */
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR005,
                "aggregationGroup: " + aggregationGroup
                + "; step4SumValue: " + asVarRetMapProdGroupCodeSum,
                "roundUpSumValue: " + 0));
        }
 
        // Negating before Math.ceil turns a loss total into a positive risk rounded up. A sum of
        // -12.3 becomes 12.3 and then 13, while a sum of 4.5 becomes -4.5 and then -4. The long
        // cast turns NaN into 0 and saturates values outside the long range.
        long roundUpSumValue = (long) Math.ceil(-asVarRetMapProdGroupCodeSum);

        /* TRACEログ出力 */
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR006,
                "roundUpSumValue: " + roundUpSumValue));
        }

      
        /* TRACEログ出力 */
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR005,
                "aggregationGroup: " + aggregationGroup
                + "; step4SignedSumValue: " + asVarRetMapSignedProdGroupCodeSum,
                "roundUpSignedSumValue: " + 0));
        }

        // The signed value is rounded the same way but never receives the NOV adjustment or the
        // floor at zero, so it can stay negative.
        long roundUpSignedSumValue = (long) Math.ceil(-asVarRetMapSignedProdGroupCodeSum);
        
        /* TRACEログ出力 */
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR006,
                "roundUpSignedSumValue: " + roundUpSignedSumValue));
        }

        /* 符号付きリスク値を未設定の場合のみ設定 */
        if (!aggregationGroup.contains("_") && !asVarSignRetMap.containsKey(aggregationGroup)) {
            // Only the first value for a group is kept. An entry already present, for example from
            // an earlier call sharing this map, is left untouched, whereas asVarRetMap
            // accumulates.
            asVarSignRetMap.put(aggregationGroup, roundUpSignedSumValue);
        }

        /* アグリゲーショングループのNOVを加算 */
        roundUpSumValue += novByAggregationGroup.getOrDefault(aggregationGroup, 0L);

        // NOV is added before the floor, so a negative NOV can push the risk to zero. For example,
        // -4 plus NOV 3 gives -1, which becomes 0; 13 plus NOV -5 gives 8.
        if (roundUpSumValue < 0) {
            roundUpSumValue = 0;
        }
 
        /* アグリゲーショングループに「_」を含まない場合 */
        if (!aggregationGroup.contains("_")) {
            /* アグリゲーショングループ存在しない？ */
            if (!asVarRetMap.containsKey(aggregationGroup)) {
                /* リスク値を設定 */
                asVarRetMap.put(aggregationGroup, roundUpSumValue);
            /* アグリゲーショングループ存在する */
            } else {
                /* TRACEログ出力 */
                if (logger.isTraceEnabled()) {
                    // A group already in asVarRetMap, for example from an earlier call using the
                    // same map, gets this value added rather than replaced: an existing 10 plus 8
                    // is stored as 18.
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                        "aggregationGroup: " + aggregationGroup
                        + "; aggregationGroupValue: " + asVarRetMap.get(aggregationGroup)
                        + "; roundUpSumValue: " + roundUpSumValue,
                        "asVarRetMap: " + asVarRetMap));
                }
                /* asVarRetMap上書き（加算） */
                asVarRetMap.replace(aggregationGroup, asVarRetMap.get(aggregationGroup) + roundUpSumValue);
                /* TRACEログ出力 */
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                        "asVarRetMap: " + asVarRetMap));
                }
            }
        /* アグリゲーショングループに「_」を含む場合 */
        } else {
            /* 集約キーごとの合計データマップに集約した値をputする */
            riskMap.put(aggregationGroup, roundUpSumValue);
        }
    }
}
