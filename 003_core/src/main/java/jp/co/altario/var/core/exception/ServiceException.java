package jp.co.altario.var.core.exception;

/** サービス系エラー例外
 */
public class ServiceException extends BaseException {
	
	/**
	 * コンストラクタ
	 * 
	 * @param serviceMessages  エラー原因
	 */
	public ServiceException(Throwable serviceMessages) {
		super(serviceMessages);
	}
}
