/*
 * Serializable container of three string-keyed maps: VaR/PA management entries, plus HS and AS
 * ratio entries that share the RatioDto type.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class VarPfDto implements Serializable {

	/**
	 * ＶａＲ／ＰＡ管理情報マップ
	 */
	private Map<String, VarPfVarDto> varPfVarDtoMap;
	
	/**
	 * ＨＳ比率情報マップ
	 */
	private Map<String, RatioDto> hsRatioDtoMap;

	/**
	 * ＡＳ比率情報マップ
	 */
	private Map<String, RatioDto> asRatioDtoMap;

}
