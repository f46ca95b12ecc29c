/*
 * Computes risk results for each holder's long and short positions by running every position alone
 * through the risk pipeline and adding what it yields into two result maps supplied by the caller.
 * calculateRisk chains scenario P&L, two spread-risk steps, group risk, discount risk and
 * AsVarRiskAggregator's roll-up, writing into the two maps it is given. The long and short methods
 * differ only in that a short position is negated before the pipeline. Each call adds into the
 * result maps in place, so calling both with the same maps sums long and short outcomes by key.
 */
package jp.co.altario.var.core.calculator;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.Step2RetDto;
import jp.co.altario.var.core.dto.Step3RetDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ポジション価値別AS-VAR計算を行うクラスです。
 */
public final class PositionRiskCalculator {

    /** Logger */
    public static final Logger LOGGER = LoggerFactory.getLogger(PositionRiskCalculator.class);

    /** PositionRiskCalculatorインスタンス */
    private static final PositionRiskCalculator INSTANCE = new PositionRiskCalculator();

    /**
     * privateコンストラクタ。
     */
    private PositionRiskCalculator() {
    }

    /**
     * インスタンスを取得します。
     *
     * @return PositionRiskCalculatorインスタンス
     */
    public static PositionRiskCalculator getInstance() {
        // The methods are static; the instance only gives callers a handle through getInstance().
        return PositionRiskCalculator.INSTANCE;
    }

