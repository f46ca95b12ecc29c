package jp.co.altario.var.core.calc.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Stores position deltas of each product group and the scenario PNL store
 * of the spread risk calculation.
 */
@AllArgsConstructor
@ToString
@EqualsAndHashCode
public final class SpreadRiskCalculationResult {

    /**
     * Double deltas keyed by product group.
     */
    public final Map<String, ProductGroupPositionDelta<Double>> productGroupPositionDeltaByProductGroup;

    /**
     * Spread risk PNLs by aggregation group, product group and scenario ID.
     */
    public final ScenarioPnlStore<Double> spreadRiskStore;

}

// 79------------------------------------------------------------------------>|
