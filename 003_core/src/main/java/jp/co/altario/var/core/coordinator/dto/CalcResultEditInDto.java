/*
 * Pairs an int calculation mode with the engine input and a position DTO as the input for editing
 * calculation results, with Lombok generating accessors and constructors.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import jp.co.altario.var.core.dto.PositionDto;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** 計算実行結果情報編集Input情報Dto */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcResultEditInDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 計算モード */
	private int calcMode;
	/** 計算エンジンInputDto */
	private CalcInDto calcInDto;
	/** ポジションDto */
	private PositionDto positionDto;
}
