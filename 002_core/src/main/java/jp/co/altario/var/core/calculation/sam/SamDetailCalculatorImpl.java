package jp.co.altario.var.core.calculation.sam;

import java.util.Optional;

import jp.co.altario.var.core.risk.VarRiskDetails;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.nov.NovCalcSiloAndDetailsResult;
import jp.co.altario.var.core.calculation.sam.input.SamDetailCalculatorInput;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class SamDetailCalculatorImpl implements SamDetailCalculator {

    @Override
    public final long calculate(SamDetailCalculatorInput input) {
        final String silo = input.silo;
        final VarRiskDetails varRiskDetailsHs = input.varRiskDetailsHs;
        final VarRiskDetails varRiskDetailsAs = input.varRiskDetailsAs;
        final String positionType = input.positionType;
        final long addOnCharge = input.addOnCharge;
        final NovCalcSiloAndDetailsResult novCalcSiloAndDetailsResult = input.novCalcSiloAndDetailsResult;
        // This is an exact, case-sensitive match. Any other value, including null, is treated as
        // non-net.
        final boolean isNet = "Net".equals(positionType);
        final String instrumentCode = input.instrumentToStressRiskValueMinusThresholdEntry.getKey();

        // A null details object or a missing entry yields 0, so that side adds no risk.
        final long riskHs = lookupRiskValue(varRiskDetailsHs, silo, instrumentCode, positionType);
        final long riskAs = lookupRiskValue(varRiskDetailsAs, silo, instrumentCode, positionType);
        // addOnChargeDetail should be 0L if the position type is not Net
        final long addOnChargeDetail = isNet ? addOnCharge : 0L;
        // Margin is floored at 0, so a NOV larger than the risk does not raise the SAM. For "Net"
        // the silo-wide NOV is used, otherwise the NOV for this silo, instrument and position
        // type. A missing NOV counts as 0. Example: riskHs 100, riskAs 50, NOV 200 gives 0.
        final long varMarginDetail = Math.max(riskHs + riskAs - (isNet ?
                Optional.ofNullable(novCalcSiloAndDetailsResult.novForNetBySilo.get(silo)).orElse(0L) :
                novCalcSiloAndDetailsResult.findNov(silo, instrumentCode, positionType).orElse(0L)), 0
        );
        // Floored at 0, so this is never negative. Example: (SRV-threshold) 500, varMarginDetail
        // 150, addOnChargeDetail 20 gives 330.
        final long samDetail = Math.max(input.instrumentToStressRiskValueMinusThresholdEntry.getValue() - (varMarginDetail + addOnChargeDetail), 0L);

        // This guard skips formatting the message when trace is off.
        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(
                    MessageCode.ENUM_TRACE_TR002,
                    String.format("Silo: %s; instrumentCode: %s; positionType: %s; varMarginDetail: %s; addOnChargeDetail: %s; (SRV-threshold): %s; samDetail: %s",
                            silo, instrumentCode, positionType, varMarginDetail, addOnChargeDetail, input.instrumentToStressRiskValueMinusThresholdEntry.getValue(), samDetail)
                    )
            );
        }
        return samDetail;
    }

    /**
     * Convenience method that handles the lookup and {@code null}-handling for the risk value.
     *
     * @param varRiskDetails to do lookup on
     * @param silo to lookup
     * @param instrumentCode to lookup
     * @param positionType to lookup
     * @return risk value for the given arguments if found, or {@code 0L} if not found
     */
    private static long lookupRiskValue(VarRiskDetails varRiskDetails, String silo, String instrumentCode, String positionType) {
        return Optional.ofNullable(varRiskDetails)
                .flatMap(details -> details.getVarRisk(silo, instrumentCode, positionType))
                .orElse(0L);
    }

}
