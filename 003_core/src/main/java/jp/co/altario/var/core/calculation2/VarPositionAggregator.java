/*
 * Accumulates tail results for individual positions into maps owned by the caller.
 * addLongPositions and addShortPositions take each position on its own, wrap it in a single-entry
 * map (short amounts negated) and run calculateScenarioResult. That chains historical scenario
 * building, scenario map conversion, stress aggregation, merging, tail averaging and the offset
 * step. From each run they take the first key of the result map and of the sign map, adding its
 * value to the matching entry in hsVarRetMap or hsVarSignRetMap or creating that entry. Both add
 * methods change those maps in place and return nothing, so repeated calls keep adding to the same
 * totals.
 */
package jp.co.altario.var.core.calculation2;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.Step6RetDto;
import jp.co.altario.var.core.dto.Step5RetDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.dto.VarPfVarDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VarPositionAggregator {
    public static final Logger logger = LoggerFactory.getLogger(VarPositionAggregator.class);
    private static final VarPositionAggregator instance = new VarPositionAggregator();

    private VarPositionAggregator() { }

    public static VarPositionAggregator getInstance() {
        return instance;
    }

    /**
     * For each long position, runs the whole chain on that position alone, then adds the first
     * result entry into hsVarRetMap and the first sign entry into hsVarSignRetMap. A null
     * longPositionMap leaves both maps unchanged; both target maps must be non-null and writable.
     */
    public static void addLongPositions(Map<String, Long> longPositionMap,
                                       BpfDto bpfDto,
                                       VarPfDto varPfDto,
                                       Map<String, Long> hsVarRetMap,
                                       Map<String, Long> hsVarSignRetMap) {

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0086));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0086,
                    "longPositionMap: " + longPositionMap + "; " +
                            "hsVarRetMap: " + hsVarRetMap + "; " +
                            "hsVarSignRetMap: " + hsVarSignRetMap));
        }

        long calculationValue;
        long calcSignValue;

        if (longPositionMap != null) {
            for (Map.Entry<String, Long> loopPositionMap : longPositionMap.entrySet()) {
                String loopKey1 = loopPositionMap.getKey();
                long longRetValue = loopPositionMap.getValue();

                Map<String, Long> longRiskPositionMap = new HashMap<>();
                // One position per run, so each position gets its own tail figure before the
                // figures are summed.
                longRiskPositionMap.put(loopKey1, longRetValue);

                Step6RetDto calcResult = calculateScenarioResult(longRiskPositionMap, bpfDto, varPfDto);
                Map<String, Long> hsCalculationRetMap = calcResult.hsCalculationRetMap;
                Map<String, Long> hsCalculationSignRetMap = calcResult.hsCalculationSignRetMap;

                // Only the first key in the result map's iteration order is used. The result map
                // must be non-empty, since toArray()[0] on an empty key set throws
                // ArrayIndexOutOfBoundsException.
                String loopKey2 = hsCalculationRetMap.keySet().toArray()[0].toString();
                // longRetValue is reused: from here on it holds the calculated figure, not the
                // position amount.
                longRetValue = hsCalculationRetMap.get(loopKey2);

                if (hsVarRetMap.containsKey(loopKey2)) {
                    long hsRetValue = hsVarRetMap.get(loopKey2);

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "loop Key1: " + loopKey1 + "; " +
                                        "loop Key2: " + loopKey2 + "; " +
                                        "longRetValue: " + longRetValue + "; " +
                                        "hsRetValue: " + hsRetValue,
                                "calculationValue: 0"));
                    }

                    // Adds the new figure to the running total, e.g. 120 already stored plus 30
                    // gives 150.
                    calculationValue = longRetValue + hsRetValue;

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                "calculationValue: " + calculationValue));
                    }

                    hsVarRetMap.replace(loopKey2, calculationValue);
                } else {
                    // The first figure for this key starts its total.
                    hsVarRetMap.put(loopKey2, longRetValue);
                }

                // Taken from the sign map's own iteration order, separately from loopKey2, so the
                // two keys need not match.
                String loopKey3 = hsCalculationSignRetMap.keySet().toArray()[0].toString();
                long longRetSignValue = hsCalculationSignRetMap.get(loopKey3);

                if (hsVarSignRetMap.containsKey(loopKey3)) {
                    long hsSignRetValue = hsVarSignRetMap.get(loopKey3);

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "loop Key1: " + loopKey1 + "; " +
                                        "loop Key2: " + loopKey3 + "; " +
                                        "longSignRetValue: " + longRetSignValue + "; " +
                                        "hsSignRetValue: " + hsSignRetValue,
                                "calcSignValue: 0"));
                    }

                    calcSignValue =  longRetSignValue + hsSignRetValue;

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                "calcSignValue: " + calcSignValue));
                    }

                    hsVarSignRetMap.replace(loopKey3, calcSignValue);
                } else {
                    hsVarSignRetMap.put(loopKey3, longRetSignValue);
                }
            }
        }

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0087));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0087,
                    "hsVarRetMap: " + hsVarRetMap + "; " +
                            "hsVarSignRetMap: " + hsVarSignRetMap));
        }
    }

    /**
     * Same accumulation as addLongPositions, except each amount is negated before the chain runs,
     * so a short of 100 is evaluated as a position of -100.
     */
    public static void addShortPositions(Map<String, Long> shortPositionMap,
                                   BpfDto bpfDto,
                                   VarPfDto varPfDto,
                                   Map<String, Long> hsVarRetMap,
                                   Map<String, Long> hsVarSignRetMap) {

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0088));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0088,
                    "shortPositionMap: " + shortPositionMap + "; " +
                            "hsVarRetMap: " + hsVarRetMap + "; " +
                            "hsVarSignRetMap: " + hsVarSignRetMap));
        }

        long calculationValue;
        long calcSignValue;

        if (shortPositionMap != null) {
            for (Map.Entry<String, Long> loopPositionMap : shortPositionMap.entrySet()) {
                String loopKey1 = loopPositionMap.getKey();
                long shortRetValue = loopPositionMap.getValue();

                Map<String, Long> shortRiskPositionMap = new HashMap<>();
                // This negation is the only difference from the long path.
                shortRiskPositionMap.put(loopKey1, -shortRetValue);

                Step6RetDto calcResult = calculateScenarioResult(shortRiskPositionMap, bpfDto, varPfDto);
                Map<String, Long> hsCalculationRetMap = calcResult.hsCalculationRetMap;
                Map<String, Long> hsCalculationSignRetMap = calcResult.hsCalculationSignRetMap;

                String loopKey2 = hsCalculationRetMap.keySet().toArray()[0].toString();
                // shortRetValue is reused: from here on it holds the calculated figure.
                shortRetValue = hsCalculationRetMap.get(loopKey2);

                if (hsVarRetMap.containsKey(loopKey2)) {
                    long hsRetValue = hsVarRetMap.get(loopKey2);

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "loop Key1: " + loopKey1 + "; " +
                                        "loop Key2: " + loopKey2 + "; " +
                                        "shortRetValue: " + shortRetValue + "; " +
                                        "hsRetValue: " + hsRetValue,
                                "calculationValue: 0"));
                    }

                    calculationValue = shortRetValue + hsRetValue;

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                "calculationValue: " + calculationValue));
                    }

                    hsVarRetMap.replace(loopKey2, calculationValue);
                } else {
                    hsVarRetMap.put(loopKey2, shortRetValue);
                }
                // As on the long path, the sign key comes from the sign map's own first entry.
                String loopKey3 = hsCalculationSignRetMap.keySet().toArray()[0].toString();
                long shortRetSignValue = hsCalculationSignRetMap.get(loopKey3);

                if (hsVarSignRetMap.containsKey(loopKey3)) {
                    long hsSignRetValue = hsVarSignRetMap.get(loopKey3);

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "loop Key1: " + loopKey1 + "; " +
                                        "loop Key2: " + loopKey3 + "; " +
                                        "shortSignRetValue: " + shortRetSignValue + "; " +
                                        "hsSignRetValue: " + hsSignRetValue,
                                "calcSignValue: 0"));
                    }

                    calcSignValue = shortRetSignValue + hsSignRetValue;

                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                "calcSignValue: " + calcSignValue));
                    }

                    hsVarSignRetMap.replace(loopKey3, calcSignValue);
                } else {
                    hsVarSignRetMap.put(loopKey3, shortRetSignValue);
                }
            }
        }
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0089));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0089,
                    "hsVarRetMap: " + hsVarRetMap + "; " +
                            "hsVarSignRetMap: " + hsVarSignRetMap));
        }
    }

    /**
     * Runs the chain for the given positions. Historical scenario values are built from the
     * instrument map, the historical map and the positions, then reshaped into a key-to-scenario
     * map, while stress values are aggregated separately. The tail averaging then reads
     * scenarioMap, and the offset step applies the portfolio's HS ratio map.
     */
    public static Step6RetDto calculateScenarioResult(Map<String, Long> positionMap,
                                                     BpfDto bpfDto,
                                                     VarPfDto varPfDto) {

        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap;
        bpfInstrumentDtoMap = bpfDto.getBpfInstrumentDtoMap();

        Map<String, VarPfVarDto> varPfVarDtoMap;
        varPfVarDtoMap = varPfDto.getVarPfVarDtoMap();

        Map<String, Map<String, Map<String, Long>>> historicalScenarioMap = HistoricalCalcBuilder.calculateStep1(bpfInstrumentDtoMap, bpfDto.getBpfHistoricalHsplDoubleMap(), positionMap);
        Map<String, Map<String, Long>> scenarioMap = ScenarioMapConverter.calculateStep2(historicalScenarioMap);
        Map<String, Map<String, Map<String, Long>>> stressPnlMap;
        stressPnlMap = PnlAggregator.getInstance().aggregateScenarioPnl(bpfInstrumentDtoMap, bpfDto.getBpfStressHsplDoubleMap(), positionMap);

        // Runs between building scenarioMap and averaging it, and takes scenarioMap as one of its
        // arguments.
        VarPfMerger.merge(stressPnlMap, varPfVarDtoMap, scenarioMap);

        // getInstance() only serves as the receiver here; both calculate methods are static.
        Step5RetDto step5RetDto = ScenarioAverageCalculator.getInstance().calculateScenarioAverages(scenarioMap, varPfVarDtoMap);
        Step6RetDto calcResult = Step6Calculator.getInstance().calculateStep6(step5RetDto, varPfDto.getHsRatioDtoMap());

        return calcResult;
    }
}
