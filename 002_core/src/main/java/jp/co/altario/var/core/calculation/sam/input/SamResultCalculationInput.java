package jp.co.altario.var.core.calculation.sam.input;

import java.util.Map;

import jp.co.altario.var.core.risk.VarRiskDetails;
import jp.co.altario.var.core.nov.NovCalcSiloAndDetailsResult;

import lombok.Builder;
import lombok.Data;

/**
 * {@link #silo}: Silo to operate on.
 * {@link #stressRiskValueMinusThresholdByInsCodeByPositionType}: Collection of instrument code to stress value entries by position type entry.
 * {@link #addOnCharge}: Add-on charge of the silo (already calculated), defaulted to 0.
 * {@link #varRiskDetailsHs}: Holds upstream data for risk value per instrument and position type.
 * {@link #varRiskDetailsAs}: Same as hs, but for as
 * {@link #novCalcSiloAndDetailsResult}: Value for the NOV with details (already calculated).
 */
@Data
@Builder
public final class SamResultCalculationInput {

    public final String silo;
    /**
     * An empty map yields 0 without calling the detail calculator.
     */
    public final Map<String, Map<String, Long>> stressRiskValueMinusThresholdByInsCodeByPositionType;
    /**
     * Passed unchanged to every detail calculation.
     */
    public final long addOnCharge;
    public final VarRiskDetails varRiskDetailsHs;
    public final VarRiskDetails varRiskDetailsAs;
    /**
     * Must not be null whenever the map has entries.
     */
    public final NovCalcSiloAndDetailsResult novCalcSiloAndDetailsResult;

}
