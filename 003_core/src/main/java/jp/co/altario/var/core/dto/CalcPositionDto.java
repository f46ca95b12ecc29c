package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 機能概要：計算用ポジション情報格納データクラス
 *
 *
 */
@Data
public final class CalcPositionDto implements Serializable {

  /**
   * ヒストリカルVaR計算用 | ポジション情報
   */
  public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;

  /**
   * AS計算用 | ポジション情報
   */
  public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;

  /**
   * NOV計算用 | ポジション情報
   */
  public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;

  /**
   * ポジション情報
   */
  public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;

  /**
   * ポジション情報のコピー
   */
  public Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap;

}
