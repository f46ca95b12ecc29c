/*
 * Rolls risk values keyed by underscore-separated group paths up to their top-level groups and
 * adds the totals into two result maps. aggregate logs and then hands off to distributeByDepth.
 * That method sorts every non-top key into one of five level maps by its underscore count, then
 * walks the levels from deepest to shallowest. Each non-empty level goes through
 * OffsetRiskCalculator's ratio offset together with the discount map. accumulateLevel then adds
 * each resulting value to its parent one level up or, for a key without an underscore, into
 * asVarRetMap and asVarSignRetMap. Those two maps belong to the caller and are changed in place.
 */
package jp.co.altario.var.core.calculator;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.offset.OffsetRiskCalculator;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AS-VAR事前演算用リスク集約集計処理。
 */
public final class AsVarRiskAggregator {
    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(AsVarRiskAggregator.class);

    /** AsVarRiskAggregatorインスタンス */
    private static final AsVarRiskAggregator INSTANCE = new AsVarRiskAggregator();

    /**
     * privateコンストラクタ。
     */
    private AsVarRiskAggregator() {
    }

    /**
     * インスタンスを取得します。
     *
     * @return AsVarRiskAggregatorインスタンス
     */
    public static AsVarRiskAggregator getInstance() {
        // All methods are static, so this single instance is only a handle for callers that reach
        // them through getInstance().
        return AsVarRiskAggregator.INSTANCE;
    }

