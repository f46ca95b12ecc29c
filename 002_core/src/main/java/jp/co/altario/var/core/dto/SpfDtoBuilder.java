package jp.co.altario.var.core.dto;

import java.util.Map;

import lombok.Generated;

/**
 * SPFデータのDTO構築クラス
 *
 */
@Generated
public class SpfDtoBuilder {
    @Generated
    public SpfDateDto spfDateDto;

    @Generated
    public Map<String, SpfDateDto> spfDateDtoMap;
    @Generated
    public Map<String, Long> spfSamThresholdMap;
    @Generated
    public Map<String, Map<String, Long>> spfSamUnitplsMap;

    @Generated
    SpfDtoBuilder() {
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public SpfDtoBuilder spfDateDto(final SpfDateDto spfDateDto) {
        this.spfDateDto = spfDateDto;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public SpfDtoBuilder spfDateDtoMap(final Map<String, SpfDateDto> spfDateDtoMap) {
        this.spfDateDtoMap = spfDateDtoMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public SpfDtoBuilder spfSamThresholdMap(final Map<String, Long> spfSamThresholdMap) {
        this.spfSamThresholdMap = spfSamThresholdMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public SpfDtoBuilder spfSamUnitplsMap(final Map<String, Map<String, Long>> spfSamUnitplsMap) {
        this.spfSamUnitplsMap = spfSamUnitplsMap;
        return this;
    }

    /**
     * @return DTO化したSPFデータ
     */
    @Generated
    public final SpfDto build() {
        return new SpfDto(spfDateDto, spfDateDtoMap, spfSamThresholdMap, spfSamUnitplsMap);
    }

    @Generated
    public String toString() {
        return "SpfDto.SpfDtoBuilder(spfDateDto=" + this.spfDateDto + ", spfDateDtoMap=" + this.spfDateDtoMap + ", spfSamThresholdMap=" + this.spfSamThresholdMap + ", spfSamUnitplsMap=" + this.spfSamUnitplsMap + ")";
    }
}
