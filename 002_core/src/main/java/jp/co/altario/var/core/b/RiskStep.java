package jp.co.altario.var.core.b;

import java.util.Map;

import jp.co.altario.var.core.calc.model.SpreadRiskCalculationResult;
import jp.co.altario.var.core.dto.BpfInstrumentDto;

/**
 * ロング・ショートリスク計算インターフェース
 *
 */
public interface RiskStep {

	/**
	 * 銘柄ごとのロングリスクとショートリスクを計算
	 *
	 * @param instrumentDeltaDtoMap 銘柄ごとの銘柄PF DTO
	 * @param step2RetMap 調整済基準損益
	 * @param bpfBplMap BPL リレーションMap
	 * @param bpfSpreadToProductgroupMap スプレッドグループ・プロダクトグループ紐づけテーブルDTO
	 * @return ロング・ショートリスクの計算結果
	 */
	SpreadRiskCalculationResult compute(Map<String, BpfInstrumentDto> instrumentDeltaDtoMap,
	Map<String, Map<String, Double>> step2RetMap,
        Map<String, Long> bpfBplMap,
		Map<String, Long> bpfSpreadToProductgroupMap);

}