    /**
     * リスク集約・集計処理を行います。
     *
     * @param riskMap リスクマップ
     * @param discountRiskMap DISCOUNT-RISKマップ
     * @param asVarRetMap AS-VAR事前演算用最大損失演算結果マップ
     * @param asVarSignRetMap AS-VAR事前演算用SIGN値演算結果マップ
     * @param asRatioDtoMap シナリオ追加倍率マスタ
     */
    public static void aggregate(
            final Map<String, Long> riskMap,
            final Map<String, Long> discountRiskMap,
            final Map<String, Long> asVarRetMap,
            final Map<String, Long> asVarSignRetMap,
            final Map<String, RatioDto> asRatioDtoMap) {
        LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0037));
        // The argument dump is built only when trace is enabled, so the maps' toString cost is
        // paid only then; asRatioDtoMap is not included in it.
        if (LOGGER.isTraceEnabled()) {
            final StringBuilder logParam = new StringBuilder();
            logParam.append("riskMap: ");
            logParam.append(riskMap);
            logParam.append("; discountRiskMap: ");
            logParam.append(discountRiskMap);
            logParam.append("; asVarRetMap: ");
            logParam.append(asVarRetMap);
            logParam.append("; asVarSignRetMap: ");
            logParam.append(asVarSignRetMap);
            LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0037, logParam.toString()));
        }

        // 階層ごとに集計処理を行います。
        AsVarRiskAggregator.distributeByDepth(riskMap, discountRiskMap, asVarRetMap, asVarSignRetMap, asRatioDtoMap);

        // By here every top-level total produced in this call has been added to asVarRetMap and
        // asVarSignRetMap; keys that already existed were summed, not replaced.
        LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0038));
        if (LOGGER.isTraceEnabled()) {
            final StringBuilder logResult = new StringBuilder();
            logResult.append("asVarRetMap: ");
            logResult.append(asVarRetMap);
            logResult.append("; asVarSignRetMap: ");
            logResult.append(asVarSignRetMap);
            LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0038, logResult.toString()));
        }
    }

    /**
     * 階層ごとに集計処理を行います。
     *
     * @param riskMap リスクマップ
     * @param discountRiskMap DISCOUNT-RISKマップ
     * @param asVarRetMap AS-VAR事前演算用最大損失演算結果マップ
     * @param asVarSignRetMap AS-VAR事前演算用SIGN値演算結果マップ
     * @param asRatioDtoMap シナリオ追加倍率マスタ
     */
    private static void distributeByDepth(
            final Map<String, Long> riskMap,
            final Map<String, Long> discountRiskMap,
            final Map<String, Long> asVarRetMap,
            final Map<String, Long> asVarSignRetMap,
            final Map<String, RatioDto> asRatioDtoMap) {
        // 階層（集計単位の階層）ごとのリスクを保持するリスクマップを定義します。
        // （1Level 〜 5Level）
        @SuppressWarnings("unchecked")
        final Map<String, Long>[] riskMaps = new Map[5];

        // 各階層のリスクマップを初期化します。
        riskMaps[0] = new HashMap<>();
        // Index n holds keys with n underscores. Index 0 gets nothing from riskMap itself and is
        // filled only when level 1 rolls its values up into their parents.
        riskMaps[1] = new HashMap<>();
        riskMaps[2] = new HashMap<>();
        riskMaps[3] = new HashMap<>();
        riskMaps[4] = new HashMap<>();

        // 引数.リスクマップからTopを除く階層別のリスクマップを作成します。
        String aggregationGroup;
        // The depth is the number of parts after splitting on underscore, minus one: "A" is 0,
        // "A_B" is 1 and "A_B_C" is 2. Depth-0 entries are not copied, so their own riskMap values
        // take no part in the result; top totals come only from the roll-up. Keys must have at
        // most four underscores, since a depth of 5 or more is past the last array index and
        // throws ArrayIndexOutOfBoundsException.
        for (final Map.Entry<String, Long> riskEntry : riskMap.entrySet()) {
            // 階層分解文字列
            aggregationGroup = riskEntry.getKey();

            // 階層番号を取得する。下位集計階層のベースとなる
            final int depth = aggregationGroup.split("_").length - 1;

            // リスク値
            final long risk = riskEntry.getValue();

            // 引数.リスクマップTopを除く階層別のリスクマップを作成します。
            if (depth != 0) {
                // Keys are unique in riskMap, so each level map gets one entry per key and put
                // never overwrites here.
                riskMaps[depth].put(aggregationGroup, risk);
            }
        }

        // 下位階層リスクマップからTop層向けの処理を進めます。
        for (int index = 4; index >= 0; --index) {
            // 階層リスクマップ
            final Map<String, Long> riskMapArg = new HashMap<>(riskMaps[index]);
            // Levels run from 4 down to 0 because accumulateLevel adds each level's results into
            // the map at index - 1, so a level must hold all its children's sums before it is
            // offset. Example: riskMap {A:100, A_B:40, A_B_C:10, A_D:5} gives level 2 {A_B_C:10}
            // and level 1 {A_B:40, A_D:5}. If the offset leaves values unchanged, level 2 makes
            // A_B 50, level 1 makes level 0 {A:55}, and 55 is added to A in both result maps. An
            // empty level is skipped.
            if (!riskMapArg.isEmpty()) {
                // ステージ階層のリスクに対してシナリオ追加倍率を反映します。
                OffsetRiskCalculator.getInstance();
                // The value returned by the getInstance() call above is discarded. These messages
                // go through OffsetRiskCalculator's logger, so that logger's level, not this
                // class's, decides whether they appear.
                OffsetRiskCalculator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0076));
                if (OffsetRiskCalculator.logger.isTraceEnabled()) {
                    final StringBuilder logParam = new StringBuilder();
                    logParam.append("riskMap: ");
                    logParam.append(riskMapArg);
                    logParam.append("; discountRiskMap: ");
                    logParam.append(discountRiskMap);
                    OffsetRiskCalculator.logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0076, logParam.toString()));
                }
                // riskMapArg is a copy of riskMaps[index], so the level map itself is never handed
                // to OffsetRiskCalculator. The offset target is computed from this level and
                // discountRiskMap, then applied together with asRatioDtoMap to give the values
                // that are rolled up.
                final Map<String, Long> asVarMap = OffsetRiskCalculator.applyRatioOffset(asRatioDtoMap, riskMapArg,
                        OffsetRiskCalculator.computeOffsetTargetRisk(riskMapArg, discountRiskMap));
                OffsetRiskCalculator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0077));
                if (OffsetRiskCalculator.logger.isTraceEnabled()) {
                    final StringBuilder logResult = new StringBuilder();
                    logResult.append("asVarMap: ");
                    logResult.append(asVarMap);
                    OffsetRiskCalculator.logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0077, logResult.toString()));
                }

                // ステージ階層で反映後のリスクマップを各集計単位に集約・集計します。
                AsVarRiskAggregator.accumulateLevel(asVarMap, asVarRetMap, asVarSignRetMap, riskMaps, index);
            }
        }
    }

    /**
     * ステージ階層で反映後のリスクマップを各集計単位に集約・集計します。
     *
     * @param asVarMap シナリオ追加倍率適用後リスクリスクマップ
     * @param asVarRetMap AS-VAR事前演算用最大損失演算結果マップ
     * @param asVarSignRetMap AS-VAR事前演算用SIGN値演算結果マップ
     * @param riskMaps リスクマップ
     * @param stageOfIndex リスクマップのインデックスの値
     */
    private static void accumulateLevel(
            final Map<String, Long> asVarMap,
            final Map<String, Long> asVarRetMap,
            final Map<String, Long> asVarSignRetMap,
            final Map<String, Long>[] riskMaps,
            final int stageOfIndex) {
        // The path for each entry depends on whether its key contains an underscore, not on
        // stageOfIndex. Keys without one are added into both result maps with the same value. Keys
        // with one are added into their parent in riskMaps[stageOfIndex - 1], which the caller
        // processes next. For that second path, stageOfIndex must be 1 or more.
        String key;
        long risk;
        int underscoreIndex;
        String parentKey;
        for (final Map.Entry<String, Long> asVar : asVarMap.entrySet()) {
            // 階層別のリスクマップから、キー階層を取得します。
            key = asVar.getKey();

            // 階層別のリスクマップから、リスク値を取得します。
            risk = asVar.getValue();

            // キー階層からを階層位置を取得します。
            underscoreIndex = key.indexOf("_");

            // 現在処理中のレベルの親レベルに対し、階層別のリスクマップのリスクを合計します。
            // 集計単位別の最大損失演算結果マップ/SIGNマップにリスクを設定します。

            // 最大損失演算結果マップ/SIGNマップの存在可否
            // ：存在する場合はtrue、存在しない場合はfalse。
            final boolean isExistRet = asVarRetMap.containsKey(key);
            // Both presence flags are read before either map changes; keys in asVarMap are unique,
            // so no other entry of this loop can alter them in between.
            final boolean isExistSignRet = asVarSignRetMap.containsKey(key);
            if (-1 == underscoreIndex) {
                // TOP階層の場合
                if (!isExistRet) {
                    // 最大損失演算結果マップに存在しない場合は追加します。
                    asVarRetMap.put(key, risk);
                } else {
                    // 最大損失演算結果マップに存在する場合は、既存の値にリスクを加算します。
                    // 計算式：既存の値＋リスク値

                    // 集計単位別の最大損失演算結果マップ/SIGNマップ更新ログ
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog1 = new StringBuilder();
                        traceLog1.append("aggregationGroup: ");
                        traceLog1.append(key);
                        traceLog1.append("; aggregationGroupValue: ");
                        traceLog1.append(asVarRetMap.get(key));
                        traceLog1.append("; risk: ");
                        traceLog1.append(risk);

                        final StringBuilder traceLog2 = new StringBuilder();
                        traceLog2.append("aggregationGroupValue: ");
                        traceLog2.append(asVarRetMap.get(key));

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, traceLog1.toString(), traceLog2.toString()));
                    }

                    // The stored total plus this risk, e.g. 120 stored and 55 added give 175,
                    // computed by plain long addition.
                    final long retRisk = asVarRetMap.get(key) + risk;
                    asVarRetMap.replace(key, retRisk);

                    // 集計単位別の最大損失演算結果マップ/SIGNマップ計算結果更新ログ
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog = new StringBuilder();
                        traceLog.append("aggregationGroupValue: ");
                        traceLog.append(asVarRetMap.get(key));

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, traceLog.toString()));
                    }
                }

                // SIGNマップはTOP階層だけ別に算出します。
                if (!isExistSignRet) {
                    // SIGN値マップに存在しない場合
                    // SIGN値マップにリスク値を設定します。
                    asVarSignRetMap.put(key, risk);
                } else {
                    // 集計単位別の最大損失演算結果マップ/SIGNマップ更新ログ
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog1 = new StringBuilder();
                        traceLog1.append("aggregationGroup: ");
                        traceLog1.append(key);
                        traceLog1.append("; asVarSignRetMap.get: ");
                        traceLog1.append(asVarSignRetMap.get(key));
                        traceLog1.append("; risk: ");
                        traceLog1.append(risk);

                        final StringBuilder traceLog2 = new StringBuilder();
                        traceLog2.append("asVarSignRetMap.get: ");
                        traceLog2.append(asVarSignRetMap.get(key));

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, traceLog1.toString(), traceLog2.toString()));
                    }

                    // SIGN値マップに存在する場合
                    final long signValue = asVarSignRetMap.get(key) + risk;
                    // On this path the SIGN map receives exactly the same value as asVarRetMap, so
                    // both rise by the same amount for the key and differ only by what they held
                    // before.
                    asVarSignRetMap.replace(key, signValue);

                    // 集計単位別の最大損失演算結果マップ/SIGNマップ計算結果更新ログ
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog = new StringBuilder();
                        traceLog.append("asVarSignRetMap.get: ");
                        traceLog.append(asVarSignRetMap.get(key));

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, traceLog.toString()));
                    }
                }
            } else {
                // TOP階層を除く階層の場合

                // リスクマップの親層を編集します。
                parentKey = key.substring(0, key.lastIndexOf("_"));

                // 集計集約用マップに、親層の階層を示すリスクマップのキー値が存在するかどうかで処理が分岐します。
                // ・存在する場合：既存のリスク値に加算し、リスク値を更新します。
                // ・存在しない場合：リスク値を単純に設定します。
                if (riskMaps[stageOfIndex - 1].containsKey(parentKey)) {
                    // ステージ階層合算マップに存在する場合は、既存の値にリスクを加算します。
                    // ステージ階層合算マップ計算結果ログ
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog1 = new StringBuilder();
                        traceLog1.append("objectRiskMapArg.get: ");
                        traceLog1.append(riskMaps[stageOfIndex - 1].get(parentKey));
                        traceLog1.append("; risk: ");
                        traceLog1.append(risk);

                        final StringBuilder traceLog2 = new StringBuilder();
                        traceLog2.append("sumRisk: ");
                        traceLog2.append(0);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, traceLog1.toString(), traceLog2.toString()));
                    }

                    // The parent key is the key cut at its last underscore, so "A_B_C" feeds
                    // "A_B". The first child of a parent sets its value with the put below, and
                    // later children add to it: A_B:50 then A_D:5 give A:55.
                    final long setRisk = riskMaps[stageOfIndex - 1].get(parentKey) + risk;
                    riskMaps[stageOfIndex - 1].replace(parentKey, setRisk);

                    // ステージ階層合算マップ計算結果ログ
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog = new StringBuilder();
                        traceLog.append("sumRisk: ");
                        traceLog.append(setRisk);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, traceLog.toString()));
                    }
                } else {
                    // ステージ階層合算マップに存在しない場合は、リスク値を単純に設定します。
                    riskMaps[stageOfIndex - 1].put(parentKey, risk);
                }
            }
        }
    }
}
