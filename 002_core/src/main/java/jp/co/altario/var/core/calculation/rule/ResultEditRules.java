/*
 * Computes the margin figures for one silo from a VarRequest. It adds the silo's values from
 * hsCalculationRetMap and asCalculationRetMap into varRisk, subtracts the silo's net option value,
 * and floors the difference at zero. All four figures are returned in a VarMarginResult, and the
 * trace logs record each step's inputs and output.
 */
package jp.co.altario.var.core.calculation.rule;

import java.util.Optional;

import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.calculation.rule.model.VarMarginResult;
import jp.co.altario.var.core.calculation.rule.model.VarMarginResultBuilder;
import jp.co.altario.var.core.calculation.rule.model.VarRequest;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;
import lombok.val;

@Slf4j
public class ResultEditRules implements VarCalculator {

    @Override
    public final VarMarginResult calculate(VarRequest bpfModeResultCalculationInput) {
        long hsVarRisk = 0;
        long asVarRisk = 0;
        long varRisk = 0;
        long varMargin = 0;

        val silo = bpfModeResultCalculationInput.silo;
        val hsCalculationRetMap = bpfModeResultCalculationInput.hsCalculationRetMap;
        val asCalculationRetMap = bpfModeResultCalculationInput.asCalculationRetMap;
        val novCalcSiloAndDetailsResult = bpfModeResultCalculationInput.novCalcSiloAndDetailsResult;

        // A missing map or a missing silo entry counts as 0. The value is checked for null before
        // it is unboxed, so a null entry never throws.
        if (null != hsCalculationRetMap && null != hsCalculationRetMap.get(silo)) {
            hsVarRisk = hsCalculationRetMap.get(silo);
        }

        if (null != asCalculationRetMap && null != asCalculationRetMap.get(silo)) {
            asVarRisk = asCalculationRetMap.get(silo);
        }

        // The isTraceEnabled guards keep the message strings from being built when tracing is off.
        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, ("loop Key: " + silo + "; hsVarRisk: " + hsVarRisk + "; asVarRisk: " + asVarRisk), "varRisk: " + varRisk));
        }

        // VaR Risk = hsVarRisk + asVarRisk
        varRisk = hsVarRisk + asVarRisk;

        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, ("varRisk: " + varRisk)));
        }

        // Unlike the two maps, novCalcSiloAndDetailsResult itself must not be null, because it is
        // dereferenced directly. Only a missing silo entry in novBySilo defaults to 0.
        long refNetOptionValue = Optional.ofNullable(novCalcSiloAndDetailsResult.novBySilo.get(silo)).orElse(0L);

        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, ("loop Key: " + silo + "; varRisk: " + varRisk + "; refNetOptionValue: " + refNetOptionValue), "refVarMarginWithSign: " + 0));
        }

        // Example: hs 300 and as 200 give varRisk 500. With a net option value of 700 the signed
        // margin is -200, which the Math.max below turns into a margin of 0; with 100 it stays
        // 400.
        long refVarMarginWithSign = varRisk - refNetOptionValue;

        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, ("refVarMarginWithSign: " + refVarMarginWithSign)));
        }

        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, ("loop Key: " + silo + "; refVarMarginWithSign: " + refVarMarginWithSign), "varMargin: " + varMargin));
        }

        // 負の値は0とする
        varMargin = Math.max(refVarMarginWithSign, 0);

        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, ("varMargin: " + varMargin)));
        }

        // The builder is filled and then read back field by field into the VarMarginResult
        // constructor, whose argument order is varMargin, refVarMarginWithSign, refNetOptionValue,
        // varRisk.
        VarMarginResultBuilder builder = new VarMarginResultBuilder();
        builder.varMargin = varMargin;
        builder.refVarMarginWithSign = refVarMarginWithSign;
        builder.refNetOptionValue = refNetOptionValue;
        builder.varRisk = varRisk;

        VarMarginResult calculationResult = new VarMarginResult(builder.varMargin,
                builder.refVarMarginWithSign,
                builder.refNetOptionValue,
                builder.varRisk);

        return calculationResult;
    }
}
