package jp.co.altario.var.core.calc.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Manages PNLs of product groups in an aggregation group.
 *
 * @param <T> type of number
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@ToString
@EqualsAndHashCode
public final class AggregationGroupScenarioPnl<T extends Number> {

    public final String aggregationGroup;

    /**
     * Maps scenario PNLs using product group as key.
     */
    public final Map<String, ProductGroupScenarioPnl<T>> scenarioPnlByProductGroup;

    /**
     * Creates {@code this} with given aggregation group.
     *
     * @param aggregationGroup target
     */
    public AggregationGroupScenarioPnl(String aggregationGroup) {
        // Starts empty. The public map can also be filled directly, bypassing addProductGroupPnl.
        this(aggregationGroup, new HashMap<>());
    }


    /**
     * Adds the given PNL to this.
     *
     * @param productGroupPnl to be added
     */
    public void addProductGroupPnl(ProductGroupScenarioPnl<T> productGroupPnl) {
        // Keyed by the PNL's own product group, so a second PNL for the same group replaces the
        // first. A null argument throws NullPointerException.
        this.scenarioPnlByProductGroup.put(productGroupPnl.productGroup, productGroupPnl);
    }

    /**
     * Returns the product group PNL for the given product group.
     *
     * @param productGroup for which PNL is to be obtained
     * @return scenario PNL of product group
     */
    public ProductGroupScenarioPnl<T> getProductGroupPnl(String productGroup) {
        // Returns null when no PNL was added for the product group.
        return this.scenarioPnlByProductGroup.get(productGroup);
    }

}

// 79------------------------------------------------------------------------>|
