/*
 * Holds one margin result row: string identifiers of the account and portfolio, plus long amounts
 * for VaR margin, add-on charge, requirement, net premium and VaR risk. Jackson maps each field to
 * JSON under its @JsonProperty key, and id, which has none, under its own name. An amount missing
 * from the JSON stays 0.
 */
package jp.co.altario.var.core.coordinator.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates getters, setters, equals, hashCode, toString and both constructors. The
 * all-args constructor takes the fields in declaration order, so moving a field changes its
 * parameter order.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcAllDto implements Serializable {

    /**
     * Fixed at 1 so Java serialization accepts earlier serialized instances; a change makes them
     * fail to read.
     */
    private static final long serialVersionUID = 1L;

    // マージンID
    private String id;
    // 通貨
    @JsonProperty("Currency")
    private String currency;
    // 顧客口座区分
    @JsonProperty("CustomerAccountType")
    private String customerAccountType;
    // オムニバス区分
    @JsonProperty("OmnibusIndicator")
    private String omnibusIndicator;
    // 親ポートフォリオID
    @JsonProperty("ParentPortfolioID")
    private String parentPortfolioId;
    // Memo
    @JsonProperty("Memo")
    private String memo;
    // 清算参加者ID
    @JsonProperty("ClearingFirmID")
    private String clearingFirmId;
    // 口座ID
    @JsonProperty("AccountID")
    private String accountId;
    // 口座名
    @JsonProperty("AccountName")
    private String accountName;
    // OriginType
    @JsonProperty("OriginType")
    private String originType;
    // FundSegregationType
    @JsonProperty("FundSegregationType")
    private String fundSegregationType;
    // 顧客口座区分2
    @JsonProperty("CustomerAccountType2")
    private String customerAccountType2;
    // Silo
    @JsonProperty("Silo")
    private String silo;

    // VaRマージン
    @JsonProperty("VaRMargin")
    private long varMargin;
    // アドオンチャージ
    @JsonProperty("Add_onCharge")
    private long addOnCharge;
    // マージン所要額
    @JsonProperty("MarginRequirement")
    private long marginRequirement;
    // 有価証券・ネットプレミアム 片側有価証券
    @JsonProperty("Ref_VaRMarginWithSign")
    private long refVarMarginWithSign;
    // 有価証券・ネットプレミアム　ネットプレミアム
    @JsonProperty("Ref_NetOptionValue")
    private long refNetOptionValue;
    // VaRリスク
    @JsonProperty("VaRRisk")
    private long varRisk;

}
