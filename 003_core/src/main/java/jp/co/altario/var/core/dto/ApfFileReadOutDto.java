package jp.co.altario.var.core.dto;

import java.io.Serializable;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * ACCP定義ファイル読込処理 出力値DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class ApfFileReadOutDto implements Serializable {
  /** アソシエーション情報DTO */
  public ApfDto apfDto;
  /** CheckOutDto */
  public CheckOutDto checkOutDto;
}
