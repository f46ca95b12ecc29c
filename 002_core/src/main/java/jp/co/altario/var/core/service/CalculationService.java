/*
 * Contract for running one calculation mode over the main input and a per-account map of position
 * DTOs, returning one combined CalculationRetDto.
 */
package jp.co.altario.var.core.service;

import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CalcMainDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;

public interface CalculationService {

	CalculationRetDto calculate(
		CalcMode calculationPtn,
		CalcMainDto calcMainDto,
		Map<AccountDto, PositionDto> positionDtoListMap
	);
	
}
