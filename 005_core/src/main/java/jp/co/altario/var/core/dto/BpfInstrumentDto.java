/*
 * Holds eleven String attributes describing one instrument and offers two derived views of them:
 * getInstrumentInfo copies six attributes into a new InstrumentInfoDto, and isOption tests the
 * contract type against two fixed codes. Every attribute, including the strike and contract size,
 * stays a String here, so no parsing or range check happens in this class. equals, hashCode and
 * toString cover all eleven fields in declaration order.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

public class BpfInstrumentDto implements Serializable {
    private String instrumentCode;
    private String productGroupCode;
    private String productCode;
    private String contractType;
    private String putCallType;
    private String contractPeriodCode;
    private String underlyingPeriodCode;
    /**
     * Kept as text exactly as supplied; nothing in this class converts it to a number.
     */
    private String strikePrice;
    private String contractSize;
    private String aggregationGroup;
    private String calculationMethodFlag;

    /**
     * Builds a fresh InstrumentInfoDto on every call by writing directly to the builder's fields.
     * The names change on the way: contractType becomes productType, putCallType becomes
     * putCallIndicator and strikePrice becomes strike. instrumentCode, productGroupCode,
     * contractSize, aggregationGroup and calculationMethodFlag are not carried over, and null
     * attributes are passed through unchanged.
     */
    public InstrumentInfoDto getInstrumentInfo() {
        InstrumentInfoDtoBuilder builder = InstrumentInfoDto.builder();
        builder.productCode = this.productCode;
        builder.productType = this.contractType;
        builder.putCallIndicator = this.putCallType;
        builder.contractPeriodCode = this.contractPeriodCode;
        builder.underlyingPeriodCode = this.underlyingPeriodCode;
        builder.strike = this.strikePrice;
        return builder.build();
    }

    /**
     * Calls equals on the constant so a null contractType returns false instead of throwing. The
     * match is exact and case-sensitive: "OOF" gives true, while "oof" or " OOF" gives false.
     */
    public boolean isOption() {
        // OOF/OOPはオプション銘柄を表している
        return "OOF".equals(this.contractType) || "OOP".equals(this.contractType);
    }

    /**
     * Assigns the eleven arguments to the fields one for one. All parameters are String, so
     * swapping two of them, such as productCode and productGroupCode, compiles without complaint
     * and only shows up as wrong data.
     */
    public BpfInstrumentDto(String instrumentCode, String productGroupCode, String productCode,
                     String contractType, String putCallType, String contractPeriodCode,
                     String underlyingPeriodCode, String strikePrice, String contractSize,
                     String aggregationGroup, String calculationMethodFlag) {
         this.instrumentCode = instrumentCode;
         this.productGroupCode = productGroupCode;
         this.productCode = productCode;
         this.contractType = contractType;
         this.putCallType = putCallType;
         this.contractPeriodCode = contractPeriodCode;
         this.underlyingPeriodCode = underlyingPeriodCode;
         this.strikePrice = strikePrice;
         this.contractSize = contractSize;
         this.aggregationGroup = aggregationGroup;
         this.calculationMethodFlag = calculationMethodFlag;
    }

    /**
     * Leaves all attributes null; isOption then returns false and getInstrumentInfo passes nulls
     * to the builder.
     */
    public BpfInstrumentDto() {
    }

    /**
     * Returns a new BpfInstrumentDtoBuilder on each call.
     */
    public static BpfInstrumentDtoBuilder builder() {
         return new BpfInstrumentDtoBuilder();
    }

    public String getInstrumentCode() {
        return instrumentCode;
    }

    public String getProductGroupCode() {
        return productGroupCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getContractType() {
        return contractType;
    }

    public String getPutCallType() {
        return putCallType;
    }

    public String getContractPeriodCode() {
        return contractPeriodCode;
    }

    public String getUnderlyingPeriodCode() {
        return underlyingPeriodCode;
    }

    public String getStrikePrice() {
        return strikePrice;
    }

    public String getContractSize() {
        return contractSize;
    }

    public String getAggregationGroup() {
        return aggregationGroup;
    }

    public String getCalculationMethodFlag() {
        return calculationMethodFlag;
    }

    /**
     * Setters overwrite the attribute with no validation; changing one after the object is used as
     * a map key or set element changes its hash code.
     */
    public void setInstrumentCode(String instrumentCode) {
        this.instrumentCode = instrumentCode;
    }

    public void setProductGroupCode(String productGroupCode) {
        this.productGroupCode = productGroupCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public void setPutCallType(String putCallType) {
        this.putCallType = putCallType;
    }

    public void setContractPeriodCode(String contractPeriodCode) {
        this.contractPeriodCode = contractPeriodCode;
    }

    public void setUnderlyingPeriodCode(String underlyingPeriodCode) {
        this.underlyingPeriodCode = underlyingPeriodCode;
    }

    public void setStrikePrice(String strikePrice) {
        this.strikePrice = strikePrice;
    }

    public void setContractSize(String contractSize) {
        this.contractSize = contractSize;
    }

    public void setAggregationGroup(String aggregationGroup) {
        this.aggregationGroup = aggregationGroup;
    }

    public void setCalculationMethodFlag(String calculationMethodFlag) {
        this.calculationMethodFlag = calculationMethodFlag;
    }

    /**
     * Equal only when all eleven attributes are equal as strings, so "10" and "10.0" as
     * strikePrice make two instances unequal. Nulls match only other nulls, and the first mismatch
     * returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BpfInstrumentDto)) {
            return false;
        }
        BpfInstrumentDto other = (BpfInstrumentDto) o;
        // String-typed locals are reused for every attribute, since all eleven fields share that
        // type.
        String thisValue = getInstrumentCode();
        String otherValue = other.getInstrumentCode();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getProductGroupCode();
        otherValue = other.getProductGroupCode();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getProductCode();
        otherValue = other.getProductCode();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getContractType();
        otherValue = other.getContractType();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getPutCallType();
        otherValue = other.getPutCallType();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getContractPeriodCode();
        otherValue = other.getContractPeriodCode();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getUnderlyingPeriodCode();
        otherValue = other.getUnderlyingPeriodCode();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getStrikePrice();
        otherValue = other.getStrikePrice();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getContractSize();
        otherValue = other.getContractSize();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getAggregationGroup();
        otherValue = other.getAggregationGroup();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getCalculationMethodFlag();
        otherValue = other.getCalculationMethodFlag();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        // Reached only after all eleven attributes matched.
        return true;
    }

    /**
     * Uses the same multiply-by-59, 43-for-null scheme over the same fields as equals, so equal
     * instances hash alike. If instrumentCode is null the first step gives 59 + 43 = 102 before
     * the next attribute is folded in.
     */
    @Override
    public int hashCode() {
        String value = getInstrumentCode();
        int result = 59 + (value == null ? 43 : value.hashCode());
        value = getProductGroupCode();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getProductCode();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getContractType();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getPutCallType();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getContractPeriodCode();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getUnderlyingPeriodCode();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getStrikePrice();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getContractSize();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getAggregationGroup();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getCalculationMethodFlag();
        return result * 59 + (value == null ? 43 : value.hashCode());
    }

    /**
     * Prints every attribute through its getter; null attributes appear as the text null.
     */
    @Override
    public String toString() {
        return "BpfInstrumentDto(instrumentCode=" + getInstrumentCode() +
               ", productGroupCode=" + getProductGroupCode() +
               ", productCode=" + getProductCode() +
               ", contractType=" + getContractType() +
               ", putCallType=" + getPutCallType() +
               ", contractPeriodCode=" + getContractPeriodCode() +
               ", underlyingPeriodCode=" + getUnderlyingPeriodCode() +
               ", strikePrice=" + getStrikePrice() +
               ", contractSize=" + getContractSize() +
               ", aggregationGroup=" + getAggregationGroup() +
               ", calculationMethodFlag=" + getCalculationMethodFlag() + ")";
    }
}
