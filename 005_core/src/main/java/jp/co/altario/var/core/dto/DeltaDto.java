package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一次拡張済みのデルタ値の最大・最小情報Dto
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public final class DeltaDto implements Serializable {

  /** Max() */
  public double longDelta;

  /** min() */
  public double shortDelta;

}
