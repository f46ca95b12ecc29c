/*
 * Unchecked service system-error exception whose MessageDto list BaseException stores and returns
 * from getErrorMessageList.
 */
package jp.co.altario.var.core.exception;

import java.util.List;

import jp.co.altario.var.core.coordinator.dto.MessageDto;

/** サービス系システムエラー例外
 */
public class ServiceSystemException extends BaseException {
	
	/**
	 * コンストラクタ
	 * 
	 * @param sysMessages  エラーメッセージリスト
	 */
	public ServiceSystemException(List<MessageDto> sysMessages) {
		super(sysMessages);
	}
}
