/*
 * Turns each key's scenario profit-and-loss values into a tail-average figure.
 * calculateScenarioAverages walks the keys of step2RetMap and reads each key's confidence level
 * from varPfVarDtoMap. From that it works out how many of the worst scenarios to use, which may be
 * a fractional count. sumScenarioPnl sorts the values ascending and sums that many of the worst,
 * weighting the last one by the fraction. The negated average becomes the key's entry in
 * hsCalculationRetMap, with a floor of zero; top-level keys with no underscore-suffixed children
 * also get the value without the floor in hsCalculationSignRetMap. Both maps go back in a fresh
 * Step5RetDto, and nothing is kept between calls.
 */
package jp.co.altario.var.core.calculation2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jp.co.altario.var.core.dto.Step5RetDto;
import jp.co.altario.var.core.dto.VarPfVarDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScenarioAverageCalculator {
    private static final Logger logger = LoggerFactory.getLogger(ScenarioAverageCalculator.class);
    /**
     * The shared instance holds no fields; every method is static, so calls through getInstance()
     * behave the same as calls on the class.
     */
    private static final ScenarioAverageCalculator instance = new ScenarioAverageCalculator();

    private ScenarioAverageCalculator() { }

    public static ScenarioAverageCalculator getInstance() {
        return instance;
    }

    /**
     * Expects every key of step2RetMap to have an entry in varPfVarDtoMap. Each inner map must
     * hold at least as many scenarios as the rounded-up count derived from its confidence level,
     * because sumScenarioPnl indexes the sorted list up to that count.
     */
    public static Step5RetDto calculateScenarioAverages(Map<String, Map<String, Long>> step2RetMap,
                                                        Map<String, VarPfVarDto> varPfVarDtoMap) {
        Step5RetDto step5RetDto = new Step5RetDto();
        // Per key: the negated tail average rounded up, or 0 when that value is not positive.
        Map<String, Long> calcRetMap = new HashMap<>();
        // Only top-level keys without children go here; the rounded value has no zero floor, so it
        // can be zero or negative.
        Map<String, Long> calcSignRetMap = new HashMap<>();

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0025));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0025, "step2RetMap: " + step2RetMap));
        }

        // These are declared outside the loop, so the trace logged before scenarioUse is
        // recomputed shows the previous key's value (0 for the first key).
        double scenarioUse = 0;
        double scenarioUseDecimal = 0;
        long scenarioUseRoundup = 0;
        double confidenceLevel;
        double average;
        double averageReverse;
        long averageRoundUp = 0;
        double sum;

        for (Map.Entry<String, Map<String, Long>> scenarioEntry : step2RetMap.entrySet()) {
            String loopKey1 = scenarioEntry.getKey();
            // Used as a percentage below, e.g. 99 keeps the worst 1% of scenarios.
            confidenceLevel = varPfVarDtoMap.get(loopKey1).getConfidenceLevel();

            // Define the depth of recursive
            int depth = loopKey1.split("_").length - 1;

            Map<String, Long>scenarioPnlMap = scenarioEntry.getValue();
            // Working copy of the key's scenario-to-value map; its size is the scenario count, and
            // its values are what gets sorted and summed.
            Map<String, Long> scenarioMap = new HashMap<>(scenarioPnlMap);

            int scenarioCount = scenarioMap.size();

            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                        "scenarioCount: " + scenarioCount + "; " +
                                "confidenceLevel: " + confidenceLevel,
                        "scenarioUse: " + scenarioUse));
            }

            // Number of worst scenarios to average, possibly fractional: 250 scenarios at
            // confidence 99 give 250 * 0.01 = 2.5.
            scenarioUse = scenarioCount * ((100 - confidenceLevel) / 100);

            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                        "scenarioUse: " + scenarioUse));
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                        "scenarioUse: " + scenarioUse,
                        "scenarioUseDecimal: " + scenarioUseDecimal));
            }

            // Fractional part of the number of scenarios to use
            scenarioUseDecimal = (scenarioUse - (long)(scenarioUse));

            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                        "scenarioUseDecimal: " + scenarioUseDecimal));
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR005,
                        "scenarioUse: " + scenarioUse,
                        "scenarioUseRoundup: " + scenarioUseRoundup));
            }

            // Round-up
            scenarioUseRoundup = (long) Math.ceil(scenarioUse);

            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR006,
                        "scenarioUseRoundup: " + scenarioUseRoundup));
            }

            // With 2.5, the rounded-up count is 3 and the fraction is 0.5, so the two worst values
            // count fully and the third counts half.
            sum = sumScenarioPnl(scenarioUseRoundup, scenarioMap, loopKey1, scenarioUseDecimal);

            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                        "sum: " + sum + "; " +
                                "scenarioUse: " + scenarioUse,
                        "average: 0.0"));
            }

            // Divides by the unrounded count so that it matches the fractional weight: sorted
            // values -500, -300, -200 give sum -500 - 300 - 100 = -900, and average -900 / 2.5 =
            // -360.
            average = sum / scenarioUse;

            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                        "average: " + average));
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                        "average: " + average,
                        "averageReverse: 0.0"));
            }

            // Losses sort first as negative values, so negating turns a loss into a positive
            // figure, here 360.
            averageReverse = -average;

            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                        "averageReverse: " + averageReverse));
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR005,
                        "averageReverse: " + averageReverse,
                        "averageRoundUp: 0"));
            }

            // Rounds toward positive infinity: 360.2 becomes 361, while -0.5 becomes -0.0, which
            // casts to 0.
            averageRoundUp = (long) Math.ceil(averageReverse);

            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR006,
                        "averageRoundUp: " + averageRoundUp));
            }

            // Only a positive result is kept; if the worst tail is a net gain, the key records 0.
            if (averageReverse > 0) {
                calcRetMap.put(loopKey1, averageRoundUp);
            } else {
                calcRetMap.put(loopKey1, (long) 0);
            }

            // A key has a child group when another key starts with this key plus an underscore,
            // e.g. A_1 for A.
            boolean hasChildGroup = false;
            // This is the first key in the key set's iteration order; it is checked directly
            // because the toString search below only finds keys preceded by a comma and space.
            String loopKey2 = step2RetMap.keySet().toArray()[0].toString();

            // Condition 2: another key starts with this key followed by "_"
            if(!loopKey2.startsWith(loopKey1 + "_")) {
                // The key set's toString lists keys as [k1, k2, ...], so every key except the
                // first is preceded by ", ". A position above 0 means some later key begins with
                // this key and an underscore.
                if (step2RetMap.keySet().toString().indexOf(", " + loopKey1 + "_" ) >0) {
                    hasChildGroup = true;
                }
            } else {
                hasChildGroup = true;
            }

            // Only keys with no underscore (depth 0) and no children reach the sign map.
            if (depth == 0 && hasChildGroup == false) {
                calcSignRetMap.put(loopKey1, averageRoundUp);
            }
        }

        step5RetDto.hsCalculationRetMap = calcRetMap;
        step5RetDto.hsCalculationSignRetMap = calcSignRetMap;

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0026));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0026, "step5RetDto: " + step5RetDto));
        }

        return step5RetDto;
    }

    /**
     * Sorts the scenario values ascending and sums the first scenarioUseRoundup of them, most
     * negative first. Every one but the last counts fully, and the last is multiplied by
     * scenarioUseDecimal when that is non-zero. loopKey1 is used only in trace output.
     */
    private static double sumScenarioPnl(long scenarioUseRoundup,
                                        Map<String, Long> scenarioMap,
                                        String loopKey1,
                                        double scenarioUseDecimal) {

        // Ascending order puts the largest losses first; equal values may come in any order, which
        // leaves the sum unchanged.
        List<Map.Entry<String, Long>> scenarioList =
                scenarioMap.entrySet().stream()
                .sorted(Map.Entry.comparingByValue())
                .collect(Collectors.toList());

        double sum = 0;
        double scenarioPnlLast;
        long scenarioPnl;

        // Runs zero times when scenarioUseRoundup is 0, so the sum returned is 0.
        for (int i = 0; i < scenarioUseRoundup; i++) {
            scenarioPnl = scenarioList.get(i).getValue();

            if (i < (scenarioUseRoundup - 1)) {
                // Every used scenario except the last one counts fully
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey1: " + loopKey1 + "; " +
                                    "sum: " + sum + "; " +
                                    "scenarioPnl: " + scenarioPnl,
                            "sum: " + sum));
                }

                sum += scenarioPnl;

                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                            "sum: " + sum));
                }

            } else if (i == (scenarioUseRoundup - 1)) {
                // The last used scenario is weighted by the fractional part, if any

                if (scenarioUseDecimal != 0) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "loopKey1: " + loopKey1 + "; " +
                                        "scenarioUseDecimal: " + scenarioUseDecimal + "; " +
                                        "scenarioPnl: " + scenarioPnl,
                                "scenarioPnlLast: 0.0"));
                    }

                    // E.g. fraction 0.5 and value -200 add -100.
                    scenarioPnlLast = scenarioUseDecimal * scenarioPnl;

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                "scenarioPnlLast: " + scenarioPnlLast));
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "sum: " + sum + "; " +
                                        "scenarioPnlLast: " + scenarioPnlLast,
                                "sum: " + sum));
                    }

                    sum += scenarioPnlLast;

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                "sum: " + sum));
                    }

                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "sum: " + sum + "; " +
                                        "scenarioPnl: " + scenarioPnl,
                                "sum: " + sum));
                    }
                    // With no fractional part the count is whole, so the last scenario counts
                    // fully like the others.
                    sum += scenarioPnl;

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                "sum: " + sum));
                    }
                }
            }
        }
        return sum;
    }
}
