package jp.co.altario.var.core.exception;

/** サービス系ロック例外
 */
public class ServiceLockException extends BaseException {
	
	/**
	 * コンストラクタ
	 * 
	 * @param lockMessages  エラー原因
	 */
	public ServiceLockException(Throwable lockMessages) {
		super(lockMessages);
	}
}
