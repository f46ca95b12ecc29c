package jp.co.altario.var.core.b;

import java.util.Map;

import jp.co.altario.var.core.calc.model.ProductGroupRiskCalculationResult;

/**
 * デルタリスク集約インターフェース
 *
 */
public interface AggregationStep {

	/**
	 * ロングリスクとショートリスクを集約
	 *
	 * @param step3RetMinDeltaMap 調整済デルタ
	 * @param step2RetLongCostMap ロングリスク
	 * @param step2RetShortCostMap ショートリスク
	 *
	 * @return デルタリスクの集約結果
	 */
	Map<String,Long> aggregate(ProductGroupRiskCalculationResult step3RetMinDeltaMap,
        Map<String, Long> step2RetLongCostMap,
        Map<String, Long> step2RetShortCostMap);

}
