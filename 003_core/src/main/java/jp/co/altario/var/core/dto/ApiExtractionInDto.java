package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 取り出し処理 入力値DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class ApiExtractionInDto implements Serializable {
  /** 口座、商品別ポジション情報DTO */
  public Map<AccountDto, InstrumentPositionDto> positionDtoMap;
  /** 基準日 */
  public String baseDate;
  /** 引受限度後，把握銘柄対象MAP(Key：銘柄コード) */
  public Map<String, InstrumentInfoDto> instrumentCodeExistMap;
  /** 引受限度後，把握対象外銘柄MAP */
  public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;
  /** エラースキップ */
  public boolean errorSkip;
}
