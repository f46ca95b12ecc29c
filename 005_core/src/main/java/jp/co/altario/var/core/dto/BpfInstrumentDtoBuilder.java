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

  private String strikePrice;

  private String contractSize;

  private String aggregationGroup;

  private String calculationMethodFlag;

  BpfInstrumentDtoBuilder() {
    // Do nothing.
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder instrumentCode(final String instrumentCode) {
    this.instrumentCode = instrumentCode;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder productGroupCode(final String productGroupCode) {
    this.productGroupCode = productGroupCode;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder productCode(final String productCode) {
    this.productCode = productCode;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder contractType(final String contractType) {
    this.contractType = contractType;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder putCallType(final String putCallType) {
    this.putCallType = putCallType;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder contractPeriodCode(final String contractPeriodCode) {
    this.contractPeriodCode = contractPeriodCode;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder underlyingPeriodCode(final String underlyingPeriodCode) {
    this.underlyingPeriodCode = underlyingPeriodCode;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder strikePrice(final String strikePrice) {
    this.strikePrice = strikePrice;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder contractSize(final String contractSize) {
    this.contractSize = contractSize;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder aggregationGroup(final String aggregationGroup) {
    this.aggregationGroup = aggregationGroup;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfInstrumentDtoBuilder calculationMethodFlag(final String calculationMethodFlag) {
    this.calculationMethodFlag = calculationMethodFlag;
    return this;
  }

  /**
   * @return {@code BpfInstrumentDto}.
   */
  public BpfInstrumentDto build() {
    return new BpfInstrumentDto(this.instrumentCode, this.productGroupCode, this.productCode, this.contractType, this.putCallType, this.contractPeriodCode, this.underlyingPeriodCode, this.strikePrice, this.contractSize, this.aggregationGroup, this.calculationMethodFlag);
  }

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
