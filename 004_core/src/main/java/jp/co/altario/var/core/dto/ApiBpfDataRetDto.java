package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * ApiBpfDataRetDtoクラスです。
 */
@Data
public final class ApiBpfDataRetDto implements Serializable {

    /**
     * 付与後金融商品マップ
     */
    public Map<Instrument, String> afterGrantInstrumentMap;

    /**
     * BpfDto
     */
    public BpfDto bpfDto;
}
