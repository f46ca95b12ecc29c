package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 機能概要：商品情報・ポジション情報を保持するデータクラス
 *
 *
 */
@Data
public final class InstrumentPositionDto implements Serializable {

  /**
   * 商品コード ( キー項目 )、ポジション情報
   */
  public Map<String, PositionDto> instrumentMap;

  /**
   * 商品情報 ( キー項目 )、ポジション情報
   */
  public Map<InstrumentInfoDto, PositionDto> instrumentDtoMap;

}
