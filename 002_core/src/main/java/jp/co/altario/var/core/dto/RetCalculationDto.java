/*
 * Serializable pair of calculation info and a calculation return object; Lombok @Data supplies
 * getters, setters, equality and toString, plus an all-args constructor and a no-args constructor.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 計算戻り情報格納データ
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RetCalculationDto implements Serializable  {


    private CalcInfoDto calcInfoDto;

    private CalculationRetDto calculationRetDto;
}
