/*
 * Computes add-on charge amounts by running five stages in a fixed order, each taking the previous
 * stage's map plus parts of the ApfDto carried by the input: positions are weighted and summed per
 * aggregation group, passed through the threshold step, turned into risk amounts, reduced to one
 * rounded-up value per group and finally adjusted by ratios. The stage helpers keep no instance
 * state between calls, and the threshold map feeds both the second and third stages.
 */
package jp.co.altario.var.core.addoncharge;

import java.util.Map;

import jp.co.altario.var.core.dto.AddOnChargeInDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 追加証拠金額計算実装クラス.<br>
 */
@Slf4j
public final class AddOnChargeCalculatorImpl implements AddOnChargeCalculator {
	
	@Override
	public final Map<String, Long> calculate(final AddOnChargeInDto addOnChargeInDto) {
		Map<String, Long> addOnChargeCalculationRetMap  = null;
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0001));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR009,
					"addOnChargeInDto: " + addOnChargeInDto,
	                "addOnChargeCalculationRetMap: " + addOnChargeCalculationRetMap));
		}
		// The input and its apfDto must be non-null, since every later stage reads its reference
		// data from this one object.
		final ApfDto apfDto = addOnChargeInDto.apfDto;
		final PositionAggregator positionAggregator = PositionAggregator.getInstance();
		final Map<String, Map<String, Double>> step1RetMap = positionAggregator.aggregatePositions(
				apfDto.getApfAdjustmultiplierDtoMap(),
				addOnChargeInDto.addOnChargePositionDtoMap);
		final DeltaNetter deltaNetter = DeltaNetter.getInstance();
		final Map<String, Map<String, Double>> step2RetMap = deltaNetter.applyThreshold(step1RetMap,
				apfDto.getApfThresholdMap());
		final RiskValueCalculator riskValueCalculator = RiskValueCalculator.getInstance();
		final Map<String, Map<String, Double>> step3RetMap = riskValueCalculator
				.calculateRisks(step2RetMap, apfDto.getApfBplMap(), apfDto.getApfThresholdMap(),
						apfDto.getApfSystemValueMap(), apfDto.getApfDateDto());
		final RiskCeilingCalculator riskCeilingCalculator = RiskCeilingCalculator.getInstance();
		// From here on the values are whole numbers (Long), so the ratio stage works on rounded-up
		// amounts.
		final Map<String, Long> step4RetMap = riskCeilingCalculator.calculateRiskCeilings(step3RetMap);
		final RatioApplier ratioApplier = RatioApplier.getInstance();
		addOnChargeCalculationRetMap = ratioApplier.applyRatios(step4RetMap, apfDto.getRatioDtoMap());

		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0002));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010,
	                "addOnChargeCalculationRetMap: " + addOnChargeCalculationRetMap));
		}

		return addOnChargeCalculationRetMap;
	}
}
