package jp.co.altario.var.core.addoncharge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Step 2 of the add-on charge: a delta within the threshold becomes 0, otherwise it moves toward 0 by it. */
class DeltaNetterTest {

    @Test
    void reducesDeltasByTheThreshold() {
        // Both maps are keyed by group and then by FCON, OCON or LIQ. Each delta is reduced by the
        // threshold under the same keys.
        Map<String, Map<String, Double>> result = DeltaNetter.applyThreshold(
                Map.of("IDX", Map.of("FCON", -3.0, "OCON", 12.0, "LIQ", -12.0)),
                Map.of("IDX", Map.of("FCON", 5L, "OCON", 5L, "LIQ", 5L)));
        // |-3| <= 5 -> 0 (not -3 + 5 = 2); 12 - 5 = 7; -12 + 5 = -7
        assertEquals(Map.of("FCON", 0.0, "OCON", 7.0, "LIQ", -7.0), result.get("IDX"));
    }
}
