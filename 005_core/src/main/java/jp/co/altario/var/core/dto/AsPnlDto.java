package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public final class AsPnlDto implements Serializable {

  /** 商品コード */
  private String instrument;

  /** 取引数量 */
  private long position;

  /**
   * 一次拡張済みPnlMap
   * ※Key:ベクトル軸名、Value:一次拡張済みPnl値
   */
  private Map<String, Long> bpfPnlMap;

  /** 集計グループ */
  private String aggregationGroup;

  /** プロダクトグループコード */
  private String productGroupCode;

}
