package jp.co.altario.var.core.addoncharge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Step 4 of the add-on charge: per group ceil(max(|FCON + OCON|, LIQ)). */
class RiskCeilingCalculatorTest {

    /**
     * Gives one group's values for FCON, OCON and LIQ.
     */
    private static Map<String, Double> risks(double fcon, double ocon, double liq) {
        return Map.of("FCON", fcon, "OCON", ocon, "LIQ", liq);
    }

    @Test
    void takesTheLargerOfNettedFutOpAndLiquidityRoundedUp() {
        Map<String, Long> result = RiskCeilingCalculator.calculateRiskCeilings(Map.of(
                // |100.2 - 30| = 70.2 > 50 -> ceil(70.2) = 71
                "IDX", risks(100.2, -30.0, 50.0),
                // |-120 + 10.5| = 109.5 > 80 -> 110 (absolute value of a negative sum)
                "JGB", risks(-120.0, 10.5, 80.0),
                // |40 - 35| = 5 <= 60.3 -> LIQ: ceil(60.3) = 61 (FCON and OCON net before abs, not 75)
                "SSO", risks(40.0, -35.0, 60.3)));
        // The results are longs because each maximum is rounded up.
        assertEquals(Map.of("IDX", 71L, "JGB", 110L, "SSO", 61L), result);
    }
}
