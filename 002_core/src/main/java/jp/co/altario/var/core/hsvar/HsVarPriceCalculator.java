/*
 * Converts grouped HS VaR scenario P&L into a map per aggregation group and scenario by unwrapping
 * RiskByGroup and calling ScenarioMapConverter.calculateStep2.
 */
package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.calculation2.ScenarioMapConverter;

/**
 * リスクのシロ毎マッピングロジック（HS_VAR用）。
 * 集約グループ毎のシナリオ損益の合算（親集約グループへの加算を含む）を{@link ScenarioMapConverter}で行う。
 */
public final class HsVarPriceCalculator implements SiloRiskMapper {

    /**
     * 集約グループ・商品毎のシナリオ損益を、集約グループ別シナリオ毎損益に変換する。
     *
     * @param riskByGroup
     *            集約グループ毎のシナリオ損益
     * @return 集約グループ別、シナリオ毎損益
     */
    @Override
    public Map<String, Map<String, Long>> map(final RiskByGroup riskByGroup) {
        // toMap supplies the plain nested map form that calculateStep2 takes.
        return ScenarioMapConverter.calculateStep2(riskByGroup.toMap());
    }
}
