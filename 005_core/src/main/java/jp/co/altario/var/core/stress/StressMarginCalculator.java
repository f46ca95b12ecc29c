/*
 * Computes the stress add-on margin for each aggregation group by running the three steps of
 * StressMarginSteps on the position types "Net", "Long" and "Short" found in the input. Net
 * positions go through the steps as one map. Long and Short positions go through them one
 * instrument at a time, and their partial results are merged. Each side's result is reshaped to
 * aggregation group, then position type, then key to value, and all sides are merged into the one
 * returned map.
 */
package jp.co.altario.var.core.stress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.StressAddOnMarginInDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.math.StressAddOnMarginCalculator;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that performs material calculations related to Stress addon margin.<br>
 * <hr>
 */
public final class StressMarginCalculator implements StressAddOnMarginCalculator {
	/** LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(StressMarginCalculator.class);

	/** INSTANCE. */
	private static final StressMarginCalculator INSTANCE = new StressMarginCalculator();

	/**
	 * Constructor.
	 */
	private StressMarginCalculator() {
		super();
	}

	/**
	 * '#getInstance' method.
	 *
	 * @return StressMarginCalculator
	 */
	public static StressMarginCalculator getInstance() {
		// The single instance is built when the class is initialised, and calculate keeps all its
		// working data in locals, so one instance serves every call.
		return INSTANCE;
	}

	/**
	 * 'Calculate' method.
	 *
	 * @param stressAddOnMarginInDto StressAddOnMarginInDto
	 * @return Map<String, Map<String, Map<String, Long>>>
	 */
	@Override
	public final Map<String, Map<String, Map<String, Long>>> calculate(StressAddOnMarginInDto stressAddOnMarginInDto) {
		LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0090));
		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR009, "stressAddOnMarginInDto: " + stressAddOnMarginInDto));
		}

		SpfDto spfDto = stressAddOnMarginInDto.spfDto;
		BpfDto bpfDto = stressAddOnMarginInDto.bpfDto;
		// Maps each position type to instrument codes and position sizes; calculateSide reads
		// scenario values and thresholds from spfDto and aggregation groups from bpfDto.
		Map<String, Map<String, Long>> stressAddOnMarginPositionDtoMap = stressAddOnMarginInDto.stressAddOnMarginPositionDtoMap;
		// Maps group to position type to values. Each side writes under its own position-type key,
		// so merging sides with putAll never overwrites another side; for example, group G can end
		// as {Net={*=120}, Long={A=30}}.
		Map<String, Map<String, Map<String, Long>>> retMap = new HashMap<>();

		// Sides run in the fixed order Net, Long, Short. A type missing from the input map is
		// skipped and any other key is ignored, so an input with none of the three yields an empty
		// map.
		Stream.of("Net", "Long", "Short")
				.filter(stressAddOnMarginPositionDtoMap::containsKey)
				.map(positionType -> {
					Map<String, Map<String, Long>> sideResult;
					Map<String, Long> positionMap = stressAddOnMarginPositionDtoMap.get(positionType);
					MessageCode startMessageCode;
					MessageCode endMessageCode;
					if (positionType.equals("Net")) {
						startMessageCode = MessageCode.ENUM_DEBUG_D0084;
						endMessageCode = MessageCode.ENUM_DEBUG_D0085;
					} else if (positionType.equals("Long")) {
						startMessageCode = MessageCode.ENUM_DEBUG_D0086;
						endMessageCode = MessageCode.ENUM_DEBUG_D0087;
					} else {
						startMessageCode = MessageCode.ENUM_DEBUG_D0088;
						endMessageCode = MessageCode.ENUM_DEBUG_D0089;
					}
					LOGGER.debug(PropertyUtil.getMessageInfo(startMessageCode));
					// For Net, every instrument of a group is summed into one value keyed "*". For
					// Long and Short, each instrument goes through the steps alone, so a group
					// keeps one value per instrument code instead of netting them. Because the
					// instrument codes are distinct, the merging putAll does not overwrite.
					if (positionType.equals("Net")) {
						sideResult = calculateSide(positionType, positionMap, spfDto, bpfDto);
					} else {
						sideResult = new HashMap<>();
						// Long and Short positions are calculated one instrument at a time
						positionMap.entrySet().stream()
								.map(this::singleEntryMap)
								.map(entry -> calculateSide(positionType, entry, spfDto, bpfDto))
								.forEach(partialResult -> partialResult.forEach((aggregationGroup, value) -> sideResult.computeIfAbsent(aggregationGroup, k -> new HashMap<>()).putAll(value)));
					}
					LOGGER.debug(PropertyUtil.getMessageInfo(endMessageCode));
					// aggregation group -> position type -> scenario values
					return sideResult.entrySet().stream()
							.collect(Collectors.toMap(Entry::getKey, entry -> {
								Map<String, Long> value = entry.getValue();
								// Wraps the group's values under the current position type, so the
								// final merge can place several sides side by side in the same
								// group.
								Map<String, Map<String, Long>> tempMap = new HashMap<>();
								tempMap.computeIfAbsent(positionType, k -> new HashMap<>())
										.putAll(value);
								return tempMap;
							}));

				}).forEach(resultSide -> resultSide.forEach((aggregationGroup, value) -> retMap.computeIfAbsent(aggregationGroup, k -> new HashMap<>()).putAll(value)));

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010, "stressAddOnMarginCalculationRetMap: " + retMap));
		}
		LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0091));
		return retMap;
	}

	/**
	 * Calculate side method.
	 *
	 * @param positionType String
	 * @param positionMap Map<String, Long>
	 * @param spfDto SpfDto
	 * @param bpfDto BpfDto
	 * @return Map<String, Map<String, Long>>
	 */
	private static Map<String, Map<String, Long>> calculateSide(
			String positionType,
			Map<String, Long> positionMap,
			SpfDto spfDto,
			BpfDto bpfDto
	) {
		Map<String, Map<String, Long>> resultMap;
		// The steps must run in this order because each takes the previous result: first scenario
		// values weighted by position, then the negated worst scenario sum per group, then that
		// amount less the group's threshold.
		StressMarginSteps stressMarginSteps = StressMarginSteps.getInstance();
		Map<String, List<Long>> step1Result = stressMarginSteps.weightByPosition(positionMap, spfDto.getSpfSamUnitplsMap(), positionType);
		Map<String, Map<String, Long>> step2Result = stressMarginSteps.groupByAggregation(step1Result, bpfDto.getBpfInstrumentDtoMap(), positionType);
		resultMap = stressMarginSteps.applyThresholds(step2Result, spfDto.getSpfSamThresholdMap());

		return resultMap;
	}

	/**
	 * single Entry Map method.
	 *
	 * @param entry entry.
	 * @return Map<String, Long>
	 */
	private Map<String, Long> singleEntryMap(Entry<String, Long> entry) {
		Map<String, Long> retMap;

		// A one-entry map lets calculateSide, which takes a whole position map, be reused for a
		// single instrument.
		retMap = new HashMap<>();
		retMap.put(entry.getKey(), entry.getValue());

		return retMap;
	}

}
