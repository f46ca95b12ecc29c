/*
 * Immutable input to VarCalculator.calculate for one silo. @Data generates a constructor taking
 * silo, hsCalculationRetMap, asCalculationRetMap and novCalcSiloAndDetailsResult in that order.
 * ResultEditRules accepts null maps but not a null novCalcSiloAndDetailsResult.
 */
package jp.co.altario.var.core.calculation.rule.model;

import java.util.Map;

import jp.co.altario.var.core.nov.NovCalcSiloAndDetailsResult;

import lombok.Data;

@Data
public final class VarRequest {
    public final String silo;

    public final Map<String,  Long> hsCalculationRetMap;

    public final Map<String,  Long> asCalculationRetMap;

    public final NovCalcSiloAndDetailsResult novCalcSiloAndDetailsResult;

    @Override
    public String toString() {
        return "BpfModeResultCalculationInput(silo=" + silo
                + ", hsCalculationRetMap=" + hsCalculationRetMap
                + ", asCalculationRetMap=" + asCalculationRetMap
                + ", novCalcSiloAndDetailsResult=" + novCalcSiloAndDetailsResult + ")";
    }
}
