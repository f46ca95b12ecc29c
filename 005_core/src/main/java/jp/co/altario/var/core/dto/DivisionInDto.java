package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;
import lombok.Data;

/**
 * 配分処理へのインプットDto
 *
 */
@Data
public final class DivisionInDto implements Serializable {

  /** NOV計算用ポジションDto */
  public PositionDto positionDto;

  /** 倍率調整済み代用銘柄別Map<代用銘柄コード, BpfInstrumentDto> */
  public Map<String, BpfInstrumentDto> bpfInstrumentDtoMap;

  /** 市場区分別口座DTO */
  public AccountDto accountDto;

  /** 算出モード */
  public CalcMode calcMode;

}
