package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 機能概要：両建て制限機能実行結果データクラス
 *
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public final class OffsetLimitDto implements Serializable {

  /**
   * 計算結果
   */
  public Map<String, Long> calculationRetMap;

  /**
   * 比率情報一覧
   */
  public Map<String, RatioDto> ratioDtoMap;

}
