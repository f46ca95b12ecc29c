/*
 * Holds risk nested as aggregation group, then instrument, then a string key mapped to a long,
 * built on AggregationGroup entries. addRisk creates a group on first use and merges an
 * instrument's map into it. of builds an instance from a three-level map by calling addRisk for
 * each innermost map. toMap builds a three-level map back from the groups.
 */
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
        // A repeated group and instrument pair merges into the existing entry, so values for keys
        // supplied later overwrite earlier ones rather than being added to them.
        final AggregationGroup riskGroup = this.groups.computeIfAbsent(aggregationGroup, AggregationGroup::new);
        riskGroup.addInstrumentRisk(instrument, riskByType);
    }

    // ------------------------------------------------------ package methods

    /**
     * 集約グループ・商品・シナリオ毎のリスクのマップから生成する。
     *
     * @param riskByScenarioIdByInstrumentByGroup
     *            集約グループ別、商品別、シナリオ毎のリスク。
     * @return 集約グループ毎のリスク。
     */
    static RiskByGroup of(final Map<String, Map<String, Map<String, Long>>> riskByScenarioIdByInstrumentByGroup) {
        final RiskByGroup riskByGroup = new RiskByGroup();
        // Every innermost map in the input goes through addRisk, so it is merged into an
        // InstrumentVarRisk entry rather than stored as it is.
        riskByScenarioIdByInstrumentByGroup.forEach((aggregationGroup, riskByInstrument) ->
                riskByInstrument.forEach((instrument, riskByScenarioId) ->
                        riskByGroup.addRisk(aggregationGroup, instrument, riskByScenarioId)));
        return riskByGroup;
    }

    /**
     * 集約グループ・商品・シナリオ毎のリスクのマップに変換する。
     *
     * @return 集約グループ別、商品別、シナリオ毎のリスク。
     */
    Map<String, Map<String, Map<String, Long>>> toMap() {
        // New outer and per-group maps are built on every call. The innermost maps are whatever
        // getVarRiskByPositionType returns for each instrument.
        final Map<String, Map<String, Map<String, Long>>> riskByScenarioIdByInstrumentByGroup = new HashMap<>();
        this.groups.forEach((aggregationGroup, group) -> {
            final Map<String, Map<String, Long>> riskByInstrument = new HashMap<>();
            group.instruments.forEach((instrument, instrumentRisk) ->
                    riskByInstrument.put(instrument, instrumentRisk.getVarRiskByPositionType()));
            riskByScenarioIdByInstrumentByGroup.put(aggregationGroup, riskByInstrument);
        });
        return riskByScenarioIdByInstrumentByGroup;
    }
}
