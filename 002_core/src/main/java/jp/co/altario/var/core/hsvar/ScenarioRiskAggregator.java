package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.dto.VarPfVarDto;

/**
 * シナリオリスク集約インターフェース（HS_VAR用）。
 */
public interface ScenarioRiskAggregator {

    /**
     * シナリオリスクを集約
     *
     * @param scenarioPnlByScenarioIdByAggGroup
     *              集約グループ別、シナリオ毎損益
     * @param varPfVarDtoByAggregationGroup
     *              集約グループ毎VAR-PF-DtoMap
     * @param pnlAdjustmentByAggregationGroup
     *              損益調整額
     * @return 集約グループ毎の集約リスク結果
     */
    Map<String, Long> aggregateScenarioRisk(
            Map<String, Map<String, Long>> scenarioPnlByScenarioIdByAggGroup,
            Map<String, VarPfVarDto> varPfVarDtoByAggregationGroup,
            Map<String, Long> pnlAdjustmentByAggregationGroup);
}
