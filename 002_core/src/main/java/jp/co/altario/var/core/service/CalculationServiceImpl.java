package jp.co.altario.var.core.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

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

import lombok.val;
import lombok.extern.slf4j.Slf4j;

/**
 * Builds one calculator input per account, runs them serially or in parallel, and collects the
 * result list that matches the mode.
 */
@Slf4j
public final class CalculationServiceImpl implements CalculationService {

	private final CalcResultEditFunction resultEditor;
	
	public CalculationServiceImpl(final CalcResultEditFunction resultEditor) {
		this.resultEditor = resultEditor;
	}
	
	@Override
	public CalculationRetDto calculate(
		final CalcMode calculationPtn,
		final CalcMainDto calcMainDto,
		final Map<AccountDto, PositionDto> positionDtoListMap) {
		// Build the list of Calculator input parameters
		@SuppressWarnings("PMD.PrematureDeclaration")
		val calcResultEditInDtoList = new ArrayList<CalcResultEditInDto>();
		// These are raw lists because their element types differ per mode. Only the list for
		// calculationPtn is filled; the other four are returned empty.
		@SuppressWarnings({
			"PMD.PrematureDeclaration",
			"PMD.UseArrayListInsteadOfVector"
		})
		final List calcAllDtoList = new ArrayList<>();
		@SuppressWarnings({
			"PMD.PrematureDeclaration",
			"PMD.UseArrayListInsteadOfVector"
		})
		final List calcVarMarginDtoList = new ArrayList<>();
		@SuppressWarnings({
			"PMD.PrematureDeclaration",
			"PMD.UseArrayListInsteadOfVector"
		})
		final List calcAddOnChargeDtoList = new ArrayList<>();
		@SuppressWarnings({
			"PMD.PrematureDeclaration",
			"PMD.UseArrayListInsteadOfVector"
		})
		final List calcVarRiskDtoList = new ArrayList<>();
		@SuppressWarnings({
			"PMD.PrematureDeclaration",
			"PMD.UseArrayListInsteadOfVector"
		})
		final List calcStressAddOnMarginDtoList = new ArrayList<>();

		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0052));

		// Build the calculator input parameters for each account
		for (final Entry<AccountDto, PositionDto> positionDtoListMapEntry : positionDtoListMap.entrySet()) {
			
			val accountDto = positionDtoListMapEntry.getKey();

			val calcInDto = new CalcInDto();

			// === If the calculation mode uses the BPF
			if (calculationPtn.useBpf()) {
				// Set the following to the calculator input parameter
				calcInDto.setBpfDto(calcMainDto.getBpfDto());
				calcInDto.setVarPfDto(calcMainDto.getVarPfDto());
				val hsPositionDtoListMap = calcMainDto.getHsPositionDtoListMap();
				// When the mode uses BPF, the HS and AS list maps must themselves be non-null. An
				// account missing from one yields null here, and the editor then skips that
				// calculator for it.
				calcInDto.setHsPositionDtoMap(hsPositionDtoListMap.get(accountDto));
				val asPositionDtoListMap = calcMainDto.getAsPositionDtoListMap();
				calcInDto.setAsPositionDtoMap(asPositionDtoListMap.get(accountDto));

			} else {
				// Set a null to the calculator input parameters (irrelevant)
				calcInDto.setBpfDto(null);
				calcInDto.setVarPfDto(null);
				calcInDto.setHsPositionDtoMap(null);
				calcInDto.setAsPositionDtoMap(null);
			}

			// === If the calculation mode uses the APF
			if (calculationPtn.useApf()) {
				// Set the following to the calculator input parameter
				calcInDto.setApfDto(calcMainDto.getApfDto());
				val addOnChargePositionDtoListMap = calcMainDto.getAddOnChargePositionDtoListMap();
				calcInDto.setAddonChargePositionDtoMap(addOnChargePositionDtoListMap.get(accountDto));

			} else {
				// Set a null to the calculator input parameters (irrelevant)
				calcInDto.setApfDto(null);
				calcInDto.setAddonChargePositionDtoMap(null);
			}

			// === If the calculation mode uses the NOV positions
			if (calculationPtn.useNovPosition()) {
				// Set the following to the calculator input parameter
				val novPositionDtoListMap = calcMainDto.getNovPositionDtoListMap();
				calcInDto.setNovPositionDtoMap(novPositionDtoListMap.get(accountDto));
			} else {
				// Set a null to the calculator input parameters (irrelevant)
				calcInDto.setNovPositionDtoMap(null);
			}

			// === If the calculation mode uses the SPF
			if (calculationPtn.useSpf()) {
				// Set the following to the calculator input parameter
				calcInDto.setSpfDto(calcMainDto.getSpfDto());
				val stressAddOnMarginPositionDtoListMap = calcMainDto.getStressAddOnMarginPositionDtoListMap();
				calcInDto.setStressAddOnMarginPositionDtoMap(stressAddOnMarginPositionDtoListMap.get(accountDto));

			} else {
				// Set a null to the calculator input parameters (irrelevant)
				calcInDto.setSpfDto(null);
				calcInDto.setStressAddOnMarginPositionDtoMap(null);
			}

			// positionDto is the account's own entry value, passed through unchanged to
			// RiskCalculator.
			val calcResultEditInDto = CalcResultEditInDto.builder()
				.calcMode(calculationPtn)
				.calcInDto(calcInDto).positionDto(positionDtoListMap.get(accountDto))
				.build();

			calcResultEditInDtoList.add(calcResultEditInDto);
		}

		// Execute the calculations, in parallel when an executor is available
		// and the number of inputs reaches the threshold
		final ParallelMapper<CalcResultEditInDto, CalculationRetDto> calculatorHolder =
			new ParallelMapper<>(resultEditor);
		calculatorHolder.items = calcResultEditInDtoList;

		// Set the result of the calculation to each DTO
		// 計算結果を再びDTOにセットする
		for (final CalculationRetDto exeRet : ParallelMapper.executorService != null
			&& ParallelMapper.threshold <= calculatorHolder.items.size()
				? calculatorHolder.mapConcurrently()
				: calculatorHolder.mapSerially()) {

			// Only the list belonging to calculationPtn is gathered. A mode outside these five
			// adds nothing to any list.
			if (CalcMode.ALL == calculationPtn) {
				calcAllDtoList.addAll(exeRet.getCalcAllDtoList());
				continue;
			}

			if (CalcMode.VARMARGIN == calculationPtn) {
				calcVarMarginDtoList.addAll(exeRet.getCalcVarMarginDtoList());
				continue;
			}

			if (CalcMode.ADDONCHARGE == calculationPtn) {
				calcAddOnChargeDtoList.addAll(exeRet.getCalcAddOnChargeDtoList());
				continue;
			}

			if (CalcMode.VARRISK == calculationPtn) {
				calcVarRiskDtoList.addAll(exeRet.getCalcVarRiskDtoList());
				continue;
			}

			if (CalcMode.STRESSADDONMARGIN == calculationPtn) {
				calcStressAddOnMarginDtoList.addAll(exeRet.getCalcStressAddOnMarginDtoList());
			}
		}

		// Build and return the calculation result
		final CalculationRetDto rtn =
			CalculationRetDto.builder().calcAllDtoList(calcAllDtoList)
			.calcVarMarginDtoList(calcVarMarginDtoList)
			.calcAddOnChargeDtoList(calcAddOnChargeDtoList)
			.calcVarRiskDtoList(calcVarRiskDtoList)
			.calcStressAddOnMarginDtoList(calcStressAddOnMarginDtoList)
			.build();

		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0053));

		return rtn;
	}

}
