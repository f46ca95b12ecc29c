package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * ACCP定義データ返却処理 出力値DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class ApiApfDataRetDto implements Serializable {
  /** 引受限度後，把握可否銘柄MAP */
  public Map<InstrumentInfoDto, String> afterGrantInstrumentMap;
  /** アソシエーション情報DTO */
  public ApfDto apfDto;
}
