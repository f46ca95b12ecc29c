package jp.co.altario.var.core.calculation.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import jp.co.altario.var.core.calculation.rule.model.VarMarginResult;
import jp.co.altario.var.core.calculation.rule.model.VarRequest;
import jp.co.altario.var.core.nov.NovCalcSiloAndDetailsResult;
import jp.co.altario.var.core.nov.NovDetails;

import org.junit.jupiter.api.Test;

/** VaR margin of a silo: max(HS risk + AS risk - NOV, 0), as {@code CoordinatorFactory} wires it. */
class ResultEditRulesTest {

    /**
     * Only the per-silo NOV map is filled. COM has no entry in it, which the last case relies on.
     */
    private static final NovCalcSiloAndDetailsResult NOV = new NovCalcSiloAndDetailsResult(
            Map.of("IDX", 300L, "JGB", 400L, "SSO", -200L), Map.of(), new NovDetails<>());

    /**
     * refVarMarginWithSign is the margin before the floor at zero, so it can be negative.
     */
    private static void assertResult(VarMarginResult r, long varMargin, long withSign, long nov, long varRisk) {
        assertEquals(varMargin, r.varMargin);
        assertEquals(withSign, r.refVarMarginWithSign);
        assertEquals(nov, r.refNetOptionValue);
        assertEquals(varRisk, r.varRisk);
    }

    @Test
    void marginIsRiskLessNovFlooredAtZero() {
        VarCalculator rules = new ResultEditRules();
        // The HS and AS maps hold every silo, and the request's silo selects the entry. A missing
        // silo or a null map counts as 0.
        Map<String, Long> hs = Map.of("IDX", 1000L, "JGB", 100L, "SSO", 500L);
        Map<String, Long> as = Map.of("IDX", 250L);
        // IDX: risk 1000 + 250 = 1250; 1250 - 300 = 950 -> margin 950
        assertResult(rules.calculate(new VarRequest("IDX", hs, as, NOV)), 950, 950, 300, 1250);
        // JGB: no AS risk -> 0; risk 100; 100 - 400 = -300 -> margin floored to 0, the signed value kept
        assertResult(rules.calculate(new VarRequest("JGB", hs, as, NOV)), 0, -300, 400, 100);
        // SSO: a negative NOV (net short options) raises the margin: 500 - (-200) = 700
        assertResult(rules.calculate(new VarRequest("SSO", hs, as, NOV)), 700, 700, -200, 500);
        // COM: no HS/AS maps and no NOV for the silo -> everything 0
        assertResult(rules.calculate(new VarRequest("COM", null, null, NOV)), 0, 0, 0, 0);
    }
}
