/*
 * Computes a silo's SAM total by passing each position type and instrument pair of the nested
 * stress-value map to the injected detail calculator and summing the results. Every detail call
 * shares the silo, add-on charge, risk details and NOV result; only the position type and
 * instrument entry change. Empty maps yield 0.
 */
package jp.co.altario.var.core.calculation.sam;

import jp.co.altario.var.core.risk.VarRiskDetails;
import jp.co.altario.var.core.nov.NovCalcSiloAndDetailsResult;
import jp.co.altario.var.core.calculation.sam.input.SamDetailCalculatorInput;
import jp.co.altario.var.core.calculation.sam.input.SamResultCalculationInput;

public final class SamResultCalculatorImpl implements SamResultCalculator {

    /**
     * Set once by the constructor and reused for every detail call, so it must be non-null before
     * calculate runs.
     */
    private final SamDetailCalculator detailCalculator;

    public SamResultCalculatorImpl(SamDetailCalculator detailCalculator) {
        this.detailCalculator = detailCalculator;
    }

    @Override
    public final long calculate(SamResultCalculationInput input) {
        final String silo = input.silo;
        final long addOnCharge = input.addOnCharge;
        final VarRiskDetails varRiskDetailsHs = input.varRiskDetailsHs;
        final VarRiskDetails varRiskDetailsAs = input.varRiskDetailsAs;
        final NovCalcSiloAndDetailsResult novCalcSiloAndDetailsResult = input.novCalcSiloAndDetailsResult;

        // Outer keys are position types and inner entries map instrument code to stress value
        // minus threshold; two position types holding three and two instruments give five detail
        // calls.
        return input.stressRiskValueMinusThresholdByInsCodeByPositionType.entrySet().stream().flatMapToLong(
                    entry -> entry.getValue().entrySet().stream().mapToLong(entry2 -> detailCalculator.calculate(
                            SamDetailCalculatorInput.builder()
                                    .instrumentToStressRiskValueMinusThresholdEntry(entry2)
                                    .silo(silo)
                                    .varRiskDetailsHs(varRiskDetailsHs)
                                    .varRiskDetailsAs(varRiskDetailsAs)
                                    .positionType(entry.getKey())
                                    .addOnCharge(addOnCharge)
                                    .novCalcSiloAndDetailsResult(novCalcSiloAndDetailsResult)
                                    .build()))
            ).sum();
    }

}
