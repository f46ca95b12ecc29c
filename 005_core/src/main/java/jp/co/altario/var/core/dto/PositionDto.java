package jp.co.altario.var.core.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Position file format row class
 */
public class PositionDto implements Serializable {
    private String id;

    /**
     * The column name is declared on both the field and its setter. Keep the two names identical
     * when renaming, or Jackson sees two different properties.
     */
    @JsonProperty("Currency")
    private String currency;

    @JsonProperty("CustomerAccountType")
    private String customerAccountType;

    @JsonProperty("OmnibusIndicator")
    private String omnibusIndicator;

    @JsonProperty("ParentPortfolioID")
    private String parentPortfolioId;

    @JsonProperty("Memo")
    private String memo;

    @JsonProperty("ClearingFirmID")
    private String clearingFirmId;

    @JsonProperty("AccountID")
    private String accountId;

    @JsonProperty("AccountName")
    private String accountName;

    @JsonProperty("OriginType")
    private String originType;

    @JsonProperty("FundSegregationType")
    private String fundSegregationType;

    @JsonProperty("CustomerAccountType2")
    private String customerAccountType2;

    /**
     * Each of the three quantities is stored twice. The String half holds the text as read from
     * the file, and the long half holds the value used in calculations. Only the long setters
     * write both halves.
     */
    private String netPositionString;
    /**
     * This stays 0 after a file is read, because the annotated String setter never parses. The
     * caller must call setNetPosition(long) before any calculation uses getNetPosition().
     */
    private long netPosition;

    private String nakedLongQuantityString;
    private long nakedLongQuantity;

    private String nakedShortQuantityString;
    private long nakedShortQuantity;

    @JsonProperty("ClearingOrganizationId")
    private String clearingOrganizationId;

    @JsonProperty("ExchangeID")
    private String exchangeId;

    @JsonProperty("ProductCode")
    private String productCode;

    @JsonProperty("ProductType")
    private String productType;

    @JsonProperty("ContractPeriodCode")
    private String contractPeriodCode;

    @JsonProperty("PutCallIndicator")
    private String putCallIndicator;

    @JsonProperty("Strike")
    private String strike;

    @JsonProperty("UnderlyingPeriodCode")
    private String underlyingPeriodCode;

    @JsonProperty("JSCCInstrumentCode")
    private String jsccInstrumentCode;

    /**
     * Jackson setter for the string value read from the file.
     * The calculation value is not changed.
     * 
     * @param netPosition netPosition string value
     */
    @JsonProperty("NetPosition")
    public void setNetPosition(String netPosition) {
        // Jackson picks this overload because it carries the annotation. The long overload is
        // never used for file input. Any long value set earlier is left as it was, so the two
        // halves can disagree until setNetPosition(long) is called.
        this.netPositionString = netPosition;
    }

    /**
     * Sets the calculation value and its string value.
     *
     * @param netPosition the netPosition to set
     */
    public void setNetPosition(long netPosition) {
        // The long is written first and the String is derived from it, so after this call both
        // halves agree.
        this.netPosition = netPosition;
        // String.valueOf adds no grouping or padding. For example, -1200000 becomes "-1200000",
        // not the original file text.
        this.netPositionString = String.valueOf(netPosition);
    }

    /**
     * @return the netPosition
     */
    public long getNetPosition() {
        // This returns the long calculation value, not the file string. It is 0 if only the String
        // setter has run.
        return this.netPosition;
    }

    /**
     * Jackson setter for the string value read from the file.
     * The calculation value is not changed.
     * 
     * @param nakedLongQuantity nakedLongQuantity string value
     */
    @JsonProperty("NakedLongQuantity")
    public void setNakedLongQuantity(String nakedLongQuantity) {
        // This only stores the file text. nakedLongQuantity keeps its previous value, or 0, until
        // setNakedLongQuantity(long) is called.
        this.nakedLongQuantityString = nakedLongQuantity;
    }

    /**
     * Sets the calculation value and its string value.
     *
     * @param nakedLongQuantity the nakedLongQuantity to set
     */
    public void setNakedLongQuantity(long nakedLongQuantity) {
        // Writing the long and the String together keeps getLongItems() consistent with the
        // calculation value. For example, 300 becomes "300".
        this.nakedLongQuantity = nakedLongQuantity;
        this.nakedLongQuantityString = String.valueOf(nakedLongQuantity);
    }

