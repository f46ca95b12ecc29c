package jp.co.altario.var.core.calc.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Stores position delta for an instrument.
 *
 * @param <T> type of number
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@ToString
@EqualsAndHashCode
public final class InstrumentPositionDelta<T extends Number> {

    public final String instrumentCode;

    /**
     * Maps position deltas of an instrument using scenario ID as key.
     */
    public final Map<String, T> positionDeltaByScenarioId;

    /**
     * Creates {@code this} with given instrument code.
     *
     * @param instrumentCode target
     */
    public InstrumentPositionDelta(String instrumentCode) {
        // Starts with no scenarios. Entries can only be added through the public map.
        this(instrumentCode, new HashMap<>());
    }

    /**
     * Returns the position delta for given scenario ID.
     *
     * @param scenarioId identifies scenario
     * @return position delta with the scenario ID
     */
    public T getPositionDelta(String scenarioId) {
        // Returns null, not zero, for an unknown scenario ID. Unboxing the result without a check
        // throws NullPointerException.
        return positionDeltaByScenarioId.get(scenarioId);
    }

}

// 79------------------------------------------------------------------------>|
