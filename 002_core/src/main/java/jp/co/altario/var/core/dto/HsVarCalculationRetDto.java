package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.nov.NovDetails;
import jp.co.altario.var.core.risk.VarRiskDetails;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Hs Var Calculation Ret Dto.
 * 
 *
 */
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public final class HsVarCalculationRetDto implements Serializable {
    public Map<String, Long> varRiskBySilo;
    /** Var risk details. */
    public VarRiskDetails varRiskDetails;
    /** Nov details. */
    public NovDetails<Double> novDetails;
}
