package jp.co.altario.var.core.dto;

import java.util.Map;

import lombok.Generated;

/**
 * Calc position dto builder.
 */
@Generated
public final class CalcPositionDtoBuilder {
    @Generated
    public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;
    @Generated
    public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;
    @Generated
    public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;
    @Generated
    public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;
    @Generated
    public Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap;

    /**
     * Instantiates a new Calc position dto builder.
     */
    @Generated
    CalcPositionDtoBuilder() {
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public CalcPositionDtoBuilder hsPositionDtoListMap(final Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap) {
        this.hsPositionDtoListMap = hsPositionDtoListMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public CalcPositionDtoBuilder asPositionDtoListMap(final Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap) {
        this.asPositionDtoListMap = asPositionDtoListMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public CalcPositionDtoBuilder novPositionDtoListMap(final Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap) {
        this.novPositionDtoListMap = novPositionDtoListMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public CalcPositionDtoBuilder positionDtoListMap(final Map<AccountDto, Map<String, PositionDto>> positionDtoListMap) {
        this.positionDtoListMap = positionDtoListMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public CalcPositionDtoBuilder copyPositionDtoMap(final Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap) {
        this.copyPositionDtoMap = copyPositionDtoMap;
        return this;
    }

    /**
     * Build calc position dto.
     *
     * @return the calc position dto
     */
    @Generated
    public final CalcPositionDto build() {
        return new CalcPositionDto(this.hsPositionDtoListMap, this.asPositionDtoListMap, this.novPositionDtoListMap, this.positionDtoListMap, this.copyPositionDtoMap);
    }

    @Override
    @Generated
    public final String toString() {
        return "CalcPositionDto.CalcPositionDtoBuilder(hsPositionDtoListMap=" + this.hsPositionDtoListMap + ", asPositionDtoListMap=" + this.asPositionDtoListMap + ", novPositionDtoListMap=" + this.novPositionDtoListMap + ", positionDtoListMap=" + this.positionDtoListMap + ", copyPositionDtoMap=" + this.copyPositionDtoMap + ")";
    }
}
