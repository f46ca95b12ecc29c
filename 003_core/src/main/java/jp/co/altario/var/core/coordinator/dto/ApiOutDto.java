package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 共通出力DTOクラス
 *
 * @param <T>型定義
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class ApiOutDto<T extends Serializable> implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * 処理情報
	 */
	private List<MessageDto> retInfo;

	/**
	 * 処理結果
	 */
	private RetDataDto<T> retData;
}
