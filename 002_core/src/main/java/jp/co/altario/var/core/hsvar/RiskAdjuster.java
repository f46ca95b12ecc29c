package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.dto.VarPfVarDto;

/**
 * ストレス計算インターフェース（HS_VAR用）。
 */
public interface RiskAdjuster {

    /**
     * ストレスシナリオの損益で集約グループ別シナリオ毎損益を調整する。
     *
     * @param stressRiskByGroup
     *            集約グループ毎のストレスシナリオ損益
     * @param varPfVarDtoByAggGroup
     *            集約グループ毎VAR-PF-Dto
     * @param scenarioPnlByAggGroup
     *            集約グループ別、シナリオ毎損益（調整結果を格納する）
     */
    void adjust(
            RiskByGroup stressRiskByGroup,
            Map<String, VarPfVarDto> varPfVarDtoByAggGroup,
            Map<String, Map<String, Long>> scenarioPnlByAggGroup);
}
