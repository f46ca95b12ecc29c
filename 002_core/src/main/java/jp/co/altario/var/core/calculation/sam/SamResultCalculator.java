package jp.co.altario.var.core.calculation.sam;

import jp.co.altario.var.core.calculation.sam.input.SamResultCalculationInput;

/**
 * Sums the SAM details over all position types and instruments of a silo.
 */
public interface SamResultCalculator {

    /**
     * Each detail is floored at 0, so the sum cannot be lowered by any single instrument.
     */
    long calculate(SamResultCalculationInput input);

}
