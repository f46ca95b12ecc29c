package jp.co.altario.var.core.calculation.sam.input;

import java.util.Map;

import jp.co.altario.var.core.risk.VarRiskDetails;
import jp.co.altario.var.core.nov.NovCalcSiloAndDetailsResult;

import lombok.Builder;
import lombok.Data;

/**
 * {@link #instrumentToStressRiskValueMinusThresholdEntry}: instrument code to stress value entry
 * {@link #varRiskDetailsHs}: Holds upstream data for risk value per instrument and position type.
 * {@link #varRiskDetailsAs}: Same as hs, but for as
 * {@link #silo}: Silo to operate on.
 * {@link #positionType}: Position Type to operate on.
 * {@link #addOnCharge}: Add-on charge of the silo (already calculated), defaulted to 0.
 * {@link #novCalcSiloAndDetailsResult}: Value for the NOV with details (already calculated).
 */
@Data
@Builder
public final class SamDetailCalculatorInput {

    /**
     * The key is the instrument code and the value is the stress risk value minus threshold. This
     * entry drives one detail result.
     */
    public final Map.Entry<String, Long> instrumentToStressRiskValueMinusThresholdEntry;
    /**
     * May be null, which is treated as zero risk.
     */
    public final VarRiskDetails varRiskDetailsHs;
    public final VarRiskDetails varRiskDetailsAs;
    public final String silo;
    public final String positionType;
    /**
     * Only subtracted when positionType is "Net".
     */
    public final long addOnCharge;
    /**
     * Always dereferenced, so it must not be null.
     */
    public final NovCalcSiloAndDetailsResult novCalcSiloAndDetailsResult;

}
