package jp.co.altario.var.core.calculation.sam;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import jp.co.altario.var.core.calculation.sam.input.SamDetailCalculatorInput;
import jp.co.altario.var.core.nov.NovCalcSiloAndDetailsResult;
import jp.co.altario.var.core.nov.NovDetails;
import jp.co.altario.var.core.risk.VarRiskDetails;

import org.junit.jupiter.api.Test;

/**
 * SAM detail = max(SRV - threshold - (varMarginDetail + addOnChargeDetail), 0), where
 * varMarginDetail = max(riskHs + riskAs - NOV, 0); for "Net" the NOV is the silo's net NOV and the
 * add-on charge counts, for other position types the NOV is the instrument's and the add-on charge is 0.
 */
class SamDetailCalculatorImplTest {

    /**
     * srvMinusThreshold is the stress risk value with the threshold already taken off. The
     * instrument is always I1.
     */
    private static long sam(VarRiskDetails hs, VarRiskDetails as, NovCalcSiloAndDetailsResult nov,
            String silo, String positionType, long srvMinusThreshold, long addOnCharge) {
        return new SamDetailCalculatorImpl().calculate(SamDetailCalculatorInput.builder()
                .instrumentToStressRiskValueMinusThresholdEntry(Map.entry("I1", srvMinusThreshold))
                .varRiskDetailsHs(hs).varRiskDetailsAs(as).novCalcSiloAndDetailsResult(nov)
                .silo(silo).positionType(positionType).addOnCharge(addOnCharge).build());
    }

    @Test
    void samDetailPerPositionType() {
        VarRiskDetails hs = new VarRiskDetails();
        // The same instrument carries a separate HS risk for each position type, so each rule must
        // pick its own.
        hs.addVarRisk("IDX", "I1", "Net", 300);
        hs.addVarRisk("IDX", "I1", "Long", 200);
        hs.addVarRisk("IDX", "I1", "Short", 400);
        // SSO has only an HS Net risk and no instrument NOV.
        hs.addVarRisk("SSO", "I1", "Net", 100);
        VarRiskDetails as = new VarRiskDetails();
        as.addVarRisk("IDX", "I1", "Net", 100);
        NovDetails<Long> details = new NovDetails<>();
        details.add("IDX", "I1", "Long", -50L);
        details.add("IDX", "I1", "Net", 9999L); // the Net rule must not read the instrument NOV
        // The 7777 in the first map would change the Net results if it were read. Net takes the
        // silo NOV of 150 from the second map.
        NovCalcSiloAndDetailsResult nov = new NovCalcSiloAndDetailsResult(
                Map.of("IDX", 7777L), Map.of("IDX", 150L, "SSO", 400L), details);

        // Net: varMarginDetail = max(300 + 100 - 150, 0) = 250; 1000 - (250 + 50) = 700
        assertEquals(700, sam(hs, as, nov, "IDX", "Net", 1000, 50));
        // Net, SAM floored: 200 - (250 + 50) = -100 -> 0
        assertEquals(0, sam(hs, as, nov, "IDX", "Net", 200, 50));
        // Long: instrument NOV -50, no AS risk: 200 + 0 - (-50) = 250; add-on charge ignored: 1000 - 250 = 750
        assertEquals(750, sam(hs, as, nov, "IDX", "Long", 1000, 50));
        // Short: no instrument NOV -> 0: varMarginDetail 400; 1000 - 400 = 600
        assertEquals(600, sam(hs, as, nov, "IDX", "Short", 1000, 50));
        // SSO Net, AS details absent: max(100 + 0 - 400, 0) = 0 (not -300); 80 - (0 + 50) = 30
        assertEquals(30, sam(hs, null, nov, "SSO", "Net", 80, 50));
    }
}
