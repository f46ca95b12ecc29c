package jp.co.altario.var.core.exception;

/** サービス系ロック例外
 */
public class ServiceLockException extends BaseException {
	
	/**
	 * コンストラクタ
	 * 
	 * @param cause  エラー原因
	 */
	public ServiceLockException(Throwable cause) {
		// Wraps a cause only, so getErrorMessageList always returns null.
		super(cause);
	}
}
