/*
 * Carries one calculation request body, a base date string and the position data, with Lombok
 * generating accessors, equality and both constructors.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** 計算リクエストDto(本体) */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcBodyDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 基準日 */
	private String baseDate;
	/** ポジション情報リストデータ */
	private PositionData positionData;
}
