/*
 * Computes every enabled margin and risk figure for one account and turns them into that account's
 * result object. It takes a CalcResultEditInDto holding the calculation mode, the account's inputs
 * and its position, and runs up to five calculations: historical VaR, AS VaR, add-on charge, NOV
 * and stress add-on margin. Each one runs only when its mode flag is on and the account has
 * positions of that kind. The outputs are collected into a CalculationDto and passed to
 * CalcResultBuilder, whose output is returned. A single shared instance is used as the mapping
 * function that ResultAggregator applies to each account.
 */
package jp.co.altario.var.core.calculation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import jp.co.altario.var.core.addoncharge.AddOnChargeCalculatorImpl;
import jp.co.altario.var.core.asvar.AsCalculator;
import jp.co.altario.var.core.calc.CalcResultBuilder;
import jp.co.altario.var.core.coordinator.dto.CalcInDto;
import jp.co.altario.var.core.coordinator.dto.CalcResultEditInDto;
import jp.co.altario.var.core.coordinator.dto.CalculationDto;
import jp.co.altario.var.core.dto.AddOnChargeInDto;
import jp.co.altario.var.core.dto.AsVarCalculationRetDto;
import jp.co.altario.var.core.dto.AsVarInDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.HsVarCalculationRetDto;
import jp.co.altario.var.core.dto.HsVarInDto;
import jp.co.altario.var.core.dto.NovInDto;
import jp.co.altario.var.core.dto.StressAddOnMarginInDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.hsvar.HsVarCalculator;
import jp.co.altario.var.core.nov.NovPositionCalculator;
import jp.co.altario.var.core.stress.StressMarginCalculator;
import jp.co.altario.var.core.util.PropertyUtil;

/**
 * <pre>
 * Calculate and compile from the position of each account.
 * </pre>
 */
