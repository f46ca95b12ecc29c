/*
 * Carries one instrument's position and its expanded delta value per vector axis, together with
 * its aggregation group, product group and contract period codes.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public final class AsDeltaDto implements Serializable {

  /** 商品コード */
  public String instrument;

  /** 取引数量 */
  public long position;

  /**
   * 一次拡張済みデルタ値Map
   *  ※Key:ベクトル軸名、Value:一次拡張済みデルタ値
   */
  public Map<String, Double> bpfDeltaMap;

  /** 集計グループ */
  public String aggregationGroup;

  /** プロダクトグループコード */
  public String productGroupCode;

  /** 契約期間コード */
  private String contractPeriodCode;

}
