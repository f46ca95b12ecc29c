/*
 * Mutable holder with the same four public fields as VarRequest: the silo key, two maps of Long
 * values keyed by silo, and the net option value result. toString prints each field under a fixed
 * label.
 */
package jp.co.altario.var.core.calculation.rule.model;

import java.util.Map;

import jp.co.altario.var.core.nov.NovCalcSiloAndDetailsResult;

public final class VarInput {
    public String silo;

    public Map<String, Long>  hsCalculationRetMap;

    public Map<String, Long>  asCalculationRetMap;

    public NovCalcSiloAndDetailsResult novCalcSiloAndDetailsResult;

    @Override
    public String toString() {
        return "BpfModeResultCalculationInput.BpfModeResultCalculationInputBuilder(silo=" + silo
                + ", hsCalculationRetMap=" + hsCalculationRetMap
                + ", asCalculationRetMap=" + asCalculationRetMap
                + ", novCalcSiloAndDetailsResult=" + novCalcSiloAndDetailsResult + ")";
    }
}
