package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * AS-PLベクトル算出結果DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class AsPnlDto implements Serializable {
  /** 引受限度後，把握銘柄コード */
  public String instrument;
  /** ポジション数量 */
  public long position;
  /** BPFシナリオ別PLの集合 */
  public Map<String, Long> bpfPnlMap;
  /** 集約グループ */
  public String aggregationGroup;
  /** 商品グループコード */
  public String productGroupCode;
}
