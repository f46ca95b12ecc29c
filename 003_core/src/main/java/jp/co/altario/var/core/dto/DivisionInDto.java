package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 機能概要：計算データ振り分け機能への入力情報データクラス
 *
 *
 */
@Data
public final class DivisionInDto implements Serializable {

  /**
   * 計算用ポジション情報
   */
  public PositionDto positionDto;

  /**
   * 商品マスタ情報Map
   */
  public Map<String, BpfInstrumentDto> bpfInstrumentDtoMap;

  /**
   * 口座情報
   */
  public AccountDto accountDto;

  /**
   * 計算モード
   */
  public int calcMode;

}
