/*
 * Merges HS VaR stress scenario P&L into the historical scenario P&L through VarPfMerger.merge.
 * adjust returns nothing, so the outcome reaches the caller only through the maps it passed in.
 */
package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.calculation2.VarPfMerger;
import jp.co.altario.var.core.dto.VarPfVarDto;

/**
 * ストレス計算ロジック（HS_VAR用）。
 * ストレスシナリオ数分の損益を{@link VarPfMerger}でヒストリカルシナリオの損益にマージする。
 */
public final class HsVarRiskCalculator implements RiskAdjuster {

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
    @Override
    public void adjust(
            final RiskByGroup stressRiskByGroup,
            final Map<String, VarPfVarDto> varPfVarDtoByAggGroup,
            final Map<String, Map<String, Long>> scenarioPnlByAggGroup) {

        // scenarioPnlByAggGroup is handed over as is, not copied, so any changes merge makes to it
        // are seen by the caller.
        VarPfMerger.merge(stressRiskByGroup.toMap(), varPfVarDtoByAggGroup, scenarioPnlByAggGroup);
    }
}
