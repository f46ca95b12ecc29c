package jp.co.altario.var.core.exception;

/** サービス系エラー例外
 */
public class ServiceException extends BaseException {
	
	/**
	 * コンストラクタ
	 * 
	 * @param cause  エラー原因
	 */
	public ServiceException(Throwable cause) {
		// Wraps a cause only, so getErrorMessageList always returns null.
		super(cause);
	}
}
