package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Apf情報Tableから取得されたDto
 */
@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
@SuppressWarnings("squid:S1448")
public class ApfDto implements Serializable {

    /**
     * date
     */
    private ApfDateDto apfDateDto;

    /**
     * ApfBplMap
     * key:instrumentCode
     */
    private Map<String, Long> apfBplMap;

    /**
     * ApfThresholdMap
     * key:instrumentCode
     * key:aggregationGroup
     */
    private Map<String, Map<String, Long>> apfThresholdMap;

    /**
     * ApfSystemValueMap
     * key:cachekey
     * key:colTypecode
     */
    private Map<String, Map<String, Integer>> apfSystemValueMap;

    /**
     * ratioDtoMap
     * key:instrumentCode
     */
    private Map<String, RatioDto> ratioDtoMap;

    /**
     * ApfAdjustmultiplierDtoMap
     * key:instrumentCode
     */
    private Map<String, ApfAdjustmultiplierDto> apfAdjustmultiplierDtoMap;

    /**
     * ApfDateDtoMap
     * key:cacheKey
     */
    private Map<String, ApfDateDto> apfDateDtoMap;
}
