package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash code cover both public fields, so two instances match only when apfDto and
 * every map entry match.
 */
@EqualsAndHashCode
@ToString
public final class AddOnChargeInDto implements Serializable {
    /** APF conversion result **/
    public ApfDto apfDto;
    /** List of AddOn charge amount */
    public Map<String, Long> addOnChargePositionDtoMap;
}
