package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * VaR計算API出力用DTOクラス
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class CalcApiOutDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * VaR計算API出力DTO
	 */
	private CalculationRetDto calculationRetDto;

	/**
	 * チェック処理出力用DTO
	 */
	private CheckOutDto checkOutDto;

}
