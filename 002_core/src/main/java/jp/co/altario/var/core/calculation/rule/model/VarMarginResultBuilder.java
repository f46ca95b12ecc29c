/*
 * Mutable staging object with the same four long fields as VarMarginResult, all starting at 0.
 * ResultEditRules fills it and then passes each field to the VarMarginResult constructor.
 */
package jp.co.altario.var.core.calculation.rule.model;

public final class VarMarginResultBuilder {
    public long varMargin;

    public long refVarMarginWithSign;

    public long refNetOptionValue;

    public long varRisk;

    @Override
    public String toString() {
        return "BpfModeResultCalculationResult.BpfModeResultCalculationResultBuilder(varMargin=" + varMargin
                + ", refVarMarginWithSign=" + refVarMarginWithSign
                + ", refNetOptionValue=" + refNetOptionValue
                + ", varRisk=" + varRisk + ")";
    }
}
