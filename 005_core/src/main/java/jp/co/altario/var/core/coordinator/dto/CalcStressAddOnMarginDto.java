package jp.co.altario.var.core.coordinator.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * ストレス・アドオン・マージン計算 DTO クラス。
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CalcStressAddOnMarginDto implements Serializable {

    /** シリアルバージョンID */
    private static final long serialVersionUID = 1L;

    /** ID */
    private String id;

    /** Currency */
    @JsonProperty("Currency")
    private String currency;

    /** CustomerAccountType */
    @JsonProperty("CustomerAccountType")
    private String customerAccountType;

    /** OmnibusIndicator */
    @JsonProperty("OmnibusIndicator")
    private String omnibusIndicator;

    /** ParentPortfolioID */
    @JsonProperty("ParentPortfolioID")
    private String parentPortfolioId;

    /** Memo */
    @JsonProperty("Memo")
    private String memo;

    /** ClearingFirmID */
    @JsonProperty("ClearingFirmID")
    private String clearingFirmId;

    /** AccountID */
    @JsonProperty("AccountID")
    private String accountId;

    /** AccountName */
    @JsonProperty("AccountName")
    private String accountName;

    /** OriginType */
    @JsonProperty("OriginType")
    private String originType;

    /** FundSegregationType */
    @JsonProperty("FundSegregationType")
    private String fundSegregationType;

    /** CustomerAccountType2 */
    @JsonProperty("CustomerAccountType2")
    private String customerAccountType2;

    /** Silo */
    @JsonProperty("Silo")
    private String silo;

    /** VaRMargin */
    @JsonProperty("VaRMargin")
    private long varMargin;

    /** Add_onCharge */
    @JsonProperty("Add_onCharge")
    private long addOnCharge;

    /** MarginRequirement */
    @JsonProperty("MarginRequirement")
    private long marginRequirement;

    /** Ref_VaRMarginWithSign */
    @JsonProperty("Ref_VaRMarginWithSign")
    private long refVarMarginWithSign;

    /** Ref_NetOptionValue */
    @JsonProperty("Ref_NetOptionValue")
    private long refNetOptionValue;

    /** VaRRisk */
    @JsonProperty("VaRRisk")
    private long varRisk;

    /** SAM */
    @JsonProperty("SAM")
    private long stressAddOnMargin;
}
