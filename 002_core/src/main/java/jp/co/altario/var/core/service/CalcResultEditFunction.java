/*
 * Names the Function type that turns one CalcResultEditInDto into a CalculationRetDto.
 */
package jp.co.altario.var.core.service;

import java.util.function.Function;

import jp.co.altario.var.core.coordinator.dto.CalcResultEditInDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;

public interface CalcResultEditFunction
	extends Function<CalcResultEditInDto, CalculationRetDto> {

}
