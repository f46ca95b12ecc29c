package jp.co.altario.var.core.calc.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The {@code ProductGroupRiskCalculationResult} class stores product-group risks
 * and minimum deltas by aggregation group.
 */
@AllArgsConstructor
@ToString
@EqualsAndHashCode
public final class ProductGroupRiskCalculationResult {

    /**
     * Maps product-group risk using aggregation group and product group as keys.
     */
    public final Map<String, Map<String, Double>> productGroupRiskByProductGroupByAggregationGroup;

    /**
     * Maps minimum deltas using aggregation group and instrument code as keys.
     */
    public final Map<String, Map<String, Double>> minDeltaByInstrumentCodeByAggregationGroup;

}

// 79------------------------------------------------------------------------>|