public final class CalcResultMapper
    implements Function<Object, Object> {

    //
    // Initialize instance
    //
    /**
     * Constant: CalcResultMapper
     */
    private static final CalcResultMapper INSTANCE = new CalcResultMapper();

    /**
     * <pre>
     * constructor.
     * </pre>
     */
    private CalcResultMapper() {
        // nop
    }

    /**
     * <pre>
     * Get the instance of CalcResultMapper.
     * </pre>
     *
     * @return CalcResultMapper object
     */
    public static CalcResultMapper getInstance() {
        // The instance is created eagerly when the class loads and keeps no per-call state, so one
        // instance can serve many accounts.
        return INSTANCE;
    }

    /**
     * <pre>
     * {@inheritDoc}
     * </pre>
     */
    @Override
    @SuppressWarnings("unchecked")
    public final Object apply(final Object t) {
        // A ClassCastException is thrown here if the argument is not a CalcResultEditInDto.
        CalcResultEditInDto inDto = (CalcResultEditInDto) t;
        // The input and return DTOs are created up front. This lets the final mapping step read
        // hsVarCalculationRetDto and asVarCalcRetDto even when their calculations are skipped,
        // while the three Map results stay null in that case.
        HsVarInDto hsVarInDto = new HsVarInDto();
        HsVarCalculationRetDto hsVarCalculationRetDto = new HsVarCalculationRetDto();
        AsVarInDto asVarInDto = new AsVarInDto();
        AsVarCalculationRetDto asVarCalcRetDto = new AsVarCalculationRetDto();
        NovInDto novInDto = new NovInDto();
        Map novCalculationRetMap = null;
        AddOnChargeInDto addOnChargeInDto = new AddOnChargeInDto();
        Map addOnChargeCalculationRetMap = null;
        StressAddOnMarginInDto stressAddOnMarginInDto = new StressAddOnMarginInDto();
        Map stressAddOnMarginCalculationRetMap = null;
        CalculationDto calculationDto = new CalculationDto();

        // get calcMode
        CalcMode calcMode = inDto.getCalcMode();

        // get calcInDto
        CalcInDto calcInDto = inDto.getCalcInDto();

        // Get the contents of calcInDto
        BpfDto bpfDto = calcInDto.getBpfDto();
        // Any of these position maps can be null, because ResultAggregator leaves them null when
        // the account has none or the mode is off; each null map skips its calculation below.
        VarPfDto varPfDto = calcInDto.getVarPfDto();
        Map hsPositionDtoListMap = calcInDto.getHsPositionDtoMap();
        Map asPositionDtoListMap = calcInDto.getAsPositionDtoMap();
        Map addOnChargePositionDtoListMap =
                calcInDto.getAddonChargePositionDtoMap();
        Map novPositionDtoListMap =
                calcInDto.getNovPositionDtoMap();
        Map stressAddOnMarginPositionDtoListMap =
                calcInDto.getStressAddOnMarginPositionDtoMap();

        // Calculation (HsVar and AsVar)
        if (calcMode.useBpf()) {
            // Calculation HsVar
            // When HsPositionDto is not null
            if (hsPositionDtoListMap != null) {
                // The historical calculation gets its own BpfDto. It takes only the instrument map
                // and the historical and stress HSPL maps from the shared bpfDto, and every other
                // field is set to null, so the AS-only inputs never reach it.
                BpfDto hsBpfDto = new BpfDto();
                hsBpfDto.setBpfDateDto(null);
                hsBpfDto.setBpfInstrumentDtoMap(bpfDto.getBpfInstrumentDtoMap());
                hsBpfDto.setBpfPriceMap(null);
                hsBpfDto.setBpfHistoricalHsplDoubleMap(bpfDto.getBpfHistoricalHsplDoubleMap());
                hsBpfDto.setBpfStressHsplDoubleMap(bpfDto.getBpfStressHsplDoubleMap());
                hsBpfDto.setBpfBplMap(null);
                hsBpfDto.setBpfAdjustmultiplierDtoMap(null);
                hsBpfDto.setAggregationToUpperLevelAdjustMultiplierMap(null);
                hsBpfDto.setBpfSfrMap(null);
                hsBpfDto.setBpfAsplPnlDoubleMap(null);
                hsBpfDto.setBpfAsplDeltaDoubleMap(null);
                // These three fields are read back immediately below as the actual calculator
                // inputs.
                hsVarInDto.bpfDto = hsBpfDto;
                hsVarInDto.varPfDto = varPfDto;
                hsVarInDto.positionsByInstCodeByPositionType = hsPositionDtoListMap;
                HsVarCalculator.getInstance();
                HsVarCalculationRetDto hsRetDto = new HsVarCalculationRetDto();
                HashMap hsVarRetMap = new HashMap<>();
                HashMap hsVarRetSignMap = new HashMap<>();
                HashMap hsVarRetMapDetail = new HashMap<>();
                BpfDto hsInBpfDto = hsVarInDto.bpfDto;
                VarPfDto hsInVarPfDto = hsVarInDto.varPfDto;
                Map hsInPositionDtoMap = hsVarInDto.positionsByInstCodeByPositionType;
                // Start and end of the historical calculation are logged at info level. The trace
                // message is built only when trace is enabled, and at this point it shows the
                // return DTO before it is filled.
                HsVarCalculator.LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0005));
                if (HsVarCalculator.LOGGER.isTraceEnabled()) {
                    HsVarCalculator.LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR009,
                            new StringBuilder("bpfDto: ").append(hsInBpfDto).append("; varPfDto: ").append(hsInVarPfDto)
                            .append("; hsPositionDtoMap: ").append(hsInPositionDtoMap).toString(),
                            "hsVarCalculationRetDto: ".concat(String.valueOf(hsRetDto))));
                }
                // Net, long and short positions are calculated into the same result maps
                Map netPositionDtoMap = (Map) hsInPositionDtoMap.get("Net");
                // A missing key gives a null map here, and that null is passed on to the matching
                // calculator.
                Map longPositionDtoMap = (Map) hsInPositionDtoMap.get("Long");
                Map shortPositionDtoMap = (Map) hsInPositionDtoMap.get("Short");
                // All three calls write into the same three result maps (value, sign, detail).
                // Because of this, hsRetDto ends up holding the net, long and short results of
                // this account together.
                HsVarCalculator.calculateNet(netPositionDtoMap, hsInBpfDto, hsInVarPfDto,
                        hsVarRetMap, hsVarRetSignMap, hsVarRetMapDetail);
                HsVarCalculator.calculateLong(longPositionDtoMap, hsInBpfDto, hsInVarPfDto,
                        hsVarRetMap, hsVarRetSignMap, hsVarRetMapDetail);
                HsVarCalculator.calculateShort(shortPositionDtoMap, hsInBpfDto, hsInVarPfDto,
                        hsVarRetMap, hsVarRetSignMap, hsVarRetMapDetail);
                // The filled maps are attached only after all three position types are processed.
                hsRetDto.hsVarRetMap = hsVarRetMap;
                hsRetDto.hsVarSignRetMap = hsVarRetSignMap;
                hsRetDto.hsVarRetMapDetail = hsVarRetMapDetail;
                HsVarCalculator.LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0006));
                if (HsVarCalculator.LOGGER.isTraceEnabled()) {
                    HsVarCalculator.LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010,
                            "hsVarCalculationRetDto: ".concat(String.valueOf(hsRetDto))));
                }
                // This replaces the empty default, so the mapping step below picks up the real
                // historical results.
                hsVarCalculationRetDto = hsRetDto;
            }

            // Calculation AsVar
            // When AsPositionDto is not null
            if (asPositionDtoListMap != null) {
                // The AS calculation gets its own BpfDto with the instrument map, BPL, both
                // adjust-multiplier maps, SFR and the ASPL P&L and delta maps. The price map and
                // HSPL maps are set to null.
                BpfDto asBpfDto = new BpfDto();
                asBpfDto.setBpfDateDto(null);
                asBpfDto.setBpfInstrumentDtoMap(bpfDto.getBpfInstrumentDtoMap());
                asBpfDto.setBpfPriceMap(null);
                asBpfDto.setBpfHistoricalHsplDoubleMap(null);
                asBpfDto.setBpfStressHsplDoubleMap(null);
                asBpfDto.setBpfBplMap(bpfDto.getBpfBplMap());
                asBpfDto.setBpfAdjustmultiplierDtoMap(bpfDto.getBpfAdjustmultiplierDtoMap());
                asBpfDto.setAggregationToUpperLevelAdjustMultiplierMap(
                        bpfDto.getAggregationToUpperLevelAdjustMultiplierMap());
                asBpfDto.setBpfSfrMap(bpfDto.getBpfSfrMap());
                asBpfDto.setBpfAsplPnlDoubleMap(bpfDto.getBpfAsplPnlDoubleMap());
                asBpfDto.setBpfAsplDeltaDoubleMap(bpfDto.getBpfAsplDeltaDoubleMap());
                asVarInDto.bpfDto = asBpfDto;
                asVarInDto.varPfDto = varPfDto;
                asVarInDto.asPositionDtoMap = asPositionDtoListMap;
                AsCalculator.getInstance();
                // The returned DTO replaces the empty default that was created at the start.
                asVarCalcRetDto =
                        AsCalculator.calculate(asVarInDto);
            }
        }

        // Calculation APF
        if (calcMode.useApf()) {
            // When AddonChargePositionDto is not null
            if (addOnChargePositionDtoListMap != null) {
                // The add-on charge uses the APF data and this account's add-on positions. A new
                // calculator object is made for each account.
                addOnChargeInDto.apfDto = calcInDto.getApfDto();
                addOnChargeInDto.addOnChargePositionDtoMap = addOnChargePositionDtoListMap;

                // This stays null when the mode does not use APF or the account has no add-on
                // positions.
                addOnChargeCalculationRetMap =
                        new AddOnChargeCalculatorImpl().calculate(addOnChargeInDto);
            }
        }

        // Calculation NovPosition
        if (calcMode.useNovPosition()) {
            // When NovPositionDto is not null
            if (novPositionDtoListMap != null) {
                // NOV reads the instrument and price maps straight from bpfDto, so bpfDto must be
                // set whenever this branch runs.
                novInDto.bpfInstrumentDtoMap = bpfDto.getBpfInstrumentDtoMap();
                novInDto.bpfPriceMap = bpfDto.getBpfPriceMap();
                novInDto.positionDtoMap = novPositionDtoListMap;

                NovPositionCalculator.getInstance();
                novCalculationRetMap =
                        NovPositionCalculator.calculateNov(novInDto);
            }
        }

        // Calculation StressAddOnMarginPosition
        if (calcMode.useSpf()) {
            // When StressAddOnMarginPositionDto is not null
            if (stressAddOnMarginPositionDtoListMap != null) {
                // Unlike the HS and AS paths, the stress calculation gets the complete BpfDto from
                // calcInDto rather than a trimmed copy.
                stressAddOnMarginInDto.spfDto = calcInDto.getSpfDto();
                stressAddOnMarginInDto.bpfDto = calcInDto.getBpfDto();
                stressAddOnMarginInDto.stressAddOnMarginPositionDtoMap =
                        stressAddOnMarginPositionDtoListMap;
                stressAddOnMarginCalculationRetMap =
                        StressMarginCalculator.getInstance().calculate(stressAddOnMarginInDto);
            }
        }

        // Set CalculationDto
        calculationDto.setHsCalculationRetMap(
                hsVarCalculationRetDto.hsVarRetMap);
        // If the historical branch was skipped, these are whatever fields the default
        // HsVarCalculationRetDto holds.
        calculationDto.setHsCalculationSignRetMap(
                hsVarCalculationRetDto.hsVarSignRetMap);
        calculationDto.setAsCalculationRetMap(
                asVarCalcRetDto.asVarRetMap);
        calculationDto.setAsCalculationSignRetMap(
                asVarCalcRetDto.asVarSignRetMap);
        // Each of these three maps is null when its calculation did not run for this account.
        calculationDto.setAddOnChargeCalculationRetMap(addOnChargeCalculationRetMap);
        calculationDto.setNovCalculationRetMap(novCalculationRetMap);
        calculationDto.setStressAddOnMarginCalculationRetMap(stressAddOnMarginCalculationRetMap);
        // The detail maps go with the main result maps so the builder can fill per-item
        // breakdowns.
        calculationDto.setHsVarRetMapDetail(hsVarCalculationRetDto.hsVarRetMapDetail);
        calculationDto.setAsVarRetMapDetail(asVarCalcRetDto.asVarRetMapDetail);

        // Edit the calculation result
        return CalcResultBuilder.getInstance().calculate(calcMode,
                inDto.getPositionDto(), calculationDto);
    }

}
