package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <dl>
 * <dt>計算APIの入力DTO</dt>
 * <dd>計算APIの入力DTO</dd>
 * </dl>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CalcApiInDto implements Serializable {

  /**
   * シリアルバージョン
   */
  private static final long serialVersionUID = 1L;

  /**
   * URLパラメータ
   */
  private String urlParam;

  /**
   * 基準日
   */
  private String baseDate;

  /**
   * Position
   */
  private PositionData positionData;

  /**
   * エラースキップフラグ
   */
  private boolean errorSkip;

}
