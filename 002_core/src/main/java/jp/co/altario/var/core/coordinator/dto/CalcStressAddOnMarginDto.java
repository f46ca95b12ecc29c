/*
 * Holds one row of stress add-on margin results as a serializable, JSON-mapped value object, with
 * Lombok generating its constructors, accessors, equality and string form; field order sets the
 * all-args constructor's parameter order.
 */
package jp.co.altario.var.core.coordinator.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class CalcStressAddOnMarginDto implements Serializable {
  /**
   * An explicit version keeps serialized instances readable across recompiles while the fields
   * stay the same.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Lacking JsonProperty, this binds under its Lombok getter name, id, unlike the capitalized keys
   * below.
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
   * These amounts are primitive longs, so a key missing from the JSON leaves 0 rather than null.
   */
  @JsonProperty("VaRMargin")
  private long varMargin;

  @JsonProperty("Add_onCharge")
  private long addOnCharge;

  @JsonProperty("MarginRequirement")
  private long marginRequirement;

  @JsonProperty("Ref_VaRMarginWithSign")
  private long refVarMarginWithSign;

  @JsonProperty("Ref_NetOptionValue")
  private long refNetOptionValue;

  @JsonProperty("VaRRisk")
  private long varRisk;

  /**
   * The JSON key SAM maps to this differently named field.
   */
  @JsonProperty("SAM")
  private long stressAddOnMargin;
}
