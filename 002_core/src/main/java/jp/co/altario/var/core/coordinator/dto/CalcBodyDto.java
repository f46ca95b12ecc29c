/*
 * Holds one calculation request body: a calculation base date kept as a string, paired with its
 * position data, with Lombok generating accessors, equality and both constructors.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcBodyDto implements Serializable {

  /**
   * serialVersionUID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * 計算基準日.
   */
  private String baseDate;

  /**
   * ポジションデータ.
   */
  private PositionData positionData;

}
