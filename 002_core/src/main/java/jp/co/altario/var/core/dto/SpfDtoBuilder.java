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
