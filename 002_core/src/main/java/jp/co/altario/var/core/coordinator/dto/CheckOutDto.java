/*
 * Holds a data check's result flag and messages, and merges that flag into a running batch status
 * in which code 2 outranks 1 and both override 3.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * データチェック結果戻り値dto
 *
 */
@Data
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class CheckOutDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * チェック結果
	 */
	private int retFlag;

	/**
	 * メッセージリスト
	 */
	private List<MessageDto> messageList;

	/**
	 * 戻り値に基づいて現在のステータスを設定する
	 *
	 * @param currentStatus 現在ステータス
	 * @param messageList   共通メッセージリスト
	 * @return 更新後のステータス
	 */
	public int getCurrentStatusAndAddMessage(int currentStatus, List<MessageDto> messageList) {
		// ステータスとメッセージをセットする
		if (retFlag != 0) {
			// With a nonzero flag the caller's list must be non-null, because the method reference
			// binds it before the Optional check.
			Optional.ofNullable(this.messageList).ifPresent(messageList::addAll);
		}
		// 戻り値：バッチSTOP
		// 更新値：バッチSTOP
		if (currentStatus == 2) {
			return 2;
		}
		// 戻り値：バッチ異常終了
		// 更新値：バッチ異常終了
		if (currentStatus == 1) {
			if (retFlag == 2) {
				return retFlag;
			} else {
				return 1;
			}
		}
		// 戻り値：バッチ正常終了
		// 更新値：バッチSTOP
		// 更新値：バッチ異常終了
		if (currentStatus == 3) {
			// For example, current 3 with flag 0 stays 3, and with flag 1 it becomes 1.
			if (retFlag == 2 || retFlag == 1) {
				return retFlag;
			} else {
				return currentStatus;
			}
		}
		// Any other status, such as 0, is replaced by the flag.
		return retFlag;
	}

	/**
	 * ステータスが異常終了を判断する
	 *
	 * @param status ステータス
	 * @return 結果true | false
	 */
	public static boolean isErrorStatus(int status) {
		if (status == 2 || status == 1) {
			return true;
		}
		return false;
	}
}
