/*
 * Turns the intermediate results of one position into per-silo margin figures for a single
 * calculation mode. The silo set is the union of the keys of four result maps. The mode's flags
 * decide which steps run for each silo: VaR margin via VarCalculator, an add-on charge read from a
 * map, a margin requirement summed from those two, and a stress add-on margin via
 * SamResultCalculator that is added on top. Each silo's amounts pass through
 * CalculatedValuesBuilder into CalculatedValues. They are then copied into the DTO type for the
 * mode, together with the position's account attributes. Only the list for that mode is attached
 * to the returned CalculationRetDto.
 */
package jp.co.altario.var.core.calculation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.altario.var.core.calculation.sam.SamResultCalculator;
import jp.co.altario.var.core.calculation.sam.input.SamResultCalculationInput;
import jp.co.altario.var.core.calculation.rule.VarCalculator;
import jp.co.altario.var.core.calculation.rule.model.VarInput;
import jp.co.altario.var.core.calculation.rule.model.VarMarginResult;
import jp.co.altario.var.core.calculation.rule.model.VarRequest;
import jp.co.altario.var.core.coordinator.dto.CalcAllDto;
import jp.co.altario.var.core.coordinator.dto.CalcStressAddOnMarginDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.CalcAddOnChargeDto;
import jp.co.altario.var.core.dto.CalcVarMarginDto;
import jp.co.altario.var.core.dto.CalcVarRiskDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.nov.NovCalculator;
import jp.co.altario.var.core.service.CalculationDto;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * Performs the calculations for each mode
 * Handles the main calculation function.
 */
@Slf4j
public final class MarginCalculator implements RiskCalculator {

    /**
     * Used once per call, before the silo loop, and only when the mode uses BPF.
     */
    private final NovCalculator novCalculator;
    /**
     * Called per silo for the stress add-on margin, and only when the mode uses SPF and the silo
     * has stress data.
     */
    private final SamResultCalculator stressAddOnCalculator;
    /**
     * Called per silo for the VaR margin figures, and only when the mode uses BPF.
     */
    private final VarCalculator varCalculator;

    /**
     * Stores the three collaborators as given. It does not check them, so a null one fails only
     * when a mode needs it.
     */
    public MarginCalculator(NovCalculator novCalculator, SamResultCalculator stressAddOnCalculator,
            VarCalculator varCalculator) {
        super();
        this.novCalculator = novCalculator;
        this.stressAddOnCalculator = stressAddOnCalculator;
        this.varCalculator = varCalculator;
    }

    /**
     * calcMode and calculationDto must not be null, because both are dereferenced before any
     * check. If no map has keys, the loop never runs. For the five listed modes the result then
     * carries an empty list, and positionDto is not read outside logging.
     */
    @Override
    public CalculationRetDto calculate(final CalcMode calcMode, final PositionDto positionDto,
            final CalculationDto calculationDto) {
        final var calculationRetDto = new CalculationRetDto();

        // Mode classify List
        List<CalcAllDto> calcAllDtoList = new ArrayList<>();
        // One list per mode is created up front. Only the list that matches calcMode gets entries
        // and is attached to the result.
        List<CalcVarMarginDto> calcVarMarginDtoList = new ArrayList<>();
        List<CalcAddOnChargeDto> calcAddOnChargeDtoList = new ArrayList<>();
        List<CalcVarRiskDto> calcVarRiskDtoList = new ArrayList<>();
        List<CalcStressAddOnMarginDto> calcStressAddOnMarginDtoList = new ArrayList<>();

        log.info(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_INFO_I0068));

        // 合計値算出開始 Start of total calculation
        final var hsCalculationRetMap = calculationDto.hsCalculationRetMap;
        final var asCalculationRetMap = calculationDto.asCalculationRetMap;
        final var addOnChargeCalculationRetMap = calculationDto.addOnChargeCalculationRetMap;
        final var hsNovDetails = calculationDto.hsNovDetails;
        final var asNovDetails = calculationDto.asNovDetails;
        final var stressAddOnMarginCalculationRetMap = calculationDto.stressAddOnMarginCalculationRetMap;
        final var hsVarRiskDetails = calculationDto.hsVarRiskDetails;
        final var asVarRiskDetails = calculationDto.asVarRiskDetails;

