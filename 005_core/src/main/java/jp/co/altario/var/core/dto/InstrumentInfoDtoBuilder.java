/*
 * Gathers six instrument fields and turns them into an InstrumentInfoDto; the fields and
 * constructor are package-private, so only this package fills and creates it.
 */
package jp.co.altario.var.core.dto;

@SuppressWarnings({"squid:S1444", "squid:S1213"})
public class InstrumentInfoDtoBuilder {
    String productCode;
    String productType;
    String putCallIndicator;
    String contractPeriodCode;
    String underlyingPeriodCode;
    String strike;

    InstrumentInfoDtoBuilder() {
    }

    public final InstrumentInfoDto build() {
        // Passes the fields in constructor order without checks, so any field never set reaches
        // the DTO as null.
        return new InstrumentInfoDto(productCode, productType, putCallIndicator, contractPeriodCode, underlyingPeriodCode, strike);
    }

    @Override
    public String toString() {
        return "InstrumentInfoDto.InstrumentInfoDtoBuilder(productCode=" + this.productCode + ", productType=" + this.productType + ", putCallIndicator=" + this.putCallIndicator + ", contractPeriodCode=" + this.contractPeriodCode + ", underlyingPeriodCode=" + this.underlyingPeriodCode + ", strike=" + this.strike + ")";
    }
}
