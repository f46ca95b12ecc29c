package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * AddOnChargeInDto クラスです。
 */
@Data
public final class AddOnChargeInDto implements Serializable {
    /**
     * APFDTO
     */
    public ApfDto apfDto;

    /**
     * ADD-ON値リストマップ
     */
    public Map<String, Long> addOnChargePositionDtoMap;
}
