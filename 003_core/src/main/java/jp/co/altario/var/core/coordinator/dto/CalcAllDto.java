package jp.co.altario.var.core.coordinator.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * VaRAPI 中間計算結果_総当たり～証券会社明細レベル用DTO
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class CalcAllDto implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	private String id;

	/**
	 * 通貨
	 */
	@JsonProperty("Currency")
	private String currency;

	/**
	 * 投資家資金損分別タイプ
	 */
	@JsonProperty("CustomerAccountType")
	private String customerAccountType;

	/**
	 * 集合口座フラグ
	 */
	@JsonProperty("OmnibusIndicator")
	private String omnibusIndicator;

	/**
	 * 親ポートフォリオID
	 */
	@JsonProperty("ParentPortfolioID")
	private String parentPortfolioId;

	/**
	 * メモ
	 */
	@JsonProperty("Memo")
	private String memo;

	/**
	 * 証券会社ID
	 */
	@JsonProperty("ClearingFirmID")
	private String clearingFirmId;

	/**
	 * 口座ID
	 */
	@JsonProperty("AccountID")
	private String accountId;

	/**
	 * 口座名称
	 */
	@JsonProperty("AccountName")
	private String accountName;

	/**
	 * 取引種別
	 */
	@JsonProperty("OriginType")
	private String originType;

	/**
	 * 投資家資金分別タイプ
	 */
	@JsonProperty("FundSegregationType")
	private String fundSegregationType;

	/**
	 * 顧客屬性
	 */
	@JsonProperty("CustomerAccountType2")
	private String customerAccountType2;

	/**
	 * SILO区分
	 */
	@JsonProperty("Silo")
	private String silo;

	/**
	 * VaRマージン
	 */
	@JsonProperty("VaRMargin")
	private long varMargin;

	/**
	 * Add-on
	 */
	@JsonProperty("Add_onCharge")
	private long addOnCharge;

	/**
	 * 証拠金所要額
	 */
	@JsonProperty("MarginRequirement")
	private long marginRequirement;

	/**
	 * VaRマージン
	 */
	@JsonProperty("Ref_VaRMarginWithSign")
	private long refVarMarginWithSign;

	/**
	 * オプションネット建玉評価額
	 */
	@JsonProperty("Ref_NetOptionValue")
	private long refNetOptionValue;

	/**
	 * VaRリスク額
	 */
	@JsonProperty("VaRRisk")
	private long varRisk;
}