    /**
     * @return the nakedLongQuantity
     */
    public long getNakedLongQuantity() {
        // This is 0 after a file read alone. It is filled only by the long setter or the full
        // constructor.
        return nakedLongQuantity;
    }

    /**
     * Jackson setter for the string value read from the file.
     * The calculation value is not changed.
     * 
     * @param nakedShortQuantity nakedShortQuantity string value
     */
    @JsonProperty("NakedShortQuantity")
    public void setNakedShortQuantity(String nakedShortQuantity) {
        // This only stores the file text. nakedShortQuantity keeps its previous value, or 0, until
        // setNakedShortQuantity(long) is called.
        this.nakedShortQuantityString = nakedShortQuantity;
    }

    /**
     * Sets the calculation value and its string value.
     *
     * @param nakedShortQuantity the nakedShortQuantity to set
     */
    public void setNakedShortQuantity(long nakedShortQuantity) {
        // Writing the long and the String together keeps getLongItems() consistent with the
        // calculation value. For example, 75 becomes "75".
        this.nakedShortQuantity = nakedShortQuantity;
        this.nakedShortQuantityString = String.valueOf(nakedShortQuantity);
    }

    /**
     * @return the nakedShortQuantity
     */
    public long getNakedShortQuantity() {
        // This is 0 after a file read alone. It is filled only by the long setter or the full
        // constructor.
        return nakedShortQuantity;
    }

    /**
     * Get the string values of the long items
     *
     * @return string values of netPosition, nakedLongQuantity and nakedShortQuantity
     */
    public String[] getLongItems() {
        // A new array is built on each call, always in the order net position, naked long, naked
        // short. Callers that index into it depend on this order. An element is null if neither
        // setter for that quantity has run.
        return new String[] {
                this.netPositionString,
                this.nakedLongQuantityString,
                this.nakedShortQuantityString,
        };
    }

    /**
     * For each quantity, the plain entry and the ForCalc entry both print the long value. The
     * String values read from the file do not appear in this output.
     */
    @Override
    public String toString() {
        //@formatter:off
        return "PositionDto(" +
            "id=" + getId() +
            ", currency=" + getCurrency() +
            ", customerAccountType=" + getCustomerAccountType() +
            ", omnibusIndicator=" + getOmnibusIndicator() +
            ", parentPortfolioId=" + getParentPortfolioId() +
            ", memo=" + getMemo() +
            ", clearingFirmId=" + getClearingFirmId() +
            ", accountId=" + getAccountId() +
            ", accountName=" + getAccountName() +
            ", originType=" + getOriginType() +
            ", fundSegregationType=" + getFundSegregationType() +
            ", customerAccountType2=" + getCustomerAccountType2() +
            ", netPosition=" + getNetPosition() +
            ", netPositionForCalc=" + this.netPosition +
            ", nakedLongQuantity=" + getNakedLongQuantity() +
            ", nakedLongQuantityForCalc=" + this.nakedLongQuantity +
            ", nakedShortQuantity=" + getNakedShortQuantity() +
            ", nakedShortQuantityForCalc=" + this.nakedShortQuantity +
            ", clearingOrganizationId=" + getClearingOrganizationId() +
            ", exchangeId=" + getExchangeId() +
            ", productCode=" + getProductCode() +
            ", productType=" + getProductType() +
            ", contractPeriodCode=" + getContractPeriodCode() +
            ", putCallIndicator=" + getPutCallIndicator() +
            ", strike=" + getStrike() +
            ", underlyingPeriodCode=" + getUnderlyingPeriodCode() +
            ", jsccInstrumentCode=" + getJsccInstrumentCode() +
            ")";
        //@formatter:on
    }

    /**
     * Empty constructor
     */
    public PositionDto() {
    }

