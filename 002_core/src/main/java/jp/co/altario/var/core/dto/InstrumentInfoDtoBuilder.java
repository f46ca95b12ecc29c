package jp.co.altario.var.core.dto;

import lombok.Generated;

@Generated
public class InstrumentInfoDtoBuilder {
    @Generated
    String productCode;
    @Generated
    String productType;
    @Generated
    String putCallIndicator;
    @Generated
    String contractPeriodCode;
    @Generated
    String underlyingPeriodCode;
    @Generated
    String strike;

    @Generated
    InstrumentInfoDtoBuilder() {}

    /**
     * @return {@code this}.
     */
    @Generated
    public InstrumentInfoDtoBuilder productCode(final String productCode) {
        this.productCode = productCode;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public InstrumentInfoDtoBuilder productType(final String productType) {
        this.productType = productType;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public InstrumentInfoDtoBuilder putCallIndicator(final String putCallIndicator) {
        this.putCallIndicator = putCallIndicator;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public InstrumentInfoDtoBuilder contractPeriodCode(final String contractPeriodCode) {
        this.contractPeriodCode = contractPeriodCode;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public InstrumentInfoDtoBuilder underlyingPeriodCode(final String underlyingPeriodCode) {
        this.underlyingPeriodCode = underlyingPeriodCode;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public InstrumentInfoDtoBuilder strike(final String strike) {
        this.strike = strike;
        return this;
    }

    /**
     * @return {@code InstrumentInfoDto}.
     */
    @Generated
    public final InstrumentInfoDto build() {
        return new InstrumentInfoDto(productCode, productType, putCallIndicator, contractPeriodCode, underlyingPeriodCode, strike);
    }

    @Generated
    public String toString() {
        return "InstrumentInfoDto.InstrumentInfoDtoBuilder(productCode=" + this.productCode + ", productType=" + this.productType + ", putCallIndicator=" + this.putCallIndicator + ", contractPeriodCode=" + this.contractPeriodCode + ", underlyingPeriodCode=" + this.underlyingPeriodCode + ", strike=" + this.strike + ")";
    }
}
