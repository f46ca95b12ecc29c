/*
 * Unchecked exception for business-check failures; it passes its MessageDto list straight to
 * BaseException for getErrorMessageList.
 */
package jp.co.altario.var.core.exception;

import java.util.List;

import jp.co.altario.var.core.coordinator.dto.MessageDto;

/** 業務チェック系例外
 */
public class BusinessCheckException extends BaseException {
	
	/**
	 * コンストラクタ
	 * 
	 * @param checkMessages  エラーメッセージリスト
	 */
	public BusinessCheckException(List<MessageDto> checkMessages) {
		super(checkMessages);
	}
}
