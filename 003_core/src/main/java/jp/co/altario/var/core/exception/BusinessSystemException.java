/*
 * Unchecked business system-error exception; BaseException stores its MessageDto list and returns
 * it from getErrorMessageList.
 */
package jp.co.altario.var.core.exception;

import java.util.List;

import jp.co.altario.var.core.coordinator.dto.MessageDto;

/** 業務系システムエラー例外
 */
public class BusinessSystemException extends BaseException {
	
	/**
	 * コンストラクタ
	 * 
	 * @param sysMessages  エラーメッセージリスト
	 */
	public BusinessSystemException(List<MessageDto> sysMessages) {
		super(sysMessages);
	}
}
