/*
 * Turns scenario P&L per aggregation group into one non-negative risk figure per group, using a
 * fractional expected-shortfall-style tail average. For each group, the scenario count and the
 * group's confidence level give a possibly fractional number of tail scenarios. sumScenarioPnl
 * adds that many of the lowest P&L values, weighting the last one by the fractional part. The sum
 * is divided by the fractional count, negated, rounded up, increased by the group's adjustment and
 * floored at 0. Every group key must have an entry in both the VAR-PF map and the adjustment map,
 * because both lookups are dereferenced or unboxed.
 */
package jp.co.altario.var.core.hsvar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jp.co.altario.var.core.dto.VarPfVarDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * シナリオリスク集約ロジック（HS_VAR用）
 */
@Slf4j
public final class ScenarioRiskCalculator implements ScenarioRiskAggregator {

    /**
     * シナリオリスクを集約
     *
     * @param scenarioPnlByScenarioIdByAggGroup
     *              集約グループ別、シナリオ毎損益
     * @param varPfVarDtoByAggregationGroup
     *              集約グループ毎VAR-PF-DtoMap
     * @param pnlAdjustmentByAggregationGroup
     *              損益調整額
     * @return 集約グループ毎の集約リスク結果
     */
    @Override
    public Map<String, Long> aggregateScenarioRisk(
            final Map<String, Map<String, Long>> scenarioPnlByScenarioIdByAggGroup,
            final Map<String, VarPfVarDto> varPfVarDtoByAggregationGroup,
            final Map<String, Long> pnlAdjustmentByAggregationGroup) {

        // 集約後リスクVAR初期化
        final Map<String, Long> varRiskByAggregationGroup = new HashMap<>();

        // scenarioUse is count × (100 − confidence) / 100. For example, 250 scenarios at a
        // confidence of 99 give about 2.5, so scenarioUseDecimal is 0.5 and scenarioUseRoundup is
        // 3. These three values are reassigned for each group before they are used.
        double scenarioUse = 0.0; //シナリオ使用数
        // The long cast truncates toward zero, so subtracting it leaves only the fractional part
        // of a positive scenarioUse.
        double scenarioUseDecimal = 0.0; //シナリオ使用数（小数点）
        // Rounding up makes sure the scenario that is only partly counted is still visited by
        // sumScenarioPnl.
        long scenarioUseRoundup = 0L; //シナリオ使用数（繰り上げ）

        // メソッドの開始ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0025));
        if (log.isTraceEnabled()) {
            String message = "scenarioPnlByScenarioIdByAggGroup: " + scenarioPnlByScenarioIdByAggGroup;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0025, message));
        }

        // 集約グループ分ループ処理
        for (Map.Entry<String, Map<String, Long>> entry : scenarioPnlByScenarioIdByAggGroup.entrySet()) {
            // 集約グループ毎の計算値初期化
            double sum = 0.0; //損益の足し算
            // average is sum divided by the fractional count, so with a sum of -210 and a count of
            // 2.5 it is -84. If scenarioUse is 0, no scenarios are summed and 0/0 gives NaN. The
            // later long cast turns NaN into 0, so only the adjustment is left.
            double average = 0.0; //損益の平均
            double averageReverse = 0.0; //損益の符号反転平均
            // averageRoundUp is ceil(−average), so losses become a positive risk rounded up to the
            // next whole unit. For example, an average of -84.2 becomes 84.2 and then 85.
            long averageRoundUp = 0L; //損益の符号反転平均（繰り上げ）

            // 集約グループ
            String loopKey1 = entry.getKey();
            //　信頼区間
            double confidenceLevel = varPfVarDtoByAggregationGroup.get(loopKey1).getConfidenceLevel();
            // 集約グループ分のシナリオ別損益
            Map<String, Long> scenarioPnl= new HashMap<String, Long>(entry.getValue());
            //　シナリオ数を取得
            int scenarioCount = scenarioPnl.size();

            // トレースログを出力する。
            if (log.isTraceEnabled()) {
                String inputValues = "scenarioCount: " + scenarioCount
                        + "; confidenceLevel: " + confidenceLevel;
                String outputValues = "scenarioUse: " + scenarioUse;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
            }

            // in:シナリオ数,シナリオ信頼度 out:シナリオ使用数
            scenarioUse = scenarioCount * ((100.0 - confidenceLevel) / 100.0);

            // トレースログを出力する。
            if (log.isTraceEnabled()) {
                String outputValues = "scenarioUse: " + scenarioUse;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));

                // 目的：シナリオ使用数の小数点部分を取る（例えば７．６→０．６）
                outputValues = "scenarioUseDecimal: " + scenarioUseDecimal;
                String inputValues = "scenarioUse: " + scenarioUse;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
            }

            // in:シナリオ使用数 out:シナリオ使用数（小数点）
            scenarioUseDecimal = scenarioUse - (long)scenarioUse;

            // トレースログを出力する。
            if (log.isTraceEnabled()) {
                String outputValues = "scenarioUseDecimal: " + scenarioUseDecimal;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));

                // 目的：シナリオ使用数を繰り上げることができる（例えば７．４→８）
                outputValues = "scenarioUseRoundup: " + scenarioUseRoundup;
                String inputValues = "scenarioUse: " + scenarioUse;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR005, inputValues, outputValues));
            }

            // in:シナリオ使用数 out:シナリオ使用数（繰り上げ）
            scenarioUseRoundup = (long) Math.ceil(scenarioUse);

            // トレースログを出力する。
            if (log.isTraceEnabled()) {
                String outputValues = "scenarioUseRoundup: " + scenarioUseRoundup;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR006, outputValues));
            }

            // in:シナリオ使用数（繰り上げ）、集約グループ別シナリオ別損益、集約グループ、シナリオ使用数（小数点）out:損益の合計
            sum = sumScenarioPnl(scenarioUseRoundup, scenarioPnl, loopKey1, scenarioUseDecimal);

            // トレースログを出力する。
            if (log.isTraceEnabled()) {
                String inputValues = "sum: " + sum + "; scenarioUse: " + scenarioUse;
                String outputValues = "average: " + average;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
            }

            // in:損益の合計、シナリオ使用数 out:損益の平均値
            average = sum / scenarioUse;

            // トレースログを出力する。
            if (log.isTraceEnabled()) {
                String outputValues = "average: " + average;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));

                // 損益の平均値を符号反転
                outputValues = "averageReverse: " + averageReverse;
                String inputValues = "average: " + average;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
            }

            // in:損益の平均値 out:符号反転の平均値。
            averageReverse = -average;

            // トレースログを出力する。
            if (log.isTraceEnabled()) {
                String outputValues = "averageReverse: " + averageReverse;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));

                // 符号反転の平均値を繰り上げ
                outputValues = "averageRoundUp: " + averageRoundUp;
                String inputValues = "averageReverse: " + averageReverse;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR005, inputValues, outputValues));
            }

            // in:符号反転の平均値 out:符号反転の平均値（繰り上げ）
            averageRoundUp = (long) Math.ceil(averageReverse);

            // トレースログを出力する。
            if (log.isTraceEnabled()) {
                String outputValues = "averageRoundUp: " + averageRoundUp;
                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR006, outputValues));
            }

            // in:符号反転の平均値（繰り上げ）、集約グループ別の損益調整額、集約グループ out:損益
            long totaledAverage = averageRoundUp + pnlAdjustmentByAggregationGroup.get(loopKey1);
            // The group's adjustment was unboxed when it was added to averageRoundUp. For example,
            // 84 + 10 gives 94. HsVarCalculator supplies the NOV per aggregation group as this
            // adjustment.
            if (log.isDebugEnabled()) {
                // 損益算出結果
                log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0125,
                        loopKey1,
                        totaledAverage,
                        sum,
                        scenarioUse,
                        average,
                        averageRoundUp,
                        pnlAdjustmentByAggregationGroup.get(loopKey1)));
            }

            // 集約後リスクVAR（最小でも０とする）
            totaledAverage =
                    Math.max(totaledAverage, 0);

            // The value has already been floored, so a tail that together with the adjustment
            // amounts to a gain is stored as 0 rather than as a negative risk.
            if (log.isDebugEnabled()) {
                log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0126, loopKey1, totaledAverage));
            }

            // リスク集約後のVARを集約グループに登録する
            varRiskByAggregationGroup.put(loopKey1, totaledAverage);
        }

        // メソッドの終了ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0026));
        if (log.isTraceEnabled()) {
            String outputValues = "varRiskByAggregationGroup: " + varRiskByAggregationGroup;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0026, outputValues));
        }

        // Contains exactly one non-negative entry for each group in the scenario P&L map.
        return varRiskByAggregationGroup;
    }

    /**
     * 損益の小さい順にシナリオ使用数分の損益を合計する
     * @param scenarioUseRoundup
     *          シナリオ使用数（繰り上げ）
     * @param scenarioPnl
     *          集約グループ別のシナリオ別損益
     * @param loopKey1
     *          集約グループ
     * @param scenarioUseDecimal
     *          シナリオ使用数（小数点）
     * @return 損益の合計
     */
    private static double sumScenarioPnl(final long scenarioUseRoundup,
            final Map<String, Long> scenarioPnl,
            final String loopKey1,
            final double scenarioUseDecimal) {
        // Sorting in ascending order puts the largest losses first, so the loop takes the
        // scenarioUseRoundup worst outcomes. Ties do not change the sum, because equal values are
        // interchangeable.
        double sum = 0.0;

        // 損益を値の昇順でソートしておく
        List<Map.Entry<String, Long>> entries = scenarioPnl
                .entrySet().stream().sorted(Map.Entry.comparingByValue())
                .collect(Collectors.toList());

        // 損益を積み上げる
        for (int i = 0; i < scenarioUseRoundup; i++) {
            // entries must hold at least scenarioUseRoundup items, which is the case for any
            // confidence level of at least 0, since the rounded-up count then does not exceed the
            // scenario count. With a count of 0, the loop never runs and the sum is 0.0.
            long scenarioPnlInt = entries.get(i).getValue();
            // 最後の損益以外はそのまま積み上げる
            if (i < scenarioUseRoundup - 1) {
                // トレースログを出力する。
                if (log.isTraceEnabled()) {
                    String inputValues = "loopKey1: " + loopKey1
                            + "; sum: " + sum
                            + "; scenarioPnl: " + scenarioPnlInt;
                    String outputValues = "sum: " + sum;
                    log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
                }

                // in:損益 out:損益の積み上げ
                sum += scenarioPnlInt;

                // トレースログを出力する。
                if (log.isTraceEnabled()) {
                    String outputValues = "sum: " + sum;
                    log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));
                }
            }
            // 最後の損益の処理
            else if (i == scenarioUseRoundup - 1) {
                // 小数点部分がある場合は最後の損益に小数点部分を乗じる
                if (scenarioUseDecimal != 0) {
                    // トレースログを出力する。
                    if (log.isTraceEnabled()) {
                        String inputValues = "loopKey1: " + loopKey1
                                + "; scenarioUseDecimal: " + scenarioUseDecimal
                                + "; scenarioPnl: " + scenarioPnlInt;
                        String outputValues = "scenarioPnlLast: " + 0.0;
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
                    }

                    // in:小数点 out:今IndexのScenarioPnlに小数点をかけて計算する
                    double scenarioPnlLast = scenarioUseDecimal * scenarioPnlInt;

                    // トレースログを出力する。
                    if (log.isTraceEnabled()) {
                        String outputValues = "scenarioPnlLast: " + scenarioPnlLast;
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));

                        outputValues = "sum: " + sum;
                        String inputValues = "sum: " + sum
                                + "; scenarioPnlLast: " + scenarioPnlLast;
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
                    }

                    // in:小数点かけた求めた損益 out:足し算最後の結果
                    sum += scenarioPnlLast;

                    // トレースログを出力する。
                    if (log.isTraceEnabled()) {
                        String outputValues = "sum: " + sum;
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));
                    }
                } else {
                    // 小数点が０の場合はそのまま損益の足し算する
                    // トレースログを出力する。
                    if (log.isTraceEnabled()) {
                        String inputValues = "sum: " + sum
                                + "; scenarioPnl: " + scenarioPnlInt;
                        String outputValues = "sum: " + sum;
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
                    }

                    // in:損益 out:損益の積み上げ
                    sum += scenarioPnlInt;

                    // トレースログを出力する。
                    if (log.isTraceEnabled()) {
                        String outputValues = "sum: " + sum;
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));
                    }
                }
            }
        }

        // For example, sorted values -100, -80, -60 with a rounded-up count of 3 and a fraction of
        // 0.5 give -100 − 80 − 30 = -210. When the fraction is 0, the last value is added in full.
        return sum;
    }
}
