package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.Data;

/**
 * BPF_FILE読み込み処理の返値Dto
 *
 */
@Data
public final class BpfFileReadOutDto implements Serializable {

  /**
   * 権利落ち前銘柄コードに対応する権利落ち後銘柄コードのMap
   * Map<権利落ち後銘柄コード, 権利落ち前銘柄コード>
   */
  public Map<InstrumentInfoDto, String> afterGrantInstrumentMap;

  /**
   * BpfDto
   * 権利落ち前の銘柄コードを権利落ち後の銘柄コードでBPF取得したものも含む
   */
  public BpfDto bpfDto;

  /**
   *CheckOutDto
   */
  public CheckOutDto checkOutDto;
}
