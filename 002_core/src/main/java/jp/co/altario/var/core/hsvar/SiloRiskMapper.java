package jp.co.altario.var.core.hsvar;

import java.util.Map;

/**
 * リスクのシロ毎マッピングインターフェース（HS_VAR用）。
 */
public interface SiloRiskMapper {

    /**
     * 集約グループ・商品毎のシナリオ損益を、集約グループ別シナリオ毎損益に変換する。
     *
     * @param riskByGroup
     *            集約グループ毎のシナリオ損益
     * @return 集約グループ別、シナリオ毎損益
     */
    Map<String, Map<String, Long>> map(RiskByGroup riskByGroup);
}