    /**
     * ロング者AS-VAR計算結果を集計します。
     *
     * @param longPositionMap ロング者ポジション価値
     * @param asVarRetMap 最大損失結果
     * @param asVarSignRetMap AS-VAR事前演算用SIGN値演算結果マップ
     * @param bpfDto 事故別損失額マスタ
     * @param varPfDto 事故別損失額マスタ
     */
    public static void accumulateLongPositions(
            final Map<String, Long> longPositionMap,
            final Map<String, Long> asVarRetMap,
            final Map<String, Long> asVarSignRetMap,
            final BpfDto bpfDto,
            final VarPfDto varPfDto) {

        // Each holder's position enters the pipeline alone, in a single-entry map, and holders'
        // results are combined only by adding them into asVarRetMap and asVarSignRetMap by key.
        LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0086));
        if (LOGGER.isTraceEnabled()) {
            final StringBuilder logParam = new StringBuilder();
            logParam.append("longPositionMap: ");
            logParam.append(longPositionMap);
            logParam.append("; asVarRetMap: ");
            logParam.append(asVarRetMap);
            logParam.append("; asVarSignRetMap: ");
            logParam.append(asVarSignRetMap);
            LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0086, logParam.toString()));
        }

        // ロング者ポジション価値マップから計算対象者を選択して順次処理します。
        if (null != longPositionMap) {
            // A null longPositionMap skips the loop, leaving the result maps unchanged with only
            // the log messages written. Each entry's Long value is unboxed, so a null value throws
            // NullPointerException.
            for (final Map.Entry<String, Long> longPositionMapForEach : longPositionMap.entrySet()) {
                // 計算対象者ID、それまでの合計ポジション、ポジション倍率を設定するマップ
                final String key = longPositionMapForEach.getKey();
                // Fresh maps for each holder: calculationMap1 is the single-position input, and
                // calculationMap2 and calculationMap3 start empty and receive the pipeline's
                // results, so nothing from the previous holder carries over.
                final Map<String, Long> calculationMap1 = new HashMap<>();
                final Map<String, Long> calculationMap2 = new HashMap<>();
                final Map<String, Long> calculationMap3 = new HashMap<>();
                // The call below runs, in order: PnlAggregator on this position with the scenario
                // P&L table, SpreadRiskCalculator2 with the delta table and the BpfSfrMap, and
                // SpreadRiskCalculator on both results. AggregationRiskCalculator then builds the
                // group risk map, DiscountRiskCalculator works from the spread result, and
                // AsVarRiskAggregator.aggregate finally adds each top-level group total into
                // calculationMap2 and calculationMap3.
                calculationMap1.put(key, longPositionMapForEach.getValue().longValue());

                // リスク計算の事前計算を行います。
                PositionRiskCalculator.calculateRisk(bpfDto, varPfDto, calculationMap1, calculationMap2, calculationMap3);

                // 戻り値の最大合算結果マップよりシナリオ名とリスク値を取得します。
                final String calculationKey2 = calculationMap2.keySet().toArray()[0].toString();
                // Only the first key of calculationMap2, in its iteration order, is read. An empty
                // map makes toArray()[0] throw ArrayIndexOutOfBoundsException, and with more than
                // one entry only the first is added to the result.
                final long longRetValue = calculationMap2.get(calculationKey2);

                // 最大損失結果マップから、対象計算対象者IDのシナリオ追加後損失額、算出済み損失額を取得します。
                // 最大損失結果マップに存在しない場合、算出済み損失額は0とします。
                if (asVarRetMap.containsKey(calculationKey2)) {
                    // Adds into an existing total, e.g. a stored 300 and this holder's 120 become
                    // 420; a key seen for the first time is stored as is, which matches adding to
                    // 0.
                    final long asRetValue = asVarRetMap.get(calculationKey2);
                    // 「最大合算結果マップ」から指定計算対象者ID・指定シナリオ名のリスク値を集計結果に加算します。

                    // リスク最大損失マップ計算結果ログ（最大損失マップに指定シナリオが存在する＝true）
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog1 = new StringBuilder();
                        traceLog1.append("loop Key1: ");
                        traceLog1.append(key);
                        traceLog1.append("; loop Key2: ");
                        traceLog1.append(calculationKey2);
                        traceLog1.append("; longRetValue: ");
                        traceLog1.append(longRetValue);
                        traceLog1.append("; asRetValue: ");
                        traceLog1.append(asRetValue);

                        final StringBuilder traceLog2 = new StringBuilder();
                        traceLog2.append("calculationValue: ");
                        traceLog2.append(0);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, traceLog1.toString(), traceLog2.toString()));
                    }

                    final long calculationRetValue = longRetValue + asRetValue;
                    asVarRetMap.replace(calculationKey2, calculationRetValue);

                    // リスク最大損失マップ計算結果ログ（最大損失マップに指定シナリオが存在する＝true）
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog = new StringBuilder();
                        traceLog.append("calculationValue: ");
                        traceLog.append(calculationRetValue);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, traceLog.toString()));
                    }
                } else {
                    // 最大損失結果マップに指定シナリオが存在しない場合、指定シナリオ名とリスク値の新規追加のみ行います。
                    asVarRetMap.put(calculationKey2, longRetValue);
                }

                // SIGN値演算結果を集計します。
                final String calculationKey3 = calculationMap3.keySet().toArray()[0].toString();
                // The SIGN value is read by calculationMap3's own first key, which need not equal
                // calculationKey2, and is accumulated into asVarSignRetMap independently of the
                // max-loss map.
                final long longSignRetValue = calculationMap3.get(calculationKey3);
                // SIGN値演算結果マップに存在しない場合、算出済み値は0とします。
                if (asVarSignRetMap.containsKey(calculationKey3)) {
                    final long asSignRetValue = asVarSignRetMap.get(calculationKey3);
                    // 「最大合算結果マップ」から指定計算対象者ID・指定シナリオ名のリスク値を集計結果に加算します。
                    // 合算最大損失結果マップ計算結果ログ（SIGNマップに指定シナリオが存在する＝true）
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog1 = new StringBuilder();
                        traceLog1.append("loop Key: ");
                        traceLog1.append(calculationKey3);
                        traceLog1.append("; longSignRetValue: ");
                        traceLog1.append(longSignRetValue);
                        traceLog1.append("; asSignRetValue: ");
                        traceLog1.append(asSignRetValue);

                        final StringBuilder traceLog2 = new StringBuilder();
                        traceLog2.append("calcSignValue: ");
                        traceLog2.append(0);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, traceLog1.toString(), traceLog2.toString()));
                    }

                    // The values are added as signed longs, e.g. a stored -40 and this holder's 15
                    // give -25.
                    final long calculationSignRetValue = longSignRetValue + asSignRetValue;
                    asVarSignRetMap.replace(calculationKey3, calculationSignRetValue);

                    // 合算最大損失結果マップ計算結果ログ（SIGNマップに指定シナリオが存在する＝true）
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog = new StringBuilder();
                        traceLog.append("calcSignValue: ");
                        traceLog.append(calculationSignRetValue);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, traceLog.toString()));
                    }
                } else {
                    // SIGN値演算結果マップに指定シナリオが存在しない場合、指定シナリオ名とリスク値の新規追加のみ行います。
                    asVarSignRetMap.put(calculationKey3, longSignRetValue);
                }
            }
        }

        // Reached only when every holder was processed. An exception from the pipeline, such as
        // DiscountRiskCalculator's ServiceSystemException, leaves the maps holding the additions
        // of the holders handled before it, and the rest are not added.
        LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0087));
        if (LOGGER.isTraceEnabled()) {
            final StringBuilder logResult = new StringBuilder();
            logResult.append("asVarRetMap: ");
            logResult.append(asVarRetMap);
            logResult.append("; asVarSignRetMap: ");
            logResult.append(asVarSignRetMap);
            LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0087, logResult.toString()));
        }
    }

    /**
     * ショート者AS-VAR計算結果を集計します。
     *
     * @param shortPositionMap ショート者ポジション価値
     * @param asVarRetMap 最大損失結果
     * @param asVarSignRetMap AS-VAR事前演算用SIGN値演算結果マップ
     * @param bpfDto 事故別損失額マスタ
     * @param varPfDto 事故別損失額マスタ
     */
    public static void accumulateShortPositions(
            final Map<String, Long> shortPositionMap,
            final Map<String, Long> asVarRetMap,
            final Map<String, Long> asVarSignRetMap,
            final BpfDto bpfDto,
            final VarPfDto varPfDto) {

        // Same flow as accumulateLongPositions: only the sign of the position entering the
        // pipeline differs, and results are added into the maps the same way.
        LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0088));
        if (LOGGER.isTraceEnabled()) {
            final StringBuilder logParam = new StringBuilder();
            logParam.append("shortPositionMap: ");
            logParam.append(shortPositionMap);
            logParam.append("; asVarRetMap: ");
            logParam.append(asVarRetMap);
            logParam.append("; asVarSignRetMap: ");
            logParam.append(asVarSignRetMap);
            LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0088, logParam.toString()));
        }

        // ショート者ポジション価値マップから計算対象者を選択して順次処理します。
        if (null != shortPositionMap) {
            // A null shortPositionMap is skipped as in the long case, and a null value in it
            // throws NullPointerException when negated.
            for (final Map.Entry<String, Long> shortPositionMapForEach : shortPositionMap.entrySet()) {
                // 計算対象者ID、それまでの合計ポジション、ポジション倍率を設定するマップ
                final String key = shortPositionMapForEach.getKey();
                final Map<String, Long> calculationMap1 = new HashMap<>();
                final Map<String, Long> calculationMap2 = new HashMap<>();
                // The position value is negated before the pipeline, e.g. a short value of 500
                // enters as -500, so the same calculateRisk serves both sides. The resulting
                // values are added to the result maps as returned, with no sign flipped back.
                final Map<String, Long> calculationMap3 = new HashMap<>();
                // -1を乗算後ロングと置き換えれば同じ呼び出し方
                calculationMap1.put(key, -shortPositionMapForEach.getValue());

                // リスク計算を行います。
                PositionRiskCalculator.calculateRisk(bpfDto, varPfDto, calculationMap1, calculationMap2, calculationMap3);

                // 戻り値の最大合算結果マップよりシナリオ名とリスク値を取得します。
                final String calculationKey2 = calculationMap2.keySet().toArray()[0].toString();
                // As in the long case, only the first key of calculationMap2 is read, and an empty
                // map throws ArrayIndexOutOfBoundsException.
                final long shortRetValue = calculationMap2.get(calculationKey2);

                // 最大損失結果マップから、対象計算対象者IDのシナリオ追加後損失額、算出済み損失額を取得します。
                // 最大損失結果マップに存在しない場合、算出済み損失額は0とします。
                if (asVarRetMap.containsKey(calculationKey2)) {
                    // Summed into the stored total, e.g. 420 stored and -70 returned give 350; a
                    // new key is stored as is.
                    final long asRetValue = asVarRetMap.get(calculationKey2);
                    // 「最大合算結果マップ」から指定計算対象者ID・指定シナリオ名のリスク値を集計結果に加算します。

                    // リスク最大損失マップ計算結果ログ（最大損失マップに指定シナリオが存在する＝true）
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog1 = new StringBuilder();
                        traceLog1.append("loop Key1: ");
                        traceLog1.append(key);
                        traceLog1.append("; loop Key2: ");
                        traceLog1.append(calculationKey2);
                        traceLog1.append("; shortRetValue: ");
                        traceLog1.append(shortRetValue);
                        traceLog1.append("; asRetValue: ");
                        traceLog1.append(asRetValue);

                        final StringBuilder traceLog2 = new StringBuilder();
                        traceLog2.append("calculationValue: ");
                        traceLog2.append(0);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, traceLog1.toString(), traceLog2.toString()));
                    }

                    final long calculationRetValue = shortRetValue + asRetValue;
                    asVarRetMap.replace(calculationKey2, calculationRetValue);

                    // リスク最大損失マップ計算結果ログ（最大損失マップに指定シナリオが存在する＝true）
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog = new StringBuilder();
                        traceLog.append("calculationValue: ");
                        traceLog.append(calculationRetValue);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, traceLog.toString()));
                    }
                } else {
                    // 最大損失結果マップに指定シナリオが存在しない場合、指定シナリオ名とリスク値の新規追加のみ行います。
                    asVarRetMap.put(calculationKey2, shortRetValue);
                }

                // SIGN値演算結果を集計します。
                final String calculationKey3 = calculationMap3.keySet().toArray()[0].toString();
                // The SIGN value is taken by calculationMap3's own first key and accumulated
                // separately from calculationKey2.
                final long shortSignRetValue = calculationMap3.get(calculationKey3);
                // SIGN値演算結果マップに存在しない場合、算出済み値は0とします。
                if (asVarSignRetMap.containsKey(calculationKey3)) {
                    final long asSignRetValue = asVarSignRetMap.get(calculationKey3);
                    // 「最大合算結果マップ」から指定計算対象者ID・指定シナリオ名のリスク値を集計結果に加算します。

                    // 合算最大損失結果マップ計算結果ログ（SIGNマップに指定シナリオが存在する＝true）
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog1 = new StringBuilder();
                        traceLog1.append("loop Key: ");
                        traceLog1.append(calculationKey3);
                        traceLog1.append("; shortSignRetValue: ");
                        traceLog1.append(shortSignRetValue);
                        traceLog1.append("; asSignRetValue: ");
                        traceLog1.append(asSignRetValue);

                        final StringBuilder traceLog2 = new StringBuilder();
                        traceLog2.append("calcSignValue: ");
                        traceLog2.append(0);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, traceLog1.toString(), traceLog2.toString()));
                    }

                    final long calculationSignRetValue = shortSignRetValue + asSignRetValue;
                    asVarSignRetMap.replace(calculationKey3, calculationSignRetValue);

                    // 合算最大損失結果マップ計算結果ログ（SIGNマップに指定シナリオが存在する＝true）
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog = new StringBuilder();
                        traceLog.append("calcSignValue: ");
                        traceLog.append(calculationSignRetValue);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, traceLog.toString()));
                    }
                } else {
                    // SIGN値演算結果マップに指定シナリオが存在しない場合、指定シナリオ名とリスク値の新規追加のみ行います。
                    asVarSignRetMap.put(calculationKey3, shortSignRetValue);
                }
            }
        }

        // After the loop both result maps include the additions of every holder in
        // shortPositionMap, on top of whatever they held on entry.
        LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0089));
        if (LOGGER.isTraceEnabled()) {
            final StringBuilder logResult = new StringBuilder();
            logResult.append("asVarRetMap: ");
            logResult.append(asVarRetMap);
            logResult.append("; asVarSignRetMap: ");
            logResult.append(asVarSignRetMap);
            LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0089, logResult.toString()));
        }
    }

    /**
     * リスク計算の事前計算を行います。
     *
     * @param bpfDto 事故別損失額マスタ
     * @param varPfDto 事故別損失額マスタ
     * @param inPositionMap 合算対象ポジション情報
     * @param asVarRetMap 最大損失結果
     * @param asVarSignRetMap AS-VAR事前演算用SIGN値演算結果マップ
     */
    public static void calculateRisk(
            final BpfDto bpfDto,
            final VarPfDto varPfDto,
            final Map<String, Long> inPositionMap,
            final Map<String, Long> asVarRetMap,
            final Map<String, Long> asVarSignRetMap) {

        // シナリオ別PnLを算出します。
        final Map<String, Map<String, Map<String, Long>>> scenarioPnlMap = PnlAggregator.getInstance()
                .calculateScenarioPnl(
                        bpfDto.getBpfInstrumentDtoMap(),
                        bpfDto.getBpfAsplPnlDoubleMap(),
                        inPositionMap);

        // ステップ２を実行します。
        final Step2RetDto step2RetDto = SpreadRiskCalculator2.getInstance()
                .calculate(
                        bpfDto.getBpfInstrumentDtoMap(),
                        bpfDto.getBpfAsplDeltaDoubleMap(),
                        bpfDto.getBpfSfrMap(),
                        inPositionMap);

        // ステップ３を実行します。
        final Step3RetDto step3RetDto = SpreadRiskCalculator.getInstance().calculateSpreadRisk(
                scenarioPnlMap,
                step2RetDto,
                bpfDto.getBpfInstrumentDtoMap(),
                inPositionMap);

        // 集約・集計処理
        // 集約・集計処理（スプレッド割引後の階層別リスクマップを集計単位別に集計処理）
        final Map<String, Long> riskMap = AggregationRiskCalculator.getInstance()
                .calculateRiskByGroup(step3RetDto, asVarRetMap, asVarSignRetMap);

        // ディスカウントリスクを算出します。
        final Map<String, Long> discountRiskMap = DiscountRiskCalculator.getInstance()
                .calculate(
                        step3RetDto,
                        bpfDto.getBpfAdjustmultiplierDtoMap(),
                        bpfDto.getBpfBplMap());

        // 事前演算用最大損失計算用Mapへリスク値を集計します。
        AsVarRiskAggregator.getInstance()
                .aggregate(
                        riskMap,
                        discountRiskMap,
                        asVarRetMap,
                        asVarSignRetMap,
                        varPfDto.getAsRatioDtoMap());
    }

}
