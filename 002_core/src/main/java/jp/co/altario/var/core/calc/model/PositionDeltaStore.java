package jp.co.altario.var.core.calc.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Manages position deltas of aggregation groups.
 *
 * @param <T> type of number
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@ToString
@EqualsAndHashCode
public final class PositionDeltaStore<T extends Number> {

    /**
     * Maps position deltas of aggregation groups using aggregation group as key.
     */
    public final Map<String, AggregationGroupPositionDeltaStore<T>> positionDeltaStoreByAggregationGroup;

    /**
     * Creates {@code this}.
     */
    public PositionDeltaStore() {
        // Starts empty. Groups are put straight into the public map, and a put with an existing
        // aggregation group replaces its store.
        this(new HashMap<>());
    }

}

// 79------------------------------------------------------------------------>|
