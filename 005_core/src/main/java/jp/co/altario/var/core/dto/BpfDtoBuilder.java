package jp.co.altario.var.core.dto;

import java.util.Map;

/**
 * BpfDtoのビルダー
 */
public class BpfDtoBuilder {

  private BpfDateDto bpfDateDto;

  private Map<String, BpfInstrumentDto> bpfInstrumentDtoMap;

  private Map<String, Double> bpfPriceMap;

  private Map<String, Map<String, Long>> bpfHistoricalHsplDoubleMap;

  private Map<String, Map<String, Long>> bpfStressHsplDoubleMap;

  private Map<String, Long> bpfBplMap;

  private Map<String, BpfAdjustmultiplierDto> bpfAdjustmultiplierDtoMap;

  private Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap;

  private Map<String, Long> bpfSfrMap;

  private Map<String, Map<String, Double>> bpfAsplDeltaDoubleMap;

  private Map<String, Map<String, Long>> bpfAsplPnlDoubleMap;

  private Map<String, BpfDateDto> bpfDateDtoMap;

  BpfDtoBuilder() {
    // Do nothing.
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfDateDto(final BpfDateDto bpfDateDto) {
    this.bpfDateDto = bpfDateDto;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfInstrumentDtoMap(final Map<String, BpfInstrumentDto> bpfInstrumentDtoMap) {
    this.bpfInstrumentDtoMap = bpfInstrumentDtoMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfPriceMap(final Map<String, Double> bpfPriceMap) {
    this.bpfPriceMap = bpfPriceMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfHistoricalHsplDoubleMap(final Map<String, Map<String, Long>> bpfHistoricalHsplDoubleMap) {
    this.bpfHistoricalHsplDoubleMap = bpfHistoricalHsplDoubleMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfStressHsplDoubleMap(final Map<String, Map<String, Long>> bpfStressHsplDoubleMap) {
    this.bpfStressHsplDoubleMap = bpfStressHsplDoubleMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfBplMap(final Map<String, Long> bpfBplMap) {
    this.bpfBplMap = bpfBplMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfAdjustmultiplierDtoMap(final Map<String, BpfAdjustmultiplierDto> bpfAdjustmultiplierDtoMap) {
    this.bpfAdjustmultiplierDtoMap = bpfAdjustmultiplierDtoMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder aggregationToUpperLevelAdjustMultiplierMap(final Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap) {
    this.aggregationToUpperLevelAdjustMultiplierMap = aggregationToUpperLevelAdjustMultiplierMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfSfrMap(final Map<String, Long> bpfSfrMap) {
    this.bpfSfrMap = bpfSfrMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfAsplDeltaDoubleMap(final Map<String, Map<String, Double>> bpfAsplDeltaDoubleMap) {
    this.bpfAsplDeltaDoubleMap = bpfAsplDeltaDoubleMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfAsplPnlDoubleMap(final Map<String, Map<String, Long>> bpfAsplPnlDoubleMap) {
    this.bpfAsplPnlDoubleMap = bpfAsplPnlDoubleMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfDtoBuilder bpfDateDtoMap(final Map<String, BpfDateDto> bpfDateDtoMap) {
    this.bpfDateDtoMap = bpfDateDtoMap;
    return this;
  }

  /**
   * @return {@code BpfDto}.
   */
  public BpfDto build() {
    return new BpfDto(this.bpfDateDto, this.bpfInstrumentDtoMap, this.bpfPriceMap, this.bpfHistoricalHsplDoubleMap, this.bpfStressHsplDoubleMap, this.bpfBplMap, this.bpfAdjustmultiplierDtoMap, this.aggregationToUpperLevelAdjustMultiplierMap, this.bpfSfrMap, this.bpfAsplDeltaDoubleMap, this.bpfAsplPnlDoubleMap, this.bpfDateDtoMap);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("BpfDto.BpfDtoBuilder(bpfDateDto=");
    sb.append(this.bpfDateDto);
    sb.append(", bpfInstrumentDtoMap=");
    sb.append(this.bpfInstrumentDtoMap);
    sb.append(", bpfPriceMap=");
    sb.append(this.bpfPriceMap);
    sb.append(", bpfHistoricalHsplDoubleMap=");
    sb.append(this.bpfHistoricalHsplDoubleMap);
    sb.append(", bpfStressHsplDoubleMap=");
    sb.append(this.bpfStressHsplDoubleMap);
    sb.append(", bpfBplMap=");
    sb.append(this.bpfBplMap);
    sb.append(", bpfAdjustmultiplierDtoMap=");
    sb.append(this.bpfAdjustmultiplierDtoMap);
    sb.append(", aggregationToUpperLevelAdjustMultiplierMap=");
    sb.append(this.aggregationToUpperLevelAdjustMultiplierMap);
    sb.append(", bpfSfrMap=");
    sb.append(this.bpfSfrMap);
    sb.append(", bpfAsplDeltaDoubleMap=");
    sb.append(this.bpfAsplDeltaDoubleMap);
    sb.append(", bpfAsplPnlDoubleMap=");
    sb.append(this.bpfAsplPnlDoubleMap);
    sb.append(", bpfDateDtoMap=");
    sb.append(this.bpfDateDtoMap);
    sb.append(")");
    return sb.toString();
  }

}
