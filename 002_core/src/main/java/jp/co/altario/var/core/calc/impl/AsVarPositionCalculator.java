/*
 * Runs the AS VaR spread risk step: SpreadRiskCalculator2.calculate does all the arithmetic from
 * the instrument parameters, per-scenario unit deltas, spread factors and positions. compute then
 * reshapes the two nested maps it returns into the model objects that later steps read.
 * instrumentScenarioMap becomes one ProductGroupPositionDelta per product group, holding one
 * InstrumentPositionDelta per instrument. step2RetThreeMap becomes a ScenarioPnlStore of scenario
 * values per aggregation group and product group. The class has no fields, so calls share no
 * state.
 */
package jp.co.altario.var.core.calc.impl;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.b.RiskStep;
import jp.co.altario.var.core.calc.model.AggregationGroupScenarioPnl;
import jp.co.altario.var.core.calc.model.InstrumentPositionDelta;
import jp.co.altario.var.core.calc.model.ProductGroupPositionDelta;
import jp.co.altario.var.core.calc.model.ProductGroupScenarioPnl;
import jp.co.altario.var.core.calc.model.ScenarioPnlStore;
import jp.co.altario.var.core.calc.model.SpreadRiskCalculationResult;
import jp.co.altario.var.core.calculator.SpreadRiskCalculator2;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.Step2RetDto;

/**
 * 累積デルタ計算（スプレッドリスクの計算）。
 * プロダクトグループごとのポジションデルタとスプレッドリスク値を{@link SpreadRiskCalculator2}で算出する。
 */
public final class AsVarPositionCalculator implements RiskStep {

  /**
   * 銘柄ごとのロングリスクとショートリスクを計算
   *
   * @param bpfInstrumentDtoMap VaRパラメータ（単位証券コードごと）
   * @param bpfAsplDeltaMap 単位証券ごとシナリオごとの単位デルタ
   * @param bpfSfrMap プロダクトグループごとのスプレッドリスクファクター
   * @param positionMap 単位証券ごとの建玉
   * @return プロダクトグループごとのポジションデルタと、アグリゲーショングループ・プロダクトグループ・シナリオごとのスプレッドリスク値
   */
  @Override
  public final SpreadRiskCalculationResult compute(
      final Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
      final Map<String, Map<String, Double>> bpfAsplDeltaMap,
      final Map<String, Long> bpfSfrMap,
      final Map<String, Long> positionMap) {

    // Any change to the risk figures themselves happens inside this call; the rest of the method
    // only copies its output into typed objects.
    final Step2RetDto step2RetDto =
        SpreadRiskCalculator2.calculate(bpfInstrumentDtoMap, bpfAsplDeltaMap, bpfSfrMap, positionMap);

    // プロダクトグループ → 単位証券 → シナリオ → ポジションデルタ
    final Map<String, ProductGroupPositionDelta<Double>> positionDeltaByProductGroup = new HashMap<>();
    step2RetDto.instrumentScenarioMap.forEach((productGroup, deltaByInstrument) -> {
      final ProductGroupPositionDelta<Double> productGroupDelta = new ProductGroupPositionDelta<>(productGroup);
      deltaByInstrument.forEach((instrumentCode, deltaByScenarioId) -> {
        final InstrumentPositionDelta<Double> instrumentDelta = new InstrumentPositionDelta<>(instrumentCode);
        // putAll adds every scenario entry into the map that the new InstrumentPositionDelta
        // already holds, instead of replacing that map.
        instrumentDelta.positionDeltaByScenarioId.putAll(deltaByScenarioId);
        productGroupDelta.positionDeltaByInstrumentCode.put(instrumentCode, instrumentDelta);
      });
      positionDeltaByProductGroup.put(productGroup, productGroupDelta);
    });

    // アグリゲーショングループ → プロダクトグループ → シナリオ → スプレッドリスク値
    final ScenarioPnlStore<Double> spreadRiskStore = new ScenarioPnlStore<>();
    step2RetDto.step2RetThreeMap.forEach((aggregationGroup, riskByProductGroup) -> {
      final AggregationGroupScenarioPnl<Double> aggregationGroupRisk = new AggregationGroupScenarioPnl<>(aggregationGroup);
      // new HashMap makes a shallow copy of each scenario map, so the store and step2RetDto do not
      // share the same map object.
      riskByProductGroup.forEach((productGroup, riskByScenarioId) ->
          aggregationGroupRisk.addProductGroupPnl(new ProductGroupScenarioPnl<>(productGroup, new HashMap<>(riskByScenarioId))));
      spreadRiskStore.addAggregationGroupPnl(aggregationGroupRisk);
    });

    return new SpreadRiskCalculationResult(positionDeltaByProductGroup, spreadRiskStore);
  }
}
