package jp.co.altario.var.core.calc.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Manages PNLs of a product group using scenario id as key.
 *
 * @param <T> data type of PNL values
 */
@AllArgsConstructor
@ToString
@EqualsAndHashCode
public final class ProductGroupScenarioPnl<T extends Number> {

    public final String productGroup;

    /**
     * Maps PNLs using scenario ID as key.
     */
    public final Map<String, T> pnlByScenarioId;


    /**
     * Creates {@code this} from a given product group.
     *
     * @param productGroup productGroup
     */
    public ProductGroupScenarioPnl(String productGroup) {
        // Starts with an empty map of its own.
        this(productGroup, new HashMap<>());
    }


    /**
     * Returns PNL corresponding to a given scenario ID.
     *
     * @param scenarioId scenario id for which PNL is required
     * @return PNL of a scenario
     */
    public T getPnl(String scenarioId) {
        // Returns null when the scenario ID has no entry.
        return this.pnlByScenarioId.get(scenarioId);
    }

    /**
     * Maps a value to a key.
     *
     * @param scenarioId scenario id as key
     * @param pnl        PNL of data type {@code T}
     */
    public void putPnl(String scenarioId, T pnl) {
        // Overwrites any earlier PNL for the scenario ID. A stored null reads back from getPnl the
        // same as a missing entry.
        this.pnlByScenarioId.put(scenarioId, pnl);
    }

}
// 79------------------------------------------------------------------------>|
