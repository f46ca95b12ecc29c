package jp.co.altario.var.core.math;

import java.util.Map;

import jp.co.altario.var.core.dto.StressAddOnMarginInDto;

/**
 * ストレスアドオン証拠金計算インターフェース
 *
 */
public interface StressAddOnMarginCalculator {

	/**
	 * ストレスアドオン証拠金を計算
	 *
	 * @param stressAddOnMarginInDto ストレスアドオン証拠金計算の入力値DTO
	 * @return サイロ・ポジションタイプ・銘柄コードごとのストレスリスク値
	 */
	Map<String, Map<String, Map<String, Long>>> calculate(StressAddOnMarginInDto stressAddOnMarginInDto);
}
