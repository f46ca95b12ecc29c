/*
 * Mutable staging area for the same seven amounts as CalculatedValues. Every field starts at zero
 * until it is assigned. MarginCalculator fills the fields directly and then passes them one by one
 * to the CalculatedValues constructor, because this class has no build method.
 */
package jp.co.altario.var.core.calculation;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PACKAGE)
public final class CalculatedValuesBuilder {
    long varMargin;
    long addOnCharge;
    long marginRequirement;
    long refVarMarginWithSign;
    long refNetOptionValue;
    long varRisk;
    long stressAddOnMargin;

    @Override
    public final String toString() {
        // Prints the current field values, including any that are still zero.
        return new StringBuilder("CalculationResultEditService.CalculatedValues.CalculatedValuesBuilder(varMargin=")
                .append(varMargin).append(", addOnCharge=").append(addOnCharge).append(", marginRequirement=")
                .append(marginRequirement).append(", refVarMarginWithSign=").append(refVarMarginWithSign)
                .append(", refNetOptionValue=").append(refNetOptionValue).append(", varRisk=").append(varRisk)
                .append(", stressAddOnMargin=").append(stressAddOnMargin).append(")").toString();
    }
}
