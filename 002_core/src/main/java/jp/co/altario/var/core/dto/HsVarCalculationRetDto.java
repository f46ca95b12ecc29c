/*
 * Serializable holder for historical VaR calculation results, exposed as public mutable fields. It
 * carries per-silo totals, risk and NOV detail objects, and maps of results per product, per sign
 * and in a three-level nested breakdown.
 */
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
    /**
     * Per-silo long totals. Lombok's equals, hashCode and toString cover this field and every
     * other one.
     */
    public Map<String, Long> varRiskBySilo;
    /** Var risk details. */
    public VarRiskDetails varRiskDetails;
    /** Nov details. */
    public NovDetails<Double> novDetails;

    /** ヒストリカルVar計算結果格納Map（商品単位） */
    public Map<String, Long> hsVarRetMap;

    /** ヒストリカルVaR計算結果格納Map（符号毎） */
    public Map<String, Long> hsVarSignRetMap;

    /** ヒストリカルVaR計算結果格納Map */
    public Map<String, Map<String, Map<String, Long>>> hsVarRetMapDetail;
}