        // Runs only at trace level so that large maps are not turned into strings otherwise.
        // calculationRetDto is still empty at this point.
        if (log.isTraceEnabled()) {
            final var tag = new StringBuilder().append("calcMode: ").append(calcMode)
                    .append("; positionDto: ").append(positionDto)
                    .append("; hsCalculationRetMap: ").append(hsCalculationRetMap)
                    .append("; asCalculationRetMap: ").append(asCalculationRetMap)
                    .append("; addOnChargeCalculationRetMap: ").append(addOnChargeCalculationRetMap)
                    .append("hsNovDetails: ").append(hsNovDetails)
                    .append("; asNovDetails: ").append(asNovDetails)
                    .append("; stressAddOnMarginCalculationRetMap: ").append(stressAddOnMarginCalculationRetMap)
                    .append("hsVarRiskDetails: ").append(hsVarRiskDetails)
                    .append("asVarRiskDetails: ").append(asVarRiskDetails).toString();

           final var value = "calculationRetDto: ".concat(String.valueOf(calculationRetDto));

            log.trace(PropertyUtil.getMessageInfo(
                    MessageCode.ENUM_TRACE_TR009, tag, value));
        }

        // A HashSet removes silos that appear in several maps. For example, keys {A, B} in one map
        // and {B, C} in another give the loop A, B and C once each. Iteration order is not
        // defined, so the order of entries in the output list is not fixed either.
        final Set<String> silos = new HashSet<>();

        // Only these four maps supply silos. A silo that appears only in the NOV or VaR risk
        // details is not processed.
        silos.addAll(hsCalculationRetMap != null ? hsCalculationRetMap.keySet() : Collections.emptySet());
        silos.addAll(asCalculationRetMap != null ? asCalculationRetMap.keySet() : Collections.emptySet());
        silos.addAll(addOnChargeCalculationRetMap != null ? addOnChargeCalculationRetMap.keySet() : Collections.emptySet());
        silos.addAll(stressAddOnMarginCalculationRetMap != null ? stressAddOnMarginCalculationRetMap.keySet() : Collections.emptySet());

        // NOV is computed once for all silos. When the mode does not use BPF this stays null, and
        // that null is also what the stress add-on input receives.
        final var novCalcSiloResult = calcMode.useBpf()
                ? novCalculator.calculateSilo(asNovDetails, hsNovDetails) : null;

        //　シロ単位にループする
        // Loop through all Silos.
        for (String silo : silos) {

            // Every amount starts at zero, so a step the mode skips reports 0 in the DTO rather
            // than a value left over from another silo.
            var varMarginResult = new VarMarginResult(0L, 0L, 0L, 0L);
            var addOnCharge = 0L;
            var marginRequirement = 0L;
            var stressAddOnMargin = 0L;
            if (calcMode.useBpf()) {
                // VarInput only collects the values; the request passed to the calculator is the
                // VarRequest built from its fields.
                final var varInput = new VarInput();
                varInput.silo = silo;
                varInput.hsCalculationRetMap = hsCalculationRetMap;
                varInput.asCalculationRetMap = asCalculationRetMap;
                varInput.novCalcSiloAndDetailsResult = novCalcSiloResult;
                final var varRequest = new VarRequest(varInput.silo, varInput.hsCalculationRetMap,
                        varInput.asCalculationRetMap, varInput.novCalcSiloAndDetailsResult);
                // The result supplies varMargin, refVarMarginWithSign, refNetOptionValue and
                // varRisk for this silo.
                varMarginResult = this.varCalculator.calculate(varRequest);
            }

            // The add-on charge is only looked up, not calculated here. It stays 0 if the map is
            // null, lacks the silo, or maps it to null.
            if (calcMode.useApf()) {
                // Check if Add-onCharge is calculated
                if (addOnChargeCalculationRetMap != null) {
                    if (null != addOnChargeCalculationRetMap.get(silo)) {
                        // The boxed value is unboxed into the long after the null check above. It
                        // must be read before the stress step, because the stress input takes it.
                        addOnCharge = addOnChargeCalculationRetMap.get(silo);
                    }
                }
            }

            // The margin requirement must be summed before the stress step, because that step adds
            // to it rather than replacing it.
            if (calcMode.useMarginRequirement()) {
                // Output the value and key (Silo ID) after calculating the amount of VaR margin.
                if (log.isTraceEnabled()) {
                    final var tag = new StringBuilder().append("loop Key: ").append(silo)
                            .append("; varMargin: ").append(varMarginResult.varMargin)
                            .append("; addOnCharge: ").append(addOnCharge).toString();

                    // The logged 0 is the value before the sum, since marginRequirement has not
                    // been assigned yet in this iteration.
                    final var value = "marginRequirement: 0";
                    log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, tag, value));
                }

