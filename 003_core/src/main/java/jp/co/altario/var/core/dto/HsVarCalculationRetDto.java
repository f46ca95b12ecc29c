package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 機能概要：ヒストリカルVaR計算戻り値データクラス
 *
 *
 */
@Data
public final class HsVarCalculationRetDto implements Serializable {

  /**
   * マージン
   */
  public Map<String, Long> hsVarRetMap;

  /**
   * 符号付きマージン
   */
  public Map<String, Long> hsVarSignRetMap;

}
