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

    /**
     * @return {@code this}.
     */
    @Generated
    public ApfDtoBuilder apfDateDto(final ApfDateDto apfDateDto) {
        this.apfDateDto = apfDateDto;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public ApfDtoBuilder apfBplMap(final Map<String, Long> apfBplMap) {
        this.apfBplMap = apfBplMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public ApfDtoBuilder apfThresholdMap(final Map<String, Map<String, Long>> apfThresholdMap) {
        this.apfThresholdMap = apfThresholdMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public ApfDtoBuilder apfSystemValueMap(final Map<String, Map<String, Integer>> apfSystemValueMap) {
        this.apfSystemValueMap = apfSystemValueMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public ApfDtoBuilder ratioDtoMap(final Map<String, RatioDto> ratioDtoMap) {
        this.ratioDtoMap = ratioDtoMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public ApfDtoBuilder apfAdjustmultiplierDtoMap(final Map<String, ApfAdjustmultiplierDto> apfAdjustmultiplierDtoMap) {
        this.apfAdjustmultiplierDtoMap = apfAdjustmultiplierDtoMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public ApfDtoBuilder apfDateDtoMap(final Map<String, ApfDateDto> apfDateDtoMap) {
        this.apfDateDtoMap = apfDateDtoMap;
        return this;
    }

    /**
     * @return {@code ApfDto}.
     */
    @Generated
    public ApfDto build() {
        return new ApfDto(this.apfDateDto, this.apfBplMap, this.apfThresholdMap, this.apfSystemValueMap, this.ratioDtoMap, this.apfAdjustmultiplierDtoMap, this.apfDateDtoMap);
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
