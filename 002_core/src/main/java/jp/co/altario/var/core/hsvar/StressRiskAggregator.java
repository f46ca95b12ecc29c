/*
 * Turns per-instrument stress PnL tables into stress risk grouped by aggregation group. aggregate
 * passes the instrument details, the unit PnL maps keyed by scenario id, and the positions to
 * collectPositions, which joins them by instrument code into StressPnlDto records. aggregatePnl
 * then scales each unit PnL by its position and files the result in a RiskByGroup. Both helpers
 * are static and hold no state, so each call builds a fresh result.
 */
package jp.co.altario.var.core.hsvar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.StressPnlDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class StressRiskAggregator
        implements StressSimulator {
    @Override
    public final RiskByGroup aggregate(
            final Map<String, BpfInstrumentDto> bpfInstrumentDtoByInstCode,
            final Map<String, Map<String, Long>> bpfStrHsplDoubleByScenarioIdByInstCode,
            final Map<String, Long> positionsByInstrumentCode) {

        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0019));

        // The guard keeps the string concatenation of all three maps from running when trace
        // logging is off.
        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(
                    MessageCode.ENUM_TRACE_T0019,
                    "bpfInstrumentDtoByInstCode: "
                            + bpfInstrumentDtoByInstCode
                            + "; bpfStrHsplDoubleByScenarioIdByInstCode: "
                            + bpfStrHsplDoubleByScenarioIdByInstCode
                            + "; positionsByInstrumentCode: "
                            + positionsByInstrumentCode));
        }

        // Positions with no scenario PnL entry are dropped here, so the list may be shorter than
        // the positions map or even empty, in which case the returned RiskByGroup receives no
        // addRisk calls.
        List<StressPnlDto> positionList = StressRiskAggregator.collectPositions(
                bpfInstrumentDtoByInstCode, bpfStrHsplDoubleByScenarioIdByInstCode,
                positionsByInstrumentCode);

        RiskByGroup aggGroupInstStressRisk
                = StressRiskAggregator.aggregatePnl(positionList);

        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0020));

        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(
                    MessageCode.ENUM_TRACE_T0020,
                    "aggGroupInstStressRisk: "
                            + aggGroupInstStressRisk));
        }
        return aggGroupInstStressRisk;
    }

    private static List<StressPnlDto> collectPositions(
            final Map<String, BpfInstrumentDto> bpfInstrumentDtoByInstCode,
            final Map<String, Map<String, Long>> bpfStrHsplDoubleByScenarioIdByInstCode,
            final Map<String, Long> positionsByInstrumentCode) {

        // CHECKSTYLE.OFF: LineLength
        List<StressPnlDto> positionList
                = new ArrayList<>();

        // Walks positions rather than instruments, so an instrument that has scenario data but no
        // position never reaches the result.
        for (Map.Entry<String, Long> entry : positionsByInstrumentCode.entrySet()) {
            String instrumentCode = entry.getKey();
            if (bpfStrHsplDoubleByScenarioIdByInstCode.containsKey(instrumentCode)) {
                BpfInstrumentDto bpfInstrumentDto = bpfInstrumentDtoByInstCode.get(instrumentCode);
                // The inner map is copied into a new HashMap so the record does not hold the
                // caller's map instance.
                Map<String, Long> bpfStressHsplByScenarioId = new HashMap<>(
                        bpfStrHsplDoubleByScenarioIdByInstCode.get(instrumentCode));
                Long position = entry.getValue();
                StressPnlDto stressPnlDto = new StressPnlDto();
                stressPnlDto.setInstrumentCode(instrumentCode);
                stressPnlDto.setPosition(position.longValue());
                stressPnlDto.setBpfStressHsplByScenarioId(bpfStressHsplByScenarioId);
                // The aggregation group comes from the instrument details map, looked up by the
                // same instrument code, and decides which group this instrument's risk is added
                // to.
                stressPnlDto.setAggregationGroup(bpfInstrumentDto.getAggregationGroup());
                positionList.add(stressPnlDto);
            }
        }
        // CHECKSTYLE.ON: LineLength

        return positionList;
    }

    /**
     * Converts each record's unit PnL per scenario into position-weighted PnL and adds it to one
     * RiskByGroup, with one addRisk call per instrument under its aggregation group.
     */
    private static RiskByGroup aggregatePnl(
            final List<StressPnlDto> pnlList) {
        // CHECKSTYLE.OFF: LineLength
        RiskByGroup riskByGroup = new RiskByGroup();

        for (StressPnlDto stressPnlDto : pnlList) {
            Map<String, Long> bpfStressHsplByScenarioId
                    = stressPnlDto.getBpfStressHsplByScenarioId();
            long position = stressPnlDto.getPosition();
            String aggregationGroup = stressPnlDto.getAggregationGroup();
            String instrumentCode = stressPnlDto.getInstrumentCode();

            // A fresh map per instrument, so scaled values for one instrument never overwrite
            // another's entries under the same scenario id.
            Map<String, Long> scenarioPnl = new HashMap<>();
            for (Map.Entry<String, Long> entry : bpfStressHsplByScenarioId.entrySet()) {
                String loopKey = entry.getKey();
                long unitPnl = entry.getValue();
                if (log.isTraceEnabled()) {
                    log.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR001,
                            "loopKey: " + loopKey
                                    + "; position: " + position
                                    + "; unitPnl: " + unitPnl,
                            "scenarioPnl: 0"));
                }
                // Scenario PnL equals unit PnL times position; for example, unit PnL 120 and
                // position -3 give -360 for that scenario. Long multiplication wraps on overflow
                // without raising an error.
                unitPnl *= position;
                if (log.isTraceEnabled()) {
                    log.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR002,
                            "scenarioPnl: " + unitPnl));
                }
                scenarioPnl.put(loopKey, Long.valueOf(unitPnl));
            }
            riskByGroup.addRisk(aggregationGroup, instrumentCode, scenarioPnl);
        }

        return riskByGroup;
    }
}
