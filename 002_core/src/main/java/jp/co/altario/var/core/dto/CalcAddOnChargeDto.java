/*
 * Holds one add-on charge record for an account, read from and written to JSON through the Jackson
 * key mappings below. Lombok generates the accessors, equality and both constructors, so Jackson
 * can create an empty instance and then fill each field.
 */
package jp.co.altario.var.core.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes its parameters in field declaration order, so reordering the
 * fields changes its signature for every caller.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcAddOnChargeDto implements Serializable {
    /**
     * With no annotation, Jackson uses the default key "id" for this field.
     */
    private String id;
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
    @JsonProperty("Silo")
    private String silo;
    /**
     * Because this is a primitive long, a missing key leaves 0 rather than null.
     */
    @JsonProperty("Add_onCharge")
    private long addOnCharge;

}
