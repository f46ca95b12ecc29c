/*
 * Computes results for all accounts and joins them into one CalculationRetDto. From the shared
 * CalcMainDto it first builds one CalcResultEditInDto per account, filling each input group only
 * when the mode uses it and otherwise leaving it null. The list is then mapped through
 * CalcResultMapper by a ParallelMapper, on the shared thread pool when there are enough items and
 * one after another otherwise. The result list that matches the mode is collected from each
 * account's result into the returned DTO.
 */
package jp.co.altario.var.core.calculation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CalcInDto;
import jp.co.altario.var.core.coordinator.dto.CalcMainDto;
import jp.co.altario.var.core.coordinator.dto.CalcResultEditInDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.parallel.ParallelMapper;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * The class that calculates and integrates all.
 * </pre>
 */
public final class ResultAggregator {

    /**
     * Constant: LOGGER
     */
    private static final Logger LOGGER =
            LoggerFactory.getLogger(ResultAggregator.class);

    //
    // Initialize instance
    //
    /**
     * Constant: ResultAggregator
     */
    private static final ResultAggregator INSTANCE = new ResultAggregator();

    /**
     * <pre>
     * constructor.
     * </pre>
     */
    private ResultAggregator() {
        // nop
    }

    /**
     * <pre>
     * Get the instance of ResultAggregator.
     * </pre>
     *
     * @return ResultAggregator object
     */
    public static ResultAggregator getInstance() {
        // The instance is created eagerly. aggregate itself is static and does not use it.
        return INSTANCE;
    }