                // Plain long addition, so an overflow would wrap without an error. Example: add-on
                // 1,000 plus VaR margin 5,000 gives 6,000. If the mode does not use BPF, varMargin
                // is 0 and this is the add-on charge alone.
                marginRequirement = addOnCharge + varMarginResult.varMargin;

                if (log.isTraceEnabled()) {
                    final var value = "marginRequirement: ".concat(String.valueOf(marginRequirement));
                    log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, value));
                }
            }

            // If the mode skipped the margin requirement step, marginRequirement is still 0 here.
            // The result of this step is then just the stress add-on margin.
            if (calcMode.useSpf()) {
                // Output the value and key (Silo ID) for stress add-on margin amount.
                if (log.isTraceEnabled()) {
                    var tag = new StringBuilder().append("loop Key: ").append(silo)
                            .append("; ").toString();
                    // As above, the logged stress value is the pre-step 0, while marginRequirement
                    // shows the value carried in from the previous step.
                    var value = new StringBuilder().append("stressAddOnMargin: 0")
                            .append("; marginRequirement: ")
                            .append(marginRequirement).toString();
                    log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, tag, value));
                }

                // The stress calculator runs only when the silo has a non-null entry in the stress
                // map. Otherwise stressAddOnMargin stays 0.
                if (stressAddOnMarginCalculationRetMap != null) {
                    if (null != stressAddOnMarginCalculationRetMap.get(silo)) {
                        // Takes this silo's stress entry and this silo's add-on charge. The VaR
                        // risk details are passed whole for both HS and AS, and the NOV result for
                        // all silos is passed as well, which may be null.
                        final var samInput = SamResultCalculationInput.builder()
                                .silo(silo)
                                .stressRiskValueMinusThresholdByInsCodeByPositionType(stressAddOnMarginCalculationRetMap.get(silo))
                                .addOnCharge(addOnCharge)
                                .varRiskDetailsHs(hsVarRiskDetails)
                                .varRiskDetailsAs(asVarRiskDetails)
                                .novCalcSiloAndDetailsResult(novCalcSiloResult)
                                .build();

                        stressAddOnMargin = this.stressAddOnCalculator.calculate(samInput);
                    }
                }

                // Added even when no stress value was computed, in which case the total is
                // unchanged. Example: 6,000 plus 1,500 gives 7,500.
                marginRequirement += stressAddOnMargin;

                if (log.isTraceEnabled()) {
                    final var tag = new StringBuilder().append("stressAddOnMargin: ").append(stressAddOnMargin)
                            .append("; marginRequirement: ").append(marginRequirement)
                            .toString();
                    log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, tag));
                }
            }

            // 集計した結果を保持する
            // Hold summarized results
            final var calculatedValuesBuilder = new CalculatedValuesBuilder();
            // Copies the VaR figures from the result object and the locals computed above. Any
            // field not written this iteration stays 0.
            calculatedValuesBuilder.varMargin = varMarginResult.varMargin;
            calculatedValuesBuilder.addOnCharge = addOnCharge;
            calculatedValuesBuilder.marginRequirement = marginRequirement;
            calculatedValuesBuilder.refVarMarginWithSign = varMarginResult.refVarMarginWithSign;
            calculatedValuesBuilder.refNetOptionValue = varMarginResult.refNetOptionValue;
            calculatedValuesBuilder.varRisk = varMarginResult.varRisk;
            calculatedValuesBuilder.stressAddOnMargin = stressAddOnMargin;
            // Arguments are positional and must match the field order of CalculatedValues, because
            // all seven are longs and a swap would still compile.
            final var calculatedValues = new CalculatedValues(calculatedValuesBuilder.varMargin,
                    calculatedValuesBuilder.addOnCharge, calculatedValuesBuilder.marginRequirement,
                    calculatedValuesBuilder.refVarMarginWithSign, calculatedValuesBuilder.refNetOptionValue,
                    calculatedValuesBuilder.varRisk, calculatedValuesBuilder.stressAddOnMargin);

            // Build the result DTO of the current calculation mode for this silo
            switch (calcMode) {
            // ALL copies six amounts, leaving out stressAddOnMargin, plus the position identifiers
            // and account attributes.
            case ALL:
                final CalcAllDto calcAllDto = new CalcAllDto();
                calcAllDto.setSilo(silo);
                // 取引管理ID
                calcAllDto.setId(positionDto.getId());
                calcAllDto.setVarMargin(calculatedValues.varMargin);
                calcAllDto.setAddOnCharge(calculatedValues.addOnCharge);
                calcAllDto.setMarginRequirement(calculatedValues.marginRequirement);
                calcAllDto.setRefVarMarginWithSign(calculatedValues.refVarMarginWithSign);
                calcAllDto.setRefNetOptionValue(calculatedValues.refNetOptionValue);
                calcAllDto.setVarRisk(calculatedValues.varRisk);

                // 決済通貨
                calcAllDto.setCurrency(positionDto.getCurrency());
                // 口座属性(お客様口座区分)
                calcAllDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                // 口座種別(総合口/一般口)
                calcAllDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                // 親ポートフォリオID
                calcAllDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                // 摘要メモ
                calcAllDto.setMemo(positionDto.getMemo());
                // 清算・決済銘柄
                calcAllDto.setClearingFirmId(positionDto.getClearingFirmId());
                // 口座ID
                calcAllDto.setAccountId(positionDto.getAccountId());
                // 口座名
                calcAllDto.setAccountName(positionDto.getAccountName());
                // 発注種別
                calcAllDto.setOriginType(positionDto.getOriginType());
                // 公募及び私募の区分
                calcAllDto.setFundSegregationType(positionDto.getFundSegregationType());
                // 口座属性(顧客口座の形態)
                calcAllDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

                // 計算結果リストに追加
                calcAllDtoList.add(calcAllDto);
                break;

            // VARMARGIN copies only the VaR margin among the amounts. The other computed values
            // for this silo are dropped.
            case VARMARGIN:
                final CalcVarMarginDto calcVarMarginDto = new CalcVarMarginDto();
                calcVarMarginDto.setSilo(silo);

                // 取引管理ID
                calcVarMarginDto.setId(positionDto.getId());
                calcVarMarginDto.setVarMargin(calculatedValues.varMargin);

                // 決済通貨
                calcVarMarginDto.setCurrency(positionDto.getCurrency());
                // 口座属性(お客様口座区分)
                calcVarMarginDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                // 口座種別(総合口/一般口)
                calcVarMarginDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                // 親ポートフォリオID
                calcVarMarginDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                // 摘要メモ
                calcVarMarginDto.setMemo(positionDto.getMemo());
                // 清算・決済銘柄
                calcVarMarginDto.setClearingFirmId(positionDto.getClearingFirmId());
                // 口座ID
                calcVarMarginDto.setAccountId(positionDto.getAccountId());
                // 口座名
                calcVarMarginDto.setAccountName(positionDto.getAccountName());
                // 発注種別
                calcVarMarginDto.setOriginType(positionDto.getOriginType());
                // 公募及び私募の区分
                calcVarMarginDto.setFundSegregationType(positionDto.getFundSegregationType());
                // 口座属性(顧客口座の形態)
                calcVarMarginDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

                // 計算結果リストに追加
                calcVarMarginDtoList.add(calcVarMarginDto);
                break;
            // ADDONCHARGE copies only the add-on charge among the amounts.
            case ADDONCHARGE:
                final CalcAddOnChargeDto calcAddOnChargeDto = new CalcAddOnChargeDto();
                calcAddOnChargeDto.setSilo(silo);

                // 取引管理ID
                calcAddOnChargeDto.setId(positionDto.getId());
                calcAddOnChargeDto.setAddOnCharge(calculatedValues.addOnCharge);

                // 決済通貨
                calcAddOnChargeDto.setCurrency(positionDto.getCurrency());
                // 口座属性(お客様口座区分)
                calcAddOnChargeDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                // 口座種別(総合口/一般口)
                calcAddOnChargeDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                // 親ポートフォリオID
                calcAddOnChargeDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                // 摘要メモ
                calcAddOnChargeDto.setMemo(positionDto.getMemo());
                // 清算・決済銘柄
                calcAddOnChargeDto.setClearingFirmId(positionDto.getClearingFirmId());
                // 口座ID
                calcAddOnChargeDto.setAccountId(positionDto.getAccountId());
                // 口座名
                calcAddOnChargeDto.setAccountName(positionDto.getAccountName());
                // 発注種別
                calcAddOnChargeDto.setOriginType(positionDto.getOriginType());
                // 公募及び私募の区分
                calcAddOnChargeDto.setFundSegregationType(positionDto.getFundSegregationType());
                // 口座属性(顧客口座の形態)
                calcAddOnChargeDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

                // 計算結果リストに追加
                calcAddOnChargeDtoList.add(calcAddOnChargeDto);
                break;
            // VARRISK copies the four VaR figures but not the add-on charge or margin requirement.
            case VARRISK:
                final CalcVarRiskDto calcVarRiskDto = new CalcVarRiskDto();
                calcVarRiskDto.setSilo(silo);

                // 取引管理ID
                calcVarRiskDto.setId(positionDto.getId());
                calcVarRiskDto.setVarMargin(calculatedValues.varMargin);
                calcVarRiskDto.setRefVarMarginWithSign(calculatedValues.refVarMarginWithSign);
                calcVarRiskDto.setRefNetOptionValue(calculatedValues.refNetOptionValue);
                calcVarRiskDto.setVarRisk(calculatedValues.varRisk);

                // 決済通貨
                calcVarRiskDto.setCurrency(positionDto.getCurrency());
                // 口座属性(お客様口座区分)
                calcVarRiskDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                // 口座種別(総合口/一般口)
                calcVarRiskDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                // 親ポートフォリオID
                calcVarRiskDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                // 摘要メモ
                calcVarRiskDto.setMemo(positionDto.getMemo());
                // 清算・決済銘柄
                calcVarRiskDto.setClearingFirmId(positionDto.getClearingFirmId());
                // 口座ID
                calcVarRiskDto.setAccountId(positionDto.getAccountId());
                // 口座名
                calcVarRiskDto.setAccountName(positionDto.getAccountName());
                // 発注種別
                calcVarRiskDto.setOriginType(positionDto.getOriginType());
                // 公募及び私募の区分
                calcVarRiskDto.setFundSegregationType(positionDto.getFundSegregationType());
                // 口座属性(顧客口座の形態)
                calcVarRiskDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

                // 計算結果リストに追加
                calcVarRiskDtoList.add(calcVarRiskDto);
                break;
            // STRESSADDONMARGIN is the only mode that copies all seven amounts, including the
            // final margin requirement with stress added.
            case STRESSADDONMARGIN:
                final CalcStressAddOnMarginDto calcStressAddOnMarginDto = new CalcStressAddOnMarginDto();
                calcStressAddOnMarginDto.setSilo(silo);

                // 取引管理ID
                calcStressAddOnMarginDto.setId(positionDto.getId());
                calcStressAddOnMarginDto.setVarMargin(calculatedValues.varMargin);
                calcStressAddOnMarginDto.setAddOnCharge(calculatedValues.addOnCharge);
                calcStressAddOnMarginDto.setMarginRequirement(calculatedValues.marginRequirement);
                calcStressAddOnMarginDto.setRefVarMarginWithSign(
                        calculatedValues.refVarMarginWithSign);
                calcStressAddOnMarginDto.setRefNetOptionValue(calculatedValues.refNetOptionValue);
                calcStressAddOnMarginDto.setVarRisk(calculatedValues.varRisk);
                calcStressAddOnMarginDto.setStressAddOnMargin(calculatedValues.stressAddOnMargin);

                // 決済通貨
                calcStressAddOnMarginDto.setCurrency(positionDto.getCurrency());
                // 口座属性(お客様口座区分)
                calcStressAddOnMarginDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                // 口座種別(総合口/一般口)
                calcStressAddOnMarginDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                // 親ポートフォリオID
                calcStressAddOnMarginDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                // 摘要メモ
                calcStressAddOnMarginDto.setMemo(positionDto.getMemo());
                // 清算・決済銘柄
                calcStressAddOnMarginDto.setClearingFirmId(positionDto.getClearingFirmId());
                // 口座ID
                calcStressAddOnMarginDto.setAccountId(positionDto.getAccountId());
                // 口座名
                calcStressAddOnMarginDto.setAccountName(positionDto.getAccountName());
                // 発注種別
                calcStressAddOnMarginDto.setOriginType(positionDto.getOriginType());
                // 公募及び私募の区分
                calcStressAddOnMarginDto.setFundSegregationType(positionDto.getFundSegregationType());
                // 口座属性(顧客口座の形態)
                calcStressAddOnMarginDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

                // 計算結果リストに追加
                calcStressAddOnMarginDtoList.add(calcStressAddOnMarginDto);
                break;

            // Any other mode still runs whatever steps its flags enable, but it produces no DTO,
            // so those values are discarded.
            default:
                break;
            }

        }

        // The same mode decides which one list is attached. The others were never filled and are
        // not set on the result.
        switch (calcMode) {
        case ALL:
            calculationRetDto.setCalcAllDtoList(calcAllDtoList);
            break;

        case VARMARGIN:
            calculationRetDto.setCalcVarMarginDtoList(calcVarMarginDtoList);
            break;

        case ADDONCHARGE:
            calculationRetDto.setCalcAddOnChargeDtoList(calcAddOnChargeDtoList);
            break;

        case VARRISK:
            calculationRetDto.setCalcVarRiskDtoList(calcVarRiskDtoList);
            break;

        case STRESSADDONMARGIN:
            calculationRetDto.setCalcStressAddOnMarginDtoList(calcStressAddOnMarginDtoList);
            break;

        // For other modes no list is set, so the returned object carries none of the five lists.
        default:
            break;
        }

        // Marks the end of the total calculation, pairing with the start message logged above.
        log.info(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_INFO_I0069));

        // Traces the finished result, including the list attached for the mode.
        if (log.isTraceEnabled()) {
            final var value = "calculationRetDto: ".concat(String.valueOf(calculationRetDto));
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010, value));
        }
        // Returns a new object on each call; no state is kept in this calculator between calls.
        return calculationRetDto;
    }

}
