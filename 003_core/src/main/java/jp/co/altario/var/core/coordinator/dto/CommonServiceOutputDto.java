/*
 * Returns a service outcome flag and messages together with a calculation result object in one
 * serializable value.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.RetCalculationDto;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The no-arguments constructor leaves retFlag at 0, the normal status, with null messages and
 * result.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class CommonServiceOutputDto implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 処理ステータス：０は正常サービスの戻り値。0以外は異常サービスの戻り値
	 */
	private int retFlag;

	/**
	 * 処理結果：メッセージ情報リスト
	 */
	private List<MessageDto> messageList;

	/**
	 * 処理結果：計算結果情報
	 */
	private RetCalculationDto retCalculationDto;
}
