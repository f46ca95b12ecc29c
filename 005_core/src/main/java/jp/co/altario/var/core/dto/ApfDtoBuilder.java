/*
 * Holds the parts of an APF result (date, BPL, threshold, system-value, ratio, adjust-multiplier
 * and per-key date maps) as public fields set directly; its package-private constructor limits
 * creation to this package, and toString prints all seven fields.
 */
package jp.co.altario.var.core.dto;

import java.util.Map;

public class ApfDtoBuilder {
    public ApfDateDto apfDateDto;
    public Map<String, Long> apfBplMap;
    public Map<String, Map<String, Long>> apfThresholdMap;
    public Map<String, Map<String, Integer>> apfSystemValueMap;
    public Map<String, RatioDto> ratioDtoMap;
    public Map<String, ApfAdjustmultiplierDto> apfAdjustmultiplierDtoMap;
    public Map<String, ApfDateDto> apfDateDtoMap;

    ApfDtoBuilder() {
    }

    public String toString() {
        return "ApfDto.ApfDtoBuilder(apfDateDto=" + this.apfDateDto + ", apfBplMap=" + this.apfBplMap + ", apfThresholdMap=" + this.apfThresholdMap + ", apfSystemValueMap=" + this.apfSystemValueMap + ", ratioDtoMap=" + this.ratioDtoMap + ", apfAdjustmultiplierDtoMap=" + this.apfAdjustmultiplierDtoMap + ", apfDateDtoMap=" + this.apfDateDtoMap + ")";
    }
}
