package jp.co.altario.var.core.dto;

import lombok.Generated;

/**
 * Bpf instrument dto builder.
 */
@Generated
public class BpfInstrumentDtoBuilder {
    @Generated
    private String instrumentCode;
    @Generated
    private String productGroupCode;
    @Generated
    private String productCode;
    @Generated
    private String contractType;
    @Generated
    private String putCallType;
    @Generated
    private String contractPeriodCode;
    @Generated
    private String underlyingPeriodCode;
    @Generated
    private String strikePrice;
    @Generated
    private String contractSize;
    @Generated
    private String aggregationGroup;
    @Generated
    private String calculationMethodFlag;

    /**
     * Instantiates a new Bpf instrument dto builder.
     */
    @Generated
    BpfInstrumentDtoBuilder() {
    }

    @Override
    @Generated
    public String toString() {
        return "BpfInstrumentDto.BpfInstrumentDtoBuilder(instrumentCode=" + this.instrumentCode + ", productGroupCode=" + this.productGroupCode + ", productCode=" + this.productCode + ", contractType=" + this.contractType + ", putCallType=" + this.putCallType + ", contractPeriodCode=" + this.contractPeriodCode + ", underlyingPeriodCode=" + this.underlyingPeriodCode + ", strikePrice=" + this.strikePrice + ", contractSize=" + this.contractSize + ", aggregationGroup=" + this.aggregationGroup + ", calculationMethodFlag=" + this.calculationMethodFlag + ")";
    }
}
