/*
 * Holds one risk record with the same fields as the margin record plus three more long fields;
 * Lombok supplies accessors, equality and constructors, and Jackson binds each field to its
 * annotated JSON key.
 */
package jp.co.altario.var.core.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * VaRリスク値DTOクラス
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CalcVarRiskDto implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * Unannotated, so its JSON key is id, unlike the capitalized keys of the other fields.
   */
  private String id; // ID
  @JsonProperty("Currency")
  private String currency; // Currency
  @JsonProperty("CustomerAccountType")
  private String customerAccountType; // CustomerAccountType
  @JsonProperty("OmnibusIndicator")
  private String omnibusIndicator; // OmnibusIndicator
  @JsonProperty("ParentPortfolioID")
  private String parentPortfolioId; // ParentPortfolioID
  @JsonProperty("Memo")
  private String memo; // Memo
  @JsonProperty("ClearingFirmID")
  private String clearingFirmId; // ClearingFirmID
  @JsonProperty("AccountID")
  private String accountId; // AccountID
  @JsonProperty("AccountName")
  private String accountName; // AccountName
  @JsonProperty("OriginType")
  private String originType; // OriginType
  @JsonProperty("FundSegregationType")
  private String fundSegregationType; // FundSegregationType
  @JsonProperty("CustomerAccountType2")
  private String customerAccountType2; // CustomerAccountType2
  @JsonProperty("Silo")
  private String silo; // Silo
  @JsonProperty("VaRMargin")
  private long varMargin; // VaRMargin
  /**
   * The JSON key keeps its prefix and underscore exactly, so renaming the Java field alone leaves
   * the key unchanged.
   */
  @JsonProperty("Ref_VaRMarginWithSign")
  private long refVarMarginWithSign; // Ref_VaRMarginWithSign
  @JsonProperty("Ref_NetOptionValue")
  private long refNetOptionValue; // Ref_NetOptionValue
  /**
   * As the last field it is the last all-arguments constructor argument, so adding or reordering
   * fields shifts every positional caller; a missing key leaves 0.
   */
  @JsonProperty("VaRRisk")
  private long varRisk; // VaRRisk
  
}
