package jp.co.altario.var.core.calculation.sam;

import jp.co.altario.var.core.calculation.sam.input.SamDetailCalculatorInput;

/**
 * Called from {@link SamResultCalculator}; does no data sanitization and just trusts its input.
 */
public interface SamDetailCalculator {

    /**
     * Computes the SAM contribution of one instrument entry under one position type of a silo. The
     * implementation never returns a negative value.
     */
    long calculate(SamDetailCalculatorInput input);

}
