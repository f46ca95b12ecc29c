package jp.co.altario.var.core.dto;

import java.util.Map;

import lombok.Generated;

@Generated
public class ApfDtoBuilder {
    /**
     * APF日付情報
     */
    @Generated
    public ApfDateDto apfDateDto;

    /**
     * APF BPLマップ
     */
    @Generated
    public Map<String, Long> apfBplMap;

    /**
     * APF閾値マップ
     */
    @Generated
    public Map<String, Map<String, Long>> apfThresholdMap;

    /**
     * APFシステム値マップ
     */
    @Generated
    public Map<String, Map<String, Integer>> apfSystemValueMap;

    /**
     * 比率情報マップ
     */
    @Generated
    public Map<String, RatioDto> ratioDtoMap;

    /**
     * APF調整乗数情報マップ
     */
    @Generated
    public Map<String, ApfAdjustmultiplierDto> apfAdjustmultiplierDtoMap;

    /**
     * APF日付情報マップ
     */
    @Generated
    public Map<String, ApfDateDto> apfDateDtoMap;

    @Generated
    ApfDtoBuilder() {
    }

    @Override
    @Generated
    public String toString() {
        return new StringBuilder("ApfDto.ApfDtoBuilder(apfDateDto=").append(apfDateDto).append(", apfBplMap=")
                .append(apfBplMap).append(", apfThresholdMap=").append(apfThresholdMap)
                .append(", apfSystemValueMap=").append(apfSystemValueMap).append(", ratioDtoMap=")
                .append(ratioDtoMap).append(", apfAdjustmultiplierDtoMap=").append(apfAdjustmultiplierDtoMap)
                .append(", apfDateDtoMap=").append(apfDateDtoMap).append(")").toString();
    }
}
