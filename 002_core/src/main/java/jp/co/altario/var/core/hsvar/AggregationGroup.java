/*
 * Keeps, for one aggregation group key, one risk entry per instrument, each entry a map from a
 * string type to a long value. Adding risk for an instrument merges the given map into that
 * instrument's entry.
 */
package jp.co.altario.var.core.hsvar;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.risk.InstrumentVarRisk;

import lombok.EqualsAndHashCode;

/**
 * VARリスクを集約する集約グループクラス。
 */
@EqualsAndHashCode
public final class AggregationGroup {
    // ------------------------------------------------------ instance fields

    // このグループを特定するキー。
    private final String key;
    // 商品毎のリスクのマップ。
    final Map<String, InstrumentVarRisk> instruments;


    // ------------------------------------------------------ constructors

    /**
     * リスク集約グループを生成する。
     *
     * @param key
     *            商品グループを特定するキー。
     */
    public AggregationGroup(final String key) {
        this.key = key;
        // Package-private so that RiskByGroup.toMap can read each instrument's entry directly.
        this.instruments = new HashMap<>();
    }

    // ------------------------------------------------------ public methods

    /**
     * 商品毎のVARリスクを追加する。
     *
     * @param instrument
     *            商品。
     * @param riskByType
     *            ポジションの種別毎のVARリスク。
     */
    public final void addInstrumentRisk(final String instrument, Map<String, Long> riskByType) {
        // computeIfAbsent calls the InstrumentVarRisk constructor with the instrument string only
        // on first use. Later calls for the same instrument reuse that entry, and putAll
        // overwrites values for types that are already present.
        final InstrumentVarRisk instrumentRisk = this.instruments.computeIfAbsent(instrument, InstrumentVarRisk::new);
        instrumentRisk.getVarRiskByPositionType().putAll(riskByType);
    }
}
