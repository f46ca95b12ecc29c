/*
 * Final stage of the add-on charge pipeline: it packs the rounded per-group amounts and the ratio
 * records into a new OffsetLimitDto and hands them to SiloOffsetLimitCalculator, returning that
 * calculator's result map as it is.
 */
package jp.co.altario.var.core.addoncharge;

import java.util.Map;

import jp.co.altario.var.core.dto.OffsetLimitDto;
import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.offset.SiloOffsetLimitCalculator;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 比率適用クラス.<br>
 */
@Slf4j
public final class RatioApplier {
	/** シングルトン */
	private static final RatioApplier instance = new RatioApplier();
	/** プライベート */
	private RatioApplier() {
	}
	/** インスタンス取得
	 *
	 * @return 自インスタンス
	 */
	public static RatioApplier getInstance() {
		return instance;
	}
	/**
	 * 比率適用処理.<br>
	 *
	 * @param step4RetMap リスク額天井値
	 * @param ratioDtoMap 比率適用Dto
	 * @return 追加証拠金額計算結果Map
	 */
	public static Map<String, Long> applyRatios(final Map<String, Long> step4RetMap,
			final Map<String, RatioDto> ratioDtoMap) {
		// A fresh DTO is built on each call, so repeated or concurrent calls share no intermediate
		// state here.
		final OffsetLimitDto calculationRatioDto = new OffsetLimitDto();
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0011));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0011,
	                "step4RetMap: " + step4RetMap));
		}
		// Both fields must be set before the calculator call, since the DTO is its only input.
		calculationRatioDto.calculationRetMap = step4RetMap;
		calculationRatioDto.ratioDtoMap = ratioDtoMap;
		final Map<String, Long> step5RetMap = SiloOffsetLimitCalculator.calculateSiloOffsetLimit(calculationRatioDto);
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0012));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0012,
	                "step5RetMap: " + step5RetMap));
		}
		return step5RetMap;
	}
}
