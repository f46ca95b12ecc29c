package jp.co.altario.var.core.coordinator;

import jp.co.altario.var.core.coordinator.dto.GetBaseDateServiceOutputDto;

/**
 * 基準日取得API Coordinatorのインターフェース
 *
 */
public interface IGetBaseDateApiCoordinator {

	/**
	 * 基準日取得APIのコーディネーター層の処理
	 * 内部で責務分のコーディネーター層を呼び出してる。
	 * 
	 */
	public GetBaseDateServiceOutputDto execGetBaseDateApiCoordinator();

}
