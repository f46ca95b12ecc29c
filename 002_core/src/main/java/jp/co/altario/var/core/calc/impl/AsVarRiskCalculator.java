/*
 * Aggregates AS VaR risk per aggregation group. The product group risk values are packed into a
 * Step3RetDto and passed to AggregationRiskCalculator.calculateRiskByGroup, together with the risk
 * amount map and the NOV per aggregation group, and the map it returns is passed back unchanged.
 */
package jp.co.altario.var.core.calc.impl;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.b.AggregationStep;
import jp.co.altario.var.core.calc.model.ProductGroupRiskCalculationResult;
import jp.co.altario.var.core.calculator.AggregationRiskCalculator;
import jp.co.altario.var.core.dto.Step3RetDto;

/**
 * リスク集約計算。
 * アグリゲーショングループごとにプロダクトグループのリスク値を合算し、NOVを加算したリスク値を
 * {@link AggregationRiskCalculator}で算出する。
 */
public final class AsVarRiskCalculator implements AggregationStep {

  /**
   * アグリゲーショングループごとのリスク値を算出
   *
   * @param riskProfile アグリゲーショングループ・プロダクトグループごとのリスク値
   * @param saRiskMap VaRリスク額マップ（「_」を含まないアグリゲーショングループのリスク値を加算する）
   * @param novByAggregationGroup アグリゲーショングループごとのNOV
   * @return 「_」を含むアグリゲーショングループのリスク値
   */
  @Override
  public final Map<String, Long> aggregate(
      final ProductGroupRiskCalculationResult riskProfile,
      final Map<String, Long> saRiskMap,
      final Map<String, Long> novByAggregationGroup) {

    // 符号付きリスク値はAS VaRでは使わない（NOVで調整するため）
    final Step3RetDto step3RetDto = new Step3RetDto();
    step3RetDto.step3RetThreeMap = riskProfile.productGroupRiskByProductGroupByAggregationGroup;
    // The signed field gets the very same map object as the unsigned one, so both read identical
    // values.
    step3RetDto.step3RetSignedThreeMap = riskProfile.productGroupRiskByProductGroupByAggregationGroup;

    // A new empty HashMap fills the third parameter on each call.
    return AggregationRiskCalculator.calculateRiskByGroup(
        step3RetDto, saRiskMap, new HashMap<>(), novByAggregationGroup);
  }
}
