package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 計算用Dto
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public final class CalcPositionDto implements Serializable {

  /** HS用ポジション別商品建玉Map Map<account, Map<商品コード, Map<限月, QUANTITY>>>. */
  public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;

  /** AS用ポジション(アカウント別)　Map<アカウントDto, Map<MAX_SIGN, Map<商品コード,ポジション数量>>>（※MAX  MIN） */
  public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;

  /** NON OPT用ポジション(アカウント別)　Map<AccountDTO, Map<MAX_SIGN, PositionDto>>  */
  public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;

  /** TOTAL VaR用ポジション(アカウント別)　Map<AccountDTO, Map<MAX_SIGN, PositionDto>> */
  public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;

  /** 証拠金試算用ポジション(アカウント別)　Map<AccountDTO, InstrumentPositionDto> */
  public Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap;

  /**
   * ビルダーを生成する
   * @return ビルダー
   */
  public static CalcPositionDtoBuilder builder() {
    // Each call gives a fresh builder. The hs and as maps share one type, as do the nov and
    // position maps, so a swap between them still compiles.
    return new CalcPositionDtoBuilder();
  }

}
