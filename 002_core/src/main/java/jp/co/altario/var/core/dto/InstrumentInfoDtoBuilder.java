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
