/*
 * Holds the seven per-silo amounts that MarginCalculator produces for one calculation. The values
 * are fixed once built, and only code in this package can create one. Lombok generates equality
 * and hash codes over all seven fields.
 */
package jp.co.altario.var.core.calculation;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@EqualsAndHashCode
final class CalculatedValues {
    final long varMargin;
    final long addOnCharge;
    final long marginRequirement;
    final long refVarMarginWithSign;
    final long refNetOptionValue;
    final long varRisk;
    final long stressAddOnMargin;

    @Override
    public final String toString() {
        // Lists all seven fields in declaration order after a fixed literal prefix. Keep it in
        // step with the fields if one is added or removed.
        return new StringBuilder("CalculationResultEditService.CalculatedValues(varMargin=").append(varMargin)
                .append(", addOnCharge=").append(addOnCharge).append(", marginRequirement=").append(marginRequirement)
                .append(", refVarMarginWithSign=").append(refVarMarginWithSign).append(", refNetOptionValue=")
                .append(refNetOptionValue).append(", varRisk=").append(varRisk).append(", stressAddOnMargin=")
                .append(stressAddOnMargin).append(")").toString();
    }
}
