/*
 * Holds the three steps of the stress add-on margin, which the calculator calls in order, with
 * each step consuming the previous step's map. Step one turns each instrument's per-scenario unit
 * values into position-weighted values. Step two sums them per aggregation group and keeps the
 * negated smallest sum. Step three subtracts the group's threshold.
 */
package jp.co.altario.var.core.stress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.stream.Collectors;

import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that performs the steps of the Stress addon margin calculation.<br>
 * <hr>
 */
public final class StressMarginSteps {
	/** LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(StressMarginSteps.class);

	/** INSTANCE. */
	private static final StressMarginSteps INSTANCE = new StressMarginSteps();

	/**
	 * Constructor.
	 */
	private StressMarginSteps() {
		super();
	}

	/**
	 * '#getInstance' method.
	 *
	 * @return StressMarginSteps
	 */
	public static StressMarginSteps getInstance() {
		return INSTANCE;
	}

	/**
	 * 'weight by position' method.
	 *
	 * @param stressAddOnMarginPositionDtoMap Map<String, Long>
	 * @param spfSamUnitplsMap Map<String, Map<String, Long>>
	 * @param positionType String
	 * @return Map<String, List<Long>>
	 */
	public final Map<String, List<Long>> weightByPosition(Map<String, Long> stressAddOnMarginPositionDtoMap, Map<String, Map<String, Long>> spfSamUnitplsMap,
			String positionType) {
		Map<String, List<Long>> step1Result = new HashMap<>();
		LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0113));

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0001, new StringBuilder().append("StressAddOnMarginPositionDtoMap: ")
					.append(stressAddOnMarginPositionDtoMap).append("; spfSamUnitplsMap: ").append(spfSamUnitplsMap).append("; ").append(positionType).toString()));
		}

		// Each instrument code in the position map must be a key of spfSamUnitplsMap. Scenarios
		// are sorted by key in lexicographic String order, so index i names the same scenario for
		// every instrument, which step two relies on when it adds lists by index.
		stressAddOnMarginPositionDtoMap.forEach((instrumentCode, positionSize) -> {
			List<Long> weightedPosition = spfSamUnitplsMap.get(instrumentCode).entrySet().stream()
					.sorted(Entry.comparingByKey())
					.map(entry -> {
						Long scale = entry.getValue();
						// Short sizes are negated; Net and Long sizes are used as given. For
						// example, unit values {S1=-5, S2=3} with a Short size of 10 give [50,
						// -30]. Long multiplication wraps without error beyond its range.
						return scale * ("Short".equals(positionType) ? -positionSize : positionSize);
					}).collect(Collectors.toList());
			step1Result.put(instrumentCode, weightedPosition);
		});

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0002, "step1Result: " + step1Result));
		}
		LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0114));

		return step1Result;
	}

	/**
	 * 'Group by aggregation' method.
	 *
	 * @param positionSpfSamUnitplsMap Map<String, List<Long>>
	 * @param instrumentDtoMap Map<String, BpfInstrumentDto>
	 * @param positionType String
	 * @return Map<String, Map<String, Long>>
	 */
	public final Map<String, Map<String, Long>> groupByAggregation(
			Map<String, List<Long>> positionSpfSamUnitplsMap,
			Map<String, BpfInstrumentDto> instrumentDtoMap,
			String positionType
	) {
		Map<String, Map<String, Long>> step2Result = new HashMap<>();
		LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0115));

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0005, new StringBuilder().append("instrumentToScenarios: ").append(positionSpfSamUnitplsMap)
					.append("; bpfInstrumentMap: ").append(instrumentDtoMap).append("; ").append(positionType).toString()));
		}

		// Groups by the text before the first underscore of the instrument's aggregation group, so
		// "EQ_1" and "EQ_2" both fall under "EQ". Every instrument code must be a key of
		// instrumentDtoMap.
		positionSpfSamUnitplsMap.entrySet().stream()
				.collect(Collectors.groupingBy(entry -> instrumentDtoMap.get(entry.getKey()).getAggregationGroup().split("_")[0]))
				.forEach((aggregationGroup, entries) -> {
					// The sum list is sized by the group's first instrument. If a later instrument
					// has more scenarios, the extras are ignored; if it has fewer, get(i) throws.
					List<Long> values = new ArrayList<>(Collections.nCopies(entries.get(0).getValue().size(), 0L));
					// Ends as the code of the last instrument visited, which is the only
					// instrument when the calculator passes a single one.
					String instrumentKey = "";
					for (Entry<String, List<Long>> entry : entries) {
						instrumentKey = entry.getKey();
						for (int i = 0; i < values.size(); i++) {
							long value = entry.getValue().get(i);
							values.set(i, values.get(i) + value);
						}
					}
					// Net results are keyed "*" because they stand for the whole group rather than
					// one instrument.
					if (positionType.equals("Net")) {
						instrumentKey = "*";
					}
					// Each group key occurs once from groupingBy, so this stores one value per
					// group: the negated smallest sum, which is the worst scenario as a positive
					// amount. Sums [50, -30] store 30; if every sum is positive, the stored value
					// is negative.
					step2Result.computeIfAbsent(aggregationGroup, k -> new HashMap<>())
							.put(instrumentKey, -Collections.min(values));
				});

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0006, "step2Result: " + step2Result));
		}
		LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0116));

		return step2Result;
	}

	/**
	 * 'Apply thresholds' method.
	 *
	 * @param groupedBySiloScenarios Map<String, Map<String, Long>>
	 * @param spfSamThresholdMap Map<String, Long>
	 * @return Map<String, Map<String, Long>>
	 */
	public final Map<String, Map<String, Long>> applyThresholds(Map<String, Map<String, Long>> groupedBySiloScenarios, Map<String, Long> spfSamThresholdMap) {
		Map<String, Map<String, Long>> step3Result = new HashMap<>();
		LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0117));

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0007, new StringBuilder().append("step2Result: ").append(groupedBySiloScenarios)
					.append("; spfSamThresholdMap: ").append(spfSamThresholdMap).toString()));
		}

		groupedBySiloScenarios.forEach((aggregationGroup, scenarioValues) -> {
			// Thresholds are keyed by the same shortened group name. A group without a threshold
			// stops the whole calculation with IllegalStateException.
			long actualThreshold =
					Optional.ofNullable(spfSamThresholdMap.get(aggregationGroup)).orElseThrow(() -> new IllegalStateException(
							new StringBuilder().append("No such as silo(").append(aggregationGroup).append(") in the THRESHOLD record of SPF").toString()
					));
			// Every value of the group is reduced by the one threshold and may go below zero; for
			// example, 30 with a threshold of 20 gives 10, and with 50 gives -20.
			scenarioValues.forEach((scenario, value) -> step3Result.computeIfAbsent(aggregationGroup, k -> new HashMap<>()).put(scenario, value - actualThreshold));
		});

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0008, "step3Result: " + step3Result));
		}
		LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0118));

		return step3Result;
	}
}
