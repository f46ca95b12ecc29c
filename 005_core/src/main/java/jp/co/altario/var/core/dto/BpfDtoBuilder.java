/*
 * Holds twelve private fields named after those of BpfDto and renders them as text. Only code in
 * this package can create an instance, because the constructor has no access modifier.
 */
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

  /**
   * Nested maps print in full through Map.toString, so the output grows with every entry.
   */
  private Map<String, Map<String, Double>> bpfAsplDeltaDoubleMap;

  private Map<String, Map<String, Long>> bpfAsplPnlDoubleMap;

  private Map<String, BpfDateDto> bpfDateDtoMap;

  /**
   * Package-private, so instances come only from classes in jp.co.altario.var.core.dto, and every
   * field starts null.
   */
  BpfDtoBuilder() {
    // Do nothing.
  }

  /**
   * Prints each field in declaration order after the BpfDto.BpfDtoBuilder( prefix. A field never
   * set appears as null, since StringBuilder.append writes null for a null reference.
   */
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
