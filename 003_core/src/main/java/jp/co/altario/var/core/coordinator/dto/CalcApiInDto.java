package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * VaR計算API入力用DTOクラス
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class CalcApiInDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * URLパラメータ
	 */
	private String urlParam;

	/**
	 * 計算基準日
	 */
	private String baseDate;

	/**
	 * ポジションデータ
	 */
	private PositionData positionData;

	/**
	 * エラースキップフラグ
	 */
	private boolean errorSkip;
}