    /**
     * <pre>
     * Calculate and integrate all.
     * </pre>
     *
     * @param calcMode calculation mode
     * @param calcMainDto MainDto object
     * @param positionDtoMap Map of AccountDto and PositionDto
     * @return CalculationRetDto
     */
    public static CalculationRetDto aggregate(
            final CalcMode calcMode,
            final CalcMainDto calcMainDto,
            final Map<AccountDto, PositionDto> positionDtoMap) {

        // Five result lists are created, but only the one matching calcMode gets entries; the rest
        // are returned empty rather than null.
        List calcAllDtoList =
                new ArrayList<>();
        List calcVarMarginDtoList =
                new ArrayList<>();
        List calcAddOnChargeDtoList =
                new ArrayList<>();
        List calcVarRiskDtoList =
                new ArrayList<>();
        List calcStressAddOnMarginDtoList =
                new ArrayList<>();
        CalculationRetDto resultDto;
        CalcMainDto calcMain;

        LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0052));

        // Generate input of mapper
        List<CalcResultEditInDto> calcResultEditInDtoList =
                new ArrayList<CalcResultEditInDto>();
        CalcInDto calcInDto;
        AccountDto accountDto;
        CalcResultEditInDto calcResultEditInDto;
        // One mapper input is built per account entry. An empty positionDtoMap therefore produces
        // a CalculationRetDto with five empty lists.
        for (Map.Entry<AccountDto, PositionDto> positionDtoEntry : positionDtoMap.entrySet()) {
            accountDto = positionDtoEntry.getKey();
            // The same CalcMainDto is used for every account; only the per-account position maps
            // looked up by accountDto differ.
            calcMain = calcMainDto;
            calcInDto = new CalcInDto();
            // BPF
            if (calcMode.useBpf()) {
                calcInDto.setBpfDto(calcMain.getBpfDto());
                calcInDto.setVarPfDto(calcMain.getVarPfDto());
                // An account missing from a per-account map gets null here, which makes the mapper
                // skip that calculation. The map itself must be non-null whenever the mode flag is
                // on.
                calcInDto.setHsPositionDtoMap(calcMain.getHsPositionDtoListMap().get(accountDto));
                calcInDto.setAsPositionDtoMap(calcMain.getAsPositionDtoListMap().get(accountDto));
            } else {
                // Inputs for modes that are off are set to null explicitly, which is what the
                // mapper tests before running each calculation.
                calcInDto.setBpfDto(null);
                calcInDto.setVarPfDto(null);
                calcInDto.setHsPositionDtoMap(null);
                calcInDto.setAsPositionDtoMap(null);
            }
            // APF
            if (calcMode.useApf()) {
                calcInDto.setApfDto(calcMain.getApfDto());
                calcInDto.setAddonChargePositionDtoMap(
                        calcMain.getAddOnChargePositionDtoListMap().get(accountDto));
            } else {
                calcInDto.setApfDto(null);
                calcInDto.setAddonChargePositionDtoMap(null);
            }
            // NovPosition
            if (calcMode.useNovPosition()) {
                // NOV positions are set here, but bpfDto comes only from the BPF branch above, so
                // the mapper's NOV step needs useBpf to be on as well.
                calcInDto.setNovPositionDtoMap(
                        calcMain.getNovPositionDtoListMap().get(accountDto));
            } else {
                calcInDto.setNovPositionDtoMap(null);
            }
            // SPF
            if (calcMode.useSpf()) {
                calcInDto.setSpfDto(calcMain.getSpfDto());
                calcInDto.setStressAddOnMarginPositionDtoMap(
                        calcMain.getStressAddOnMarginPositionDtoListMap().get(accountDto));
            } else {
                calcInDto.setSpfDto(null);
                calcInDto.setStressAddOnMarginPositionDtoMap(null);
            }

            calcResultEditInDto = CalcResultEditInDto.builder()
                    .calcMode(calcMode)
                    .calcInDto(calcInDto)
                    .positionDto(positionDtoMap.get(accountDto))
                    .build();

            // Only after every account is in the list does any calculation start.
            calcResultEditInDtoList.add(calcResultEditInDto);
        }

        // Processing by thread pool when one is available and the input is large enough,
        // otherwise sequentially
        ParallelMapper executorServiceProvider =
                new ParallelMapper<>(CalcResultMapper.getInstance());
        // Setting items directly is what makes the size check below count the accounts.
        executorServiceProvider.items = calcResultEditInDtoList;
        // The pool is used only when one is configured and the account count reaches the
        // threshold. For example, with a threshold of 10, nine accounts run serially and ten run
        // concurrently.
        for (Object retObject : (ParallelMapper.executorService != null
                && ParallelMapper.threshold <= executorServiceProvider.items.size()
                        ? executorServiceProvider.mapConcurrently()
                        : executorServiceProvider.mapSerially())) {
            // Each result is the object returned by CalcResultBuilder through
            // CalcResultMapper.apply.
            CalculationRetDto retDto = (CalculationRetDto) retObject;
            // Only the list for the current mode is read from each result, so a mode outside these
            // five adds nothing.
            if (CalcMode.ALL == calcMode) {
                calcAllDtoList.addAll(retDto.getCalcAllDtoList());
            } else if (CalcMode.VARMARGIN == calcMode) {
                calcVarMarginDtoList.addAll(retDto.getCalcVarMarginDtoList());
            } else if (CalcMode.ADDONCHARGE == calcMode) {
                calcAddOnChargeDtoList.addAll(retDto.getCalcAddOnChargeDtoList());
            } else if (CalcMode.VARRISK == calcMode) {
                calcVarRiskDtoList.addAll(retDto.getCalcVarRiskDtoList());
            } else if (CalcMode.STRESSADDONMARGIN == calcMode) {
                calcStressAddOnMarginDtoList.addAll(retDto.getCalcStressAddOnMarginDtoList());
            }
        }

        // All five lists are passed on, including the ones left empty.
        resultDto = CalculationRetDto.builder()
                 .calcAllDtoList(calcAllDtoList)
                 .calcVarMarginDtoList(calcVarMarginDtoList)
                 .calcAddOnChargeDtoList(calcAddOnChargeDtoList)
                 .calcVarRiskDtoList(calcVarRiskDtoList)
                 .calcStressAddOnMarginDtoList(calcStressAddOnMarginDtoList)
                 .build();

        // Together with the I0052 message at the start, this brackets the whole per-account
        // calculation in the log.
        LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0053));

        return resultDto;
    }
}
