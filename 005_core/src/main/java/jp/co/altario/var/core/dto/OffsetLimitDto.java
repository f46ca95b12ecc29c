/*
 * Holds two public String-keyed maps, of Long results and RatioDto records, with equals, hashCode
 * and toString generated by Lombok.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class OffsetLimitDto implements Serializable  {
    public Map<String, Long> calculationRetMap;
    public Map<String, RatioDto> ratioDtoMap;
}
