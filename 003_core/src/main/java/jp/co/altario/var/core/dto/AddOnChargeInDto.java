package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * AddOn対象ポジション抽出処理 入力値DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class AddOnChargeInDto implements Serializable {
  /** アソシエーション情報DTO */
  public ApfDto apfDto;
  /** AddOn対象ポジションMap */
  public Map<String, Long> addOnChargePositionDtoMap;
}
