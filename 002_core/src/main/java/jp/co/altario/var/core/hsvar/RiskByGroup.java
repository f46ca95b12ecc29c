package jp.co.altario.var.core.hsvar;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;

/**
 * 集約グループ毎のリスクを表す入れ物クラス。
 */
@EqualsAndHashCode
public final class RiskByGroup {
    // ------------------------------------------------------ instance fields

    // 集約グループ毎のリスクのマップ。
    final Map<String, AggregationGroup> groups = new HashMap<>();

    // ------------------------------------------------------ public methods

    /**
     * 種類毎のVARリスクを追加する。
     *
     * @param aggregationGroup
     *            集約グループ。
     * @param instrument
     *            商品名。
     * @param riskByType
     *            VARリスクの種類とその値。
     */
    public final void addRisk(String aggregationGroup, String instrument, Map<String, Long> riskByType) {
        final AggregationGroup riskGroup = this.groups.computeIfAbsent(aggregationGroup, AggregationGroup::new);
        riskGroup.addInstrumentRisk(instrument, riskByType);
    }
}
