package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * メッセージおよびレコードリストを管理する.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ApiOutDto<T extends Serializable> implements Serializable {

	/**
	 * 警告用メッセージデータ.（エラーメッセージ出力用データ）
	 */
	private List<MessageDto> retInfo;

	/**
	 * 計算モード処理実行結果.
	 */
	private RetDataDto<T> retData;

	/**
	 * Serializable固定値.
	 */
	private static final long serialVersionUID = 1L;
}
