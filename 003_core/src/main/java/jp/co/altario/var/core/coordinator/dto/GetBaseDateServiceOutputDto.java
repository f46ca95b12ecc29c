/*
 * Returns base-date retrieval results from a service as a status flag and a String-to-String map
 * of date information.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/** 基準日取得サービス 出力 DTO */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class GetBaseDateServiceOutputDto implements Serializable {

	/**
	 * This fixed serialization version matches the value used by the other DTOs here.
	 */
	private static final long serialVersionUID = 1L;

	// 処理ステータス
	private int retFlag;

	// 基準日情報Map
	private Map<String, String> baseDateInfoMap;
}
