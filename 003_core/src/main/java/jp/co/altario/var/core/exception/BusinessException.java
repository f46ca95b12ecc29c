/*
 * Unchecked business-error exception that hands its MessageDto list to BaseException, which
 * returns it from getErrorMessageList.
 */
package jp.co.altario.var.core.exception;

import java.util.List;

import jp.co.altario.var.core.coordinator.dto.MessageDto;

/** 業務系エラー例外
 */
public class BusinessException extends BaseException {
	
	/**
	 * コンストラクタ
	 * 
	 * @param errMessages  エラーメッセージリスト
	 */
	public BusinessException(List<MessageDto> errMessages) {
		super(errMessages);
	}
}
