package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public final class AsDeltaDto implements Serializable {

  /** 商品コード */
  private String instrument;

  /** 取引数量 */
  private long position;

  /**
   * 一次拡張済みデルタ値Map
   *  ※Key:ベクトル軸名、Value:一次拡張済みデルタ値
   */
  private Map<String, Double> bpfDeltaMap;

  /** 集計グループ */
  private String aggregationGroup;

  /** プロダクトグループコード */
  private String productGroupCode;

  /** 契約期間コード */
  private String contractPeriodCode;

}
