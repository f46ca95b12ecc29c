/*
 * Holds eleven private String fields named after those of BpfInstrumentDto and renders them as
 * text. The package-private constructor limits creation to this package.
 */
package jp.co.altario.var.core.dto;

/**
 * BpfInstrumentDtoのビルダー
 */
public class BpfInstrumentDtoBuilder {

  private String instrumentCode;

  private String productGroupCode;

  private String productCode;

  private String contractType;

  private String putCallType;

  private String contractPeriodCode;

  private String underlyingPeriodCode;

  /**
   * Strike price and contract size are kept as text rather than numbers, so no parsing or range
   * check happens here.
   */
  private String strikePrice;

  private String contractSize;

  private String aggregationGroup;

  private String calculationMethodFlag;

  /**
   * Every field starts null until some code in this package assigns it.
   */
  BpfInstrumentDtoBuilder() {
    // Do nothing.
  }

  /**
   * Lists every field in declaration order after the BpfInstrumentDto.BpfInstrumentDtoBuilder(
   * prefix, and unset fields show as null.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("BpfInstrumentDto.BpfInstrumentDtoBuilder(instrumentCode=");
    sb.append(this.instrumentCode);
    sb.append(", productGroupCode=");
    sb.append(this.productGroupCode);
    sb.append(", productCode=");
    sb.append(this.productCode);
    sb.append(", contractType=");
    sb.append(this.contractType);
    sb.append(", putCallType=");
    sb.append(this.putCallType);
    sb.append(", contractPeriodCode=");
    sb.append(this.contractPeriodCode);
    sb.append(", underlyingPeriodCode=");
    sb.append(this.underlyingPeriodCode);
    sb.append(", strikePrice=");
    sb.append(this.strikePrice);
    sb.append(", contractSize=");
    sb.append(this.contractSize);
    sb.append(", aggregationGroup=");
    sb.append(this.aggregationGroup);
    sb.append(", calculationMethodFlag=");
    sb.append(this.calculationMethodFlag);
    sb.append(")");
    return sb.toString();
  }

}
