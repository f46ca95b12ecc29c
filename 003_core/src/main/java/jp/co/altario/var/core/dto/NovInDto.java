package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 機能概要：NOVポジション生成機能への入力情報データクラス
 *
 *
 */
@Data
public final class NovInDto implements Serializable {

  /** 商品マスタ情報Map */
  public Map<String, BpfInstrumentDto> bpfInstrumentDtoMap;

  /** 価格Map */
  public Map<String, Double> bpfPriceMap;

  /** 計算用ポジション情報 */
  public Map<String, PositionDto> positionDtoMap;

}
