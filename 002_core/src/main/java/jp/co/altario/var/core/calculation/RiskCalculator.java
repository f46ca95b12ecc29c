package jp.co.altario.var.core.calculation;

import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.service.CalculationDto;

/**
 * ResultWriter.exportCsv reads only the detail list that matches the mode, so the returned result
 * needs that list filled for the given mode.
 */
public interface RiskCalculator {
    /**
     * 計算を行い、計算結果を返却します。
     *
     * @param mode CalcMode
     * @param positionDto 計算入力情報
     * @param calcDto 計算情報
     */
    CalculationRetDto calculate(CalcMode mode, PositionDto positionDto, CalculationDto calcDto);
}
