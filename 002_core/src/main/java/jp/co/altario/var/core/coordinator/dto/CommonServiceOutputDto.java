/*
 * Returned by a common service: a numeric result flag, the messages it raised, and a
 * RetCalculationDto with status and margin data; Lombok generates accessors and both constructors.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.RetCalculationDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 共通サービスの出力dto
 *
 */
@Data
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class CommonServiceOutputDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 実行結果の戻り値
	 */
	private int retFlag;

	/**
	 * メッセージリスト
	 */
	private List<MessageDto> messageList;

	/**
	 * ステータス、証拠金情報の格納しているdto
	 */
	private RetCalculationDto retCalculationDto;
}
