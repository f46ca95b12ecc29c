package jp.co.altario.var.core.calc.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Manages position deltas of product groups in an aggregation group.
 *
 * @param <T> type of number
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@ToString
@EqualsAndHashCode
public final class AggregationGroupPositionDeltaStore<T extends Number> {

    /**
     * Private with no accessor, so this value shows only through toString, equals and hashCode.
     */
    private final String aggregationGroup;

    /**
     * Maps position deltas of product groups using product group as key.
     */
    public final Map<String, ProductGroupPositionDelta<T>> positionDeltaByProductGroup;

    /**
     * Creates {@code this} with given aggregation group.
     *
     * @param aggregationGroup target
     */
    public AggregationGroupPositionDeltaStore(String aggregationGroup) {
        // Each store starts with its own empty, unsynchronized map, and equals and hashCode follow
        // its contents.
        this(aggregationGroup, new HashMap<>());
    }

}

// 79------------------------------------------------------------------------>|
