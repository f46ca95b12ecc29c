/*
 * Abstract unchecked exception that carries either a list of MessageDto errors or a wrapped cause.
 * When it is built from a cause, getErrorMessageList returns null.
 */
package jp.co.altario.var.core.exception;

import java.util.List;

import jp.co.altario.var.core.coordinator.dto.MessageDto;

public abstract class BaseException extends RuntimeException {

	private List<MessageDto> errorMessages;		//エラーメッセージリスト

	/**
	 * コンストラクタ
	 * 
	 * @param errorMessages  エラーメッセージリスト
	 */
	protected BaseException(List<MessageDto> errorMessages) {
		this.errorMessages = errorMessages;
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param cause  エラー原因
	 */
	protected BaseException(Throwable cause) {
		super(cause);
	}

	/**
	 * 例外発生時のメッセージを取得する
	 * 
	 * @return エラーメッセージリスト
	 */
	public List<MessageDto> getErrorMessageList() {
		return errorMessages;
	}
}
