package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 機能概要：ヒストリカルVaR計算データ整形機能への入力情報データクラス
 *
 *
 */
@Data
public final class HsVarInDto implements Serializable {

  /**
   * BPF情報
   */
  public BpfDto bpfDto;

  /**
   * VaR PF情報
   */
  public VarPfDto varPfDto;

  /**
   * ヒストリカルVaR計算用 ポジション情報
   */
  public Map<String, Map<String, Long>> hsPositionDtoMap;

}
