/*
 * Carries the lists from one margin calculation run, one list per result kind: combined results,
 * VaR margin amounts, add-on charges, VaR risks and stress-test add-ons. Lombok supplies
 * accessors, equals and hashCode, both constructors and a builder, so callers may set any subset
 * of lists and leave the rest null.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.CalcAddOnChargeDto;
import jp.co.altario.var.core.dto.CalcVarMarginDto;
import jp.co.altario.var.core.dto.CalcVarRiskDto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 証拠金計算結果格納Dto
 *
 */
@Data
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CalculationRetDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 計算結果リスト
	 */
	private List<CalcAllDto> calcAllDtoList;

	/**
	 * Var証拠金額
	 */
	private List<CalcVarMarginDto> calcVarMarginDtoList;

	/**
	 * アドオンチャージ算出結果リスト
	 */
	private List<CalcAddOnChargeDto> calcAddOnChargeDtoList;

	/**
	 * VaRリスク算出結果リスト
	 */
	private List<CalcVarRiskDto> calcVarRiskDtoList;

	/**
	 * ストレステストアドオン算出結果リスト
	 */
	private List<CalcStressAddOnMarginDto> calcStressAddOnMarginDtoList;

}
