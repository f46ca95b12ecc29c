package jp.co.altario.var.core.addoncharge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import jp.co.altario.var.core.dto.ApfDateDto;

import org.junit.jupiter.api.Test;

/**
 * Step 3 of the add-on charge: risk = sqrt(min(|v| / threshold, cap) / 3) * v * bpl, with |v| for LIQ,
 * where cap = systemValue - date * 41.
 */
class RiskValueCalculatorTest {

    /**
     * The maps are, in order: deltas, bpl per group, thresholds, and system values. System values
     * are ints, while thresholds and bpl are longs. The date reaches the cap as the string held by
     * ApfDateDto.
     */
    @Test
    void capsTheRatioAndKeepsTheSignExceptForLiquidity() {
        // cap = 422 - 10 * 41 = 12 for every entry; bpl = 2
        Map<String, Map<String, Double>> result = RiskValueCalculator.calculateRisks(
                Map.of("IDX", Map.of("FCON", 30.0, "OCON", -1200.0, "LIQ", -300.0)),
                Map.of("IDX", 2L),
                Map.of("IDX", Map.of("FCON", 10L, "OCON", 25L, "LIQ", 4L)),
                Map.of("IDX", Map.of("FCON", 422, "OCON", 422, "LIQ", 422)),
                new ApfDateDto("10"));
        Map<String, Double> idx = result.get("IDX");
        // FCON: 30 / 10 = 3 < 12: sqrt(3 / 3) * 30 * 2 = 60
        assertEquals(60.0, idx.get("FCON"), 1e-9);
        // OCON: 1200 / 25 = 48 capped to 12: sqrt(12 / 3) * -1200 * 2 = -4800 (sign kept)
        assertEquals(-4800.0, idx.get("OCON"), 1e-9);
        // LIQ: 300 / 4 = 75 capped to 12: sqrt(4) * |-300| * 2 = 1200 (always positive)
        assertEquals(1200.0, idx.get("LIQ"), 1e-9);
    }
}
