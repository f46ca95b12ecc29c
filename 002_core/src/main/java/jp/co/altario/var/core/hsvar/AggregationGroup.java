package jp.co.altario.var.core.hsvar;

import java.util.HashMap;
import java.util.Map;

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
    final Map<String, InstrumentRisk> instruments;


    // ------------------------------------------------------ constructors

    /**
     * リスク集約グループを生成する。
     *
     * @param key
     *            商品グループを特定するキー。
     */
    public AggregationGroup(final String key) {
        this.key = key;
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
        final InstrumentRisk instrumentRisk = this.instruments.computeIfAbsent(instrument, InstrumentRisk::new);
        instrumentRisk.riskByType.putAll(riskByType);
    }
}
