/*
 * Bundles four result lists from one calculation: all-product results, VAR margin rows, add-on
 * charge rows and worst-case margin rows, each list typed by its own DTO.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.CalcAddOnChargeDto;
import jp.co.altario.var.core.dto.CalcVarMarginDto;
import jp.co.altario.var.core.dto.CalcVarRiskDto;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class CalculationRetDto implements Serializable {

	/**
	 * Fixed serialization version; changing it stops instances serialized earlier from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;

	//全商品計算結果情報
	private List<CalcAllDto> calcAllDtoList;

	//VAR計算結果情報
	private List<CalcVarMarginDto> calcVarMarginDtoList;

	//アドオン情報
	private List<CalcAddOnChargeDto> calcAddOnChargeDtoList;

	//最悪証拠金情報
	private List<CalcVarRiskDto> calcVarRiskDtoList;
}
