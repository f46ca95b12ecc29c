/*
 * Builds the AS VaR risk profile by undoing the wrapping done in AsVarPositionCalculator. The
 * scenario P&L store and the spread risk result are flattened back into plain maps keyed by
 * aggregation group, product group and scenario, and into a Step2RetDto.
 * SpreadRiskCalculator.calculateSpreadRisk then works on these maps together with the instrument
 * parameters and positions. Two fields of the Step3RetDto it returns become the result.
 */
package jp.co.altario.var.core.calc.impl;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.b.ProfileBuilder;
import jp.co.altario.var.core.calc.model.ProductGroupRiskCalculationResult;
import jp.co.altario.var.core.calc.model.ScenarioPnlStore;
import jp.co.altario.var.core.calc.model.SpreadRiskCalculationResult;
import jp.co.altario.var.core.calculator.SpreadRiskCalculator;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.Step2RetDto;
import jp.co.altario.var.core.dto.Step3RetDto;

/**
 * センシティビティ計算（リスクプロファイルの作成）。
 * アグリゲーショングループ・プロダクトグループごとに、シナリオＰＬとスプレッドリスク値の合計が最小となるシナリオを
 * {@link SpreadRiskCalculator}で選択する。
 */
public final class AsVarPriceCalculator implements ProfileBuilder {

  /**
   * プロダクトグループごとのリスクプロファイルを作成
   *
   * @param scenarioPnlStore アグリゲーショングループ・プロダクトグループ・シナリオごとのＰＬ
   * @param spreadRiskResult プロダクトグループごとのポジションデルタとスプレッドリスク値
   * @param bpfInstrumentDtoMap VaRパラメータ（単位証券コードごと）
   * @param positionMap 単位証券ごとの建玉
   * @return アグリゲーショングループ・プロダクトグループごとのリスク値と、アグリゲーショングループ・単位証券ごとの選択シナリオのデルタ
   */
  @Override
  public final ProductGroupRiskCalculationResult build(
      final ScenarioPnlStore<Long> scenarioPnlStore,
      final SpreadRiskCalculationResult spreadRiskResult,
      final Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
      final Map<String, Long> positionMap) {

    // アグリゲーショングループ → プロダクトグループ → シナリオ → ＰＬ
    final Map<String, Map<String, Map<String, Long>>> step1RetThreeMap = new HashMap<>();
    scenarioPnlStore.scenarioPnlByAggregationGroup.forEach((aggregationGroup, aggregationGroupPnl) -> {
      final Map<String, Map<String, Long>> pnlByProductGroup = new HashMap<>();
      // Scenario maps are put in by reference, not copied, so if the calculator changes them, the
      // maps inside scenarioPnlStore change too.
      aggregationGroupPnl.scenarioPnlByProductGroup.forEach((productGroup, productGroupPnl) ->
          pnlByProductGroup.put(productGroup, productGroupPnl.pnlByScenarioId));
      step1RetThreeMap.put(aggregationGroup, pnlByProductGroup);
    });

    // プロダクトグループ → 単位証券 → シナリオ → ポジションデルタ、
    // アグリゲーショングループ → プロダクトグループ → シナリオ → スプレッドリスク値
    final Step2RetDto step2RetDto = new Step2RetDto();
    // Both maps of the Step2RetDto are set here, because calculateSpreadRisk receives the whole
    // object rather than the two maps.
    step2RetDto.instrumentScenarioMap = new HashMap<>();
    spreadRiskResult.productGroupPositionDeltaByProductGroup.forEach((productGroup, productGroupDelta) -> {
      final Map<String, Map<String, Double>> deltaByInstrument = new HashMap<>();
      // As above, each per-scenario delta map is shared with spreadRiskResult rather than copied.
      productGroupDelta.positionDeltaByInstrumentCode.forEach((instrumentCode, instrumentDelta) ->
          deltaByInstrument.put(instrumentCode, instrumentDelta.positionDeltaByScenarioId));
      step2RetDto.instrumentScenarioMap.put(productGroup, deltaByInstrument);
    });
    step2RetDto.step2RetThreeMap = new HashMap<>();
    // The spread risk values get the same three key levels as step1RetThreeMap: aggregation group,
    // then product group, then scenario.
    spreadRiskResult.spreadRiskStore.scenarioPnlByAggregationGroup.forEach((aggregationGroup, aggregationGroupRisk) -> {
      final Map<String, Map<String, Double>> riskByProductGroup = new HashMap<>();
      aggregationGroupRisk.scenarioPnlByProductGroup.forEach((productGroup, productGroupRisk) ->
          riskByProductGroup.put(productGroup, productGroupRisk.pnlByScenarioId));
      step2RetDto.step2RetThreeMap.put(aggregationGroup, riskByProductGroup);
    });

    final Step3RetDto step3RetDto =
        SpreadRiskCalculator.calculateSpreadRisk(step1RetThreeMap, step2RetDto, bpfInstrumentDtoMap, positionMap);

    // step3RetThreeMap and step3RetMinDeltaMap are the only parts of the calculator's output that
    // leave this method.
    return new ProductGroupRiskCalculationResult(step3RetDto.step3RetThreeMap, step3RetDto.step3RetMinDeltaMap);
  }
}
