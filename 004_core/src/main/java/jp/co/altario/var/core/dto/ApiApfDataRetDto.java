package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * ApiApfDataRetDto クラスです。
 */
@Data
public final class ApiApfDataRetDto implements Serializable {
    /**
     * 付与後金融商品マップ
     */
    public Map<Instrument, String> afterGrantInstrumentMap;
    /**
     * APFDTO
     */
    public ApfDto apfDto;
}
