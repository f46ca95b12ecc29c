/*
 * Computes scenario PnL for each held instrument and nests it by aggregation group, then
 * instrument key, then scenario key. aggregateScenarioPnl first calls buildPositions, which joins
 * the three input maps on instrument key into StressPnlDto records. It then passes those records
 * to groupByAggregationGroup, which multiplies each position by every per-unit scenario PnL and
 * files the results. All the work is done in static methods that share only the logger.
 */
package jp.co.altario.var.core.calculation2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.StressPnlDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PnlAggregator {

    private static final Logger logger = LoggerFactory.getLogger(PnlAggregator.class);

    /**
     * The singleton has no instance fields, so callers can use the static aggregateScenarioPnl
     * without going through getInstance.
     */
    private static final PnlAggregator instance = new PnlAggregator();

    private PnlAggregator() {
    }

    public static PnlAggregator getInstance() {
        return instance;
    }

    /**
     * Returns scenario PnL keyed by aggregation group, then by instrument key, then by scenario key.
     */
    public static Map<String, Map<String, Map<String, Long>>> aggregateScenarioPnl(
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
        Map<String, Map<String, Long>> bpfStressHsplDoubleMap,
        Map<String, Long> positionMap
    ) {
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0019));

        // The guard keeps the concatenation of the three whole maps from being built when trace
        // logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0019, "bpfInstrumentDtoMap: "+bpfInstrumentDtoMap+"; bpfStressHsplDoubleMap: "+bpfStressHsplDoubleMap+"; positionMap: "+positionMap));
        }

        List<StressPnlDto> positions = buildPositions(
            bpfInstrumentDtoMap,
            bpfStressHsplDoubleMap,
            positionMap
        );

        Map<String, Map<String, Map<String, Long>>> step3RetThreeMap = groupByAggregationGroup(positions);

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0020));

        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0020, "step3RetThreeMap: "+step3RetThreeMap));
        }

        return step3RetThreeMap;
    }

    private static List<StressPnlDto> buildPositions(
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
        Map<String, Map<String, Long>> bpfStressHsplDoubleMap,
        Map<String, Long> positionMap
    ) {
        var positions = new ArrayList<StressPnlDto>();
        // Iteration follows positionMap, so an instrument that has scenario PnL but no position
        // entry never appears in the result.
        for (var entry : positionMap.entrySet()) {
            var key = entry.getKey();
            // Positions without stress PnL are skipped, so the output holds only keys present in
            // both positionMap and bpfStressHsplDoubleMap.
            if (!bpfStressHsplDoubleMap.containsKey(key)) continue;

            // Precondition: every key that passes the check above needs an entry in
            // bpfInstrumentDtoMap, because getAggregationGroup is called on this value.
            var bpfInstrumentDto = bpfInstrumentDtoMap.get(key);
            var scenarioPnlMap = bpfStressHsplDoubleMap.get(key);
            long position = entry.getValue();

            var positionPnl = new StressPnlDto();
            positionPnl.instrumentCode = key;
            positionPnl.position = position;
            positionPnl.bpfStressHsplByScenarioId = scenarioPnlMap;
            positionPnl.aggregationGroup = bpfInstrumentDto.getAggregationGroup();

            positions.add(positionPnl);
        }
        return positions;
    }

    private static Map<String, Map<String, Map<String, Long>>> groupByAggregationGroup(
        List<StressPnlDto> positions
    ) {
        var result = new HashMap<String, Map<String, Map<String, Long>>>();

        for (var p : positions) {
            var scenarioPnlMap = p.bpfStressHsplByScenarioId;
            var position = p.position;
            var aggrGroup = p.aggregationGroup;
            var instrumentCode = p.instrumentCode;

            // A fresh map is built per instrument, so the scenario map from the input stays as it
            // was.
            var scenarioPnl = new HashMap<String, Long>();
            for (var e : scenarioPnlMap.entrySet()) {
                var loopKey = e.getKey();
                long unitPnl = e.getValue();

                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "loopKey: "+loopKey+"; position: "+position+"; unitPnl: "+unitPnl, "scenarioPnl"+": "+"0"));
                }

                // Scenario PnL is position times unit PnL, for example 3 times -250 gives -750.
                // The long product wraps silently if it exceeds the long range.
                long scenarioPnlValue = (position * unitPnl);
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "scenarioPnl"+": "+scenarioPnlValue));
                }

                scenarioPnl.put(loopKey, scenarioPnlValue);
            }

            // The first instrument seen in a group creates that group's inner map. Each instrument
            // key occurs once, since the keys come from positionMap, so a put never replaces an
            // earlier instrument.
            if (!result.containsKey(aggrGroup)) {
                var instrumentPnlMap = new HashMap<String, Map<String, Long>>();
                instrumentPnlMap.put(instrumentCode, scenarioPnl);
                result.put(aggrGroup, instrumentPnlMap);
            } else {
                var existingGroupMap = result.get(aggrGroup);
                // The existing group map is copied and extended, then swapped in, so instruments
                // already filed under the group are kept.
                var instrumentPnlMap = new HashMap<String, Map<String, Long>>(existingGroupMap);
                instrumentPnlMap.put(instrumentCode, scenarioPnl);
                result.replace(aggrGroup, instrumentPnlMap);
            }
        }

        return result;
    }
}
