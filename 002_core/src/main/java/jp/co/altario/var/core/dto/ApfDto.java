/*
 * Serializable Lombok data holder that bundles APF date information with string-keyed maps of
 * long, integer, ratio, adjustment-multiplier and date values; Lombok generates the accessors, the
 * builder and both constructors.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * APF.
 * 
 *
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ApfDto implements Serializable {
    private ApfDateDto apfDateDto;
    private Map<String, Long> apfBplMap;
    private Map<String, Map<String, Long>> apfThresholdMap;
    private Map<String, Map<String, Integer>> apfSystemValueMap;
    private Map<String, RatioDto> ratioDtoMap;
    private Map<String, ApfAdjustmultiplierDto> apfAdjustmultiplierDtoMap;
    private Map<String, ApfDateDto> apfDateDtoMap;
}