    /**
     * Full set constructor
     * 
     * @param id                       id
     * @param currency                 currency
     * @param customerAccountType      customerAccountType
     * @param omnibusIndicator         omnibusIndicator
     * @param parentPortfolioId        parentPortfolioId
     * @param memo                     memo
     * @param clearingFirmId           clearingFirmId
     * @param accountId                accountId
     * @param accountName              accountName
     * @param originType               originType
     * @param fundSegregationType      fundSegregationType
     * @param customerAccountType2     customerAccountType2
     * @param netPositionString        netPosition string value
     * @param netPosition              netPosition
     * @param nakedLongQuantityString  nakedLongQuantity string value
     * @param nakedLongQuantity        nakedLongQuantity
     * @param nakedShortQuantityString nakedShortQuantity string value
     * @param nakedShortQuantity       nakedShortQuantity
     * @param clearingOrganizationId   clearingOrganizationId
     * @param exchangeId               exchangeId
     * @param productCode              productCode
     * @param productType              productType
     * @param contractPeriodCode       contractPeriodCode
     * @param putCallIndicator         putCallIndicator
     * @param strike                   strike
     * @param underlyingPeriodCode     underlyingPeriodCode
     * @param jsccInstrumentCode       jsccInstrumentCode
     */
    public PositionDto(String id, String currency, String customerAccountType, String omnibusIndicator,
            String parentPortfolioId, String memo, String clearingFirmId, String accountId, String accountName,
            String originType, String fundSegregationType, String customerAccountType2, String netPositionString,
            long netPosition, String nakedLongQuantityString, long nakedLongQuantity, String nakedShortQuantityString,
            long nakedShortQuantity, String clearingOrganizationId, String exchangeId, String productCode,
            String productType, String contractPeriodCode, String putCallIndicator, String strike,
            String underlyingPeriodCode, String jsccInstrumentCode) {
        this.id = id;
        this.currency = currency;
        this.customerAccountType = customerAccountType;
        this.omnibusIndicator = omnibusIndicator;
        this.parentPortfolioId = parentPortfolioId;
        this.memo = memo;
        this.clearingFirmId = clearingFirmId;
        this.accountId = accountId;
        this.accountName = accountName;
        this.originType = originType;
        this.fundSegregationType = fundSegregationType;
        this.customerAccountType2 = customerAccountType2;
        // Each String and long pair is stored as given, with no check that they agree. This
        // differs from the long setters, which derive the String from the long.
        this.netPositionString = netPositionString;
        this.netPosition = netPosition;
        this.nakedLongQuantityString = nakedLongQuantityString;
        this.nakedLongQuantity = nakedLongQuantity;
        this.nakedShortQuantityString = nakedShortQuantityString;
        this.nakedShortQuantity = nakedShortQuantity;
        this.clearingOrganizationId = clearingOrganizationId;
        this.exchangeId = exchangeId;
        this.productCode = productCode;
        this.productType = productType;
        this.contractPeriodCode = contractPeriodCode;
        this.putCallIndicator = putCallIndicator;
        this.strike = strike;
        this.underlyingPeriodCode = underlyingPeriodCode;
        this.jsccInstrumentCode = jsccInstrumentCode;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @param currency the currency to set
     */
    @JsonProperty("Currency")
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return the customerAccountType
     */
    public String getCustomerAccountType() {
        return customerAccountType;
    }

    /**
     * @param customerAccountType the customerAccountType to set
     */
    @JsonProperty("CustomerAccountType")
    public void setCustomerAccountType(String customerAccountType) {
        this.customerAccountType = customerAccountType;
    }

    /**
     * @return the omnibusIndicator
     */
    public String getOmnibusIndicator() {
        return omnibusIndicator;
    }

    /**
     * @param omnibusIndicator the omnibusIndicator to set
     */
    @JsonProperty("OmnibusIndicator")
    public void setOmnibusIndicator(String omnibusIndicator) {
        this.omnibusIndicator = omnibusIndicator;
    }

    /**
     * @return the parentPortfolioId
     */
    public String getParentPortfolioId() {
        return parentPortfolioId;
    }

    /**
     * @param parentPortfolioId the parentPortfolioId to set
     */
    @JsonProperty("ParentPortfolioID")
    public void setParentPortfolioId(String parentPortfolioId) {
        this.parentPortfolioId = parentPortfolioId;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @param memo the memo to set
     */
    @JsonProperty("Memo")
    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * @return the clearingFirmId
     */
    public String getClearingFirmId() {
        return clearingFirmId;
    }

    /**
     * @param clearingFirmId the clearingFirmId to set
     */
    @JsonProperty("ClearingFirmID")
    public void setClearingFirmId(String clearingFirmId) {
        this.clearingFirmId = clearingFirmId;
    }

    /**
     * @return the accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * @param accountId the accountId to set
     */
    @JsonProperty("AccountID")
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * @return the accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @param accountName the accountName to set
     */
    @JsonProperty("AccountName")
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @return the originType
     */
    public String getOriginType() {
        return originType;
    }

    /**
     * @param originType the originType to set
     */
    @JsonProperty("OriginType")
    public void setOriginType(String originType) {
        this.originType = originType;
    }

    /**
     * @return the fundSegregationType
     */
    public String getFundSegregationType() {
        return fundSegregationType;
    }

    /**
     * @param fundSegregationType the fundSegregationType to set
     */
    @JsonProperty("FundSegregationType")
    public void setFundSegregationType(String fundSegregationType) {
        this.fundSegregationType = fundSegregationType;
    }

    /**
     * @return the customerAccountType2
     */
    public String getCustomerAccountType2() {
        return customerAccountType2;
    }

    /**
     * @param customerAccountType2 the customerAccountType2 to set
     */
    @JsonProperty("CustomerAccountType2")
    public void setCustomerAccountType2(String customerAccountType2) {
        this.customerAccountType2 = customerAccountType2;
    }

    /**
     * @return the clearingOrganizationId
     */
    public String getClearingOrganizationId() {
        return clearingOrganizationId;
    }

    /**
     * @param clearingOrganizationId the clearingOrganizationId to set
     */
    @JsonProperty("ClearingOrganizationId")
    public void setClearingOrganizationId(String clearingOrganizationId) {
        this.clearingOrganizationId = clearingOrganizationId;
    }

    /**
     * @return the exchangeId
     */
    public String getExchangeId() {
        return exchangeId;
    }

    /**
     * @param exchangeId the exchangeId to set
     */
    @JsonProperty("ExchangeID")
    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    /**
     * @return the productCode
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * @param productCode the productCode to set
     */
    @JsonProperty("ProductCode")
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * @return the productType
     */
    public String getProductType() {
        return productType;
    }

    /**
     * @param productType the productType to set
     */
    @JsonProperty("ProductType")
    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * @return the contractPeriodCode
     */
    public String getContractPeriodCode() {
        return contractPeriodCode;
    }

    /**
     * @param contractPeriodCode the contractPeriodCode to set
     */
    @JsonProperty("ContractPeriodCode")
    public void setContractPeriodCode(String contractPeriodCode) {
        this.contractPeriodCode = contractPeriodCode;
    }

    /**
     * @return the putCallIndicator
     */
    public String getPutCallIndicator() {
        return putCallIndicator;
    }

    /**
     * @param putCallIndicator the putCallIndicator to set
     */
    @JsonProperty("PutCallIndicator")
    public void setPutCallIndicator(String putCallIndicator) {
        this.putCallIndicator = putCallIndicator;
    }

    /**
     * @return the strike
     */
    public String getStrike() {
        return strike;
    }

    /**
     * @param strike the strike to set
     */
    @JsonProperty("Strike")
    public void setStrike(String strike) {
        this.strike = strike;
    }

    /**
     * @return the underlyingPeriodCode
     */
    public String getUnderlyingPeriodCode() {
        return underlyingPeriodCode;
    }

    /**
     * @param underlyingPeriodCode the underlyingPeriodCode to set
     */
    @JsonProperty("UnderlyingPeriodCode")
    public void setUnderlyingPeriodCode(String underlyingPeriodCode) {
        this.underlyingPeriodCode = underlyingPeriodCode;
    }

    /**
     * @return the jsccInstrumentCode
     */
    public String getJsccInstrumentCode() {
        return jsccInstrumentCode;
    }

    /**
     * @param jsccInstrumentCode the jsccInstrumentCode to set
     */
    @JsonProperty("JSCCInstrumentCode")
    public void setJsccInstrumentCode(String jsccInstrumentCode) {
        this.jsccInstrumentCode = jsccInstrumentCode;
    }
}
