/*
 * Immutable result of ResultEditRules: varMargin is refVarMarginWithSign floored at zero, and
 * refVarMarginWithSign is varRisk minus refNetOptionValue. Lombok's @Data generates the
 * constructor in field order, and the hand-written toString replaces Lombok's.
 */
package jp.co.altario.var.core.calculation.rule.model;

import lombok.Data;

@Data
public final class VarMarginResult {
    public final long varMargin;

    public final long refVarMarginWithSign;

    public final long refNetOptionValue;

    public final long varRisk;

    @Override
    public String toString() {
        return "BpfModeResultCalculationResult(varMargin=" + varMargin
                + ", refVarMarginWithSign=" + refVarMarginWithSign
                + ", refNetOptionValue=" + refNetOptionValue
                + ", varRisk=" + varRisk + ")";
    }
}
