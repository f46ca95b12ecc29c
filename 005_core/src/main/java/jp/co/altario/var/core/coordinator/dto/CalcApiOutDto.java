package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <dl>
 * <dt>計算APIの出力DTO</dt>
 * <dd>計算APIの出力DTO</dd>
 * </dl>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CalcApiOutDto implements Serializable {
  /**
   * シリアルバージョン
   */
  private static final long serialVersionUID = 1L;

  /**
   * 計算結果DTO
   */
  private CalculationRetDto calculationRetDto;

  /**
   * チェックOUTDto
   */
  private CheckOutDto checkOutDto;
}
