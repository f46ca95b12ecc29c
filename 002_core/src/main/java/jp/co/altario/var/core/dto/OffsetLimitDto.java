/*
 * Final serializable holder of two public string-keyed maps.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * No getters or setters are generated, so callers use the public fields directly.
 */
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public final class OffsetLimitDto implements Serializable {
    public  Map<String, Long> calculationRetMap;
    public  Map<String, RatioDto> ratioDtoMap;
}
