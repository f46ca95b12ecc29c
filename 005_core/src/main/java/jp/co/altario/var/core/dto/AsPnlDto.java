/*
 * Carries one instrument's position and its expanded PnL per vector axis as long values, with its
 * aggregation and product group codes.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public final class AsPnlDto implements Serializable {

  /** 商品コード */
  public String instrument;

  /** 取引数量 */
  public long position;

  /**
   * 一次拡張済みPnlMap
   * ※Key:ベクトル軸名、Value:一次拡張済みPnl値
   */
  public Map<String, Long> bpfPnlMap;

  /** 集計グループ */
  public String aggregationGroup;

  /** プロダクトグループコード */
  public String productGroupCode;

}
