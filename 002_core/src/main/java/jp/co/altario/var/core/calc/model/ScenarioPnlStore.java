package jp.co.altario.var.core.calc.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Manages PNLs of all aggregation groups.
 *
 * @param <T> type of number
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@ToString
@EqualsAndHashCode
public final class ScenarioPnlStore<T extends Number> {

    /**
     * Maps PNLs using aggregation group as key.
     */
    public final Map<String, AggregationGroupScenarioPnl<T>> scenarioPnlByAggregationGroup;

    /**
     * Creates {@code this}.
     */
    public ScenarioPnlStore() {
        // Starts empty and unsynchronized.
        this(new HashMap<>());
    }


    /**
     * Adds the given PNL to this.
     *
     * @param aggregationGroupPnl to be added
     */
    public void addAggregationGroupPnl(AggregationGroupScenarioPnl<T> aggregationGroupPnl) {
        // Keyed by the group's own aggregationGroup field, so adding another PNL for the same
        // group replaces the earlier one together with all its product group PNLs.
        this.scenarioPnlByAggregationGroup.put(aggregationGroupPnl.aggregationGroup, aggregationGroupPnl);
    }

    /**
     * Returns the aggregation group's PNL.
     *
     * @param aggregationGroup for which PNL is to be obtained
     * @return scenario PNL
     */
    public AggregationGroupScenarioPnl<T> getAggregationGroupPnl(String aggregationGroup) {
        // Returns null for an aggregation group that was never added.
        return this.scenarioPnlByAggregationGroup.get(aggregationGroup);
    }

}

// 79------------------------------------------------------------------------>|
