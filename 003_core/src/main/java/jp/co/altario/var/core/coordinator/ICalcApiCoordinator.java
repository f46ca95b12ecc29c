package jp.co.altario.var.core.coordinator;

import jp.co.altario.var.core.coordinator.dto.CalcApiInDto;
import jp.co.altario.var.core.coordinator.dto.CalcApiOutDto;

/**
 * 計算API Coordinatorのインターフェース
 *
 */
public interface ICalcApiCoordinator {

	/**
	 * 計算APIのコーディネーター層の処理
	 * 内部で責務分のコーディネーター層を呼び出してる。
	 * 
	 * @param inDto 計算API Input データTransfer
	 * @return 計算API Output データTransfer
	 */
	public CalcApiOutDto execCalcApiCoordinator(CalcApiInDto inDto);

}
