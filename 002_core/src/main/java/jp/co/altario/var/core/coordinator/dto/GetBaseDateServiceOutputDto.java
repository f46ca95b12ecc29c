/*
 * Carries the base-date service result: an integer result flag and a string map of base-date
 * details, built either empty or with both fields via Lombok constructors.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * グローバルセンター処理結果出力返却dto
 *
 */
@Data
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class GetBaseDateServiceOutputDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 実行結果の戻り値
	 */
	private int retFlag;

	/**
	 * 基準日情報Map
	 */
	private Map<String, String> baseDateInfoMap;
}
