/*
 * Holds one margin record as plain data: Lombok generates accessors, equals, hashCode, toString
 * and both constructors, and Jackson binds each annotated field to the capitalized JSON key named
 * on it.
 */
package jp.co.altario.var.core.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * VaR証拠金DTOクラス
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CalcVarMarginDto implements Serializable {
  /**
   * Being static, this serialization version is left out of the all-arguments constructor.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Has no JsonProperty, so Jackson reads and writes it under its own name, id.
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
  /**
   * A primitive long, so JSON lacking this key leaves 0, not null; as the last field it is also
   * the last constructor argument.
   */
  @JsonProperty("VaRMargin")
  private long varMargin; // VaRMargin
  
}
