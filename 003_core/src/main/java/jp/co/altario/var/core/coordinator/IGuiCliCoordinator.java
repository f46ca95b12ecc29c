package jp.co.altario.var.core.coordinator;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.InputDto;

/**
 * 証拠金計算Coordinatorのインターフェース
 *
 */
public interface IGuiCliCoordinator {

	/**
	 * 証拠金計算のコーディネーター層の処理
	 * 内部で責務分のコーディネーター層を呼び出してる。
	 * 
	 * @param inputDto インプットデータ
	 * @return 画面表示用データ
	 */
	public CheckOutDto execGuiCliCoordinator(InputDto inputDto);

}
