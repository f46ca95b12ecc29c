package jp.co.altario.var.core.coordinator;

/**
 * 取込解除 API Coordinatorのインターフェース
 *
 */
public interface IReleaseApiCoordinator {

	/**
	 * 取込解除APIのコーディネーター層の処理
	 * 内部で責務分のコーディネーター層を呼び出してる。
	 * 
	 * @param exnumber 取込み時に取得した、x-extension
	 */
	public void releaseApi(String exnumber);
}
