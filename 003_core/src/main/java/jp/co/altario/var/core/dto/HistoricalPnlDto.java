package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 機能概要：ヒストリカルPNLデータクラス
 *
 *
 */
@Data
public final class HistoricalPnlDto implements Serializable {

  /** 商品コード */
  public String instrument;

  /** 枚数 */
  public long position;

  /**
   * ヒストリカル損益
   */
  public Map<String, Long> bpfHistoricalHsplMap;

  /**
   * 同時計算グループ
   */
  public String aggregationGroup;

}
