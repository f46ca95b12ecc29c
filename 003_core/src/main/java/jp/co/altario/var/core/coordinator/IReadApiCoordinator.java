package jp.co.altario.var.core.coordinator;

import jp.co.altario.var.core.coordinator.dto.CommonServiceOutputDto;
import jp.co.altario.var.core.coordinator.dto.ReadApiInDto;

/**
 * 外部データ取込み API Coordinatorのインターフェース
 *
 */
public interface IReadApiCoordinator {

	/**
	 * 外部データ取込みAPIのコーディネーター層の処理
	 * 内部で責務分のコーディネーター層を呼び出してる。
	 * 
	 * @param inDto 外部データ取込みAPI Input データTransfer
	 * @return 外部データ取込みAPI Output データTransfer
	 */
	public CommonServiceOutputDto execReadApiCoordinator(ReadApiInDto inDto);

}
