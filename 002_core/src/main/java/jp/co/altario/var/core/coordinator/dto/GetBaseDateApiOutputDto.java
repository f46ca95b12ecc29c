/*
 * Carries the base-date API response: a list of result messages in retInfo and a status-keyed
 * string map in retData, exposed through Lombok-generated accessors and constructors.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * グローバルセンター API 情報出力返却dto
 *
 */
@Data
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class GetBaseDateApiOutputDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 結果値
	 */
	private List<MessageDto> retInfo;

	/**
	 * Key：ステータス、Value：値
	 *
	 */
	private Map<String, String> retData;
}
