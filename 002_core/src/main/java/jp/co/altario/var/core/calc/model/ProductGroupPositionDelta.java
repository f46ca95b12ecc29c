package jp.co.altario.var.core.calc.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Stores position deltas for instruments belonging to a product group.
 *
 * @param <T> type of number
 */
@AllArgsConstructor
@ToString
@EqualsAndHashCode
public final class ProductGroupPositionDelta<T extends Number> {

    /**
     * Private with no accessor, so it is visible only via toString, equals and hashCode.
     */
    private final String productGroup;

    /**
     * Maps position deltas of an instrument using instrument code as key.
     */
    public final Map<String, InstrumentPositionDelta<T>> positionDeltaByInstrumentCode;

    /**
     * Creates {@code this} with given product group.
     *
     * @param productGroup target
     */
    public ProductGroupPositionDelta(String productGroup) {
        // Unlike most of these stores, the all-args constructor is public, so a map supplied by
        // the caller can be used instead.
        this(productGroup, new HashMap<>());
    }

}

// 79------------------------------------------------------------------------>|
