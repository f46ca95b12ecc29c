package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * BPF定義ファイル読込処理 出力値DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class BpfFileReadOutDto implements Serializable {
  /** 引受限度後，把握銘柄MAP */
  public Map<InstrumentInfoDto, String> afterGrantInstrumentMap;
  /** BPF定義DTO */
  public BpfDto bpfDto;
  /** CheckOutDto */
  public CheckOutDto checkOutDto;
}
