/*
 * Extends the margin record's fields with signed margin, net option value and VaR risk amounts,
 * all mapped from capitalized JSON keys. Lombok builds the accessors and both constructors, and
 * the all-args one takes the 17 instance fields in declaration order.
 */
package jp.co.altario.var.core.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @context VaRRisk型の構造体
 *
 * @Layer DTO
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcVarRiskDto
		implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries no JsonProperty, so its JSON key is the field name id.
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

	@JsonProperty("VaRMargin")
	private long varMargin;

	/**
	 * The underscored key Ref_VaRMarginWithSign is bound here by name, so renaming this field
	 * leaves the JSON key unchanged.
	 */
	@JsonProperty("Ref_VaRMarginWithSign")
	private long refVarMarginWithSign;

	@JsonProperty("Ref_NetOptionValue")
	private long refNetOptionValue;

	/**
	 * Like the other amounts this is a primitive long, so an absent key gives 0 and null cannot be
	 * held.
	 */
	@JsonProperty("VaRRisk")
	private long varRisk;

}
