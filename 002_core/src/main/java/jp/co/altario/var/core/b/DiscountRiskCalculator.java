package jp.co.altario.var.core.b;

import java.util.Map;

import jp.co.altario.var.core.calc.model.ProductGroupRiskCalculationResult;
import jp.co.altario.var.core.dto.BpfAdjustmultiplierDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;

/**
 * 割引リスク計算インターフェース
 *
 */
public interface DiscountRiskCalculator {

	/**
	 * 割引リスクを計算
	 *
	 * @param step3RetMinDeltaMap 調整済デルタ
	 * @param bpfAdjustMultiplierDtoMap 調整乗数DTO
	 * @param bpfBplMap BPL DTO
	 * @param bpfInstrumentDtoMap 銘柄ベースPF DTO
	 * @param aggregationToUpperLevelAdjustMultiplierMap 上位調整乗数
	 * @return 割引リスク
	 */
	Map<String, Long> calculate(
		ProductGroupRiskCalculationResult step3RetMinDeltaMap,
        Map<String, BpfAdjustmultiplierDto> bpfAdjustMultiplierDtoMap,
        Map<String, Long> bpfBplMap,
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
		Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap);

}
