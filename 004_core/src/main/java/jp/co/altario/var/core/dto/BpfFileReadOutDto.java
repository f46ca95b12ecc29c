package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.Data;

/**
 * BpfFileReadOutDto クラスです。
 */
@Data
public final class BpfFileReadOutDto implements Serializable {
    /**
     * 付与後金融商品マップ
     */
    public Map<Instrument, String> afterGrantInstrumentMap;

    /**
     * BpfDto
     */
    public BpfDto bpfDto;

    /**
     * チェックOUT
     */
    public CheckOutDto checkOutDto;
}
