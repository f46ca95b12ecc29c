/*
 * Gathers five position maps keyed by account through public fields that callers assign directly,
 * then build hands them to CalcPositionDto. CalcPositionDto.builder() creates the builder.
 */
package jp.co.altario.var.core.dto;

import java.util.Map;

/**
 * CalcPositionDtoのビルダー
 */
public final class CalcPositionDtoBuilder {

  /**
   * Maps are held by reference, and unset fields reach the DTO as null.
   */
  public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;
  public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;
  public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;
  public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;
  public Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap;

  CalcPositionDtoBuilder() {
    // Do nothing.
  }

  /**
   * ビルダーメソッド
   * @return CalcPositionDtoのインスタンス
   */
  public final CalcPositionDto build() {
    // Arguments go by position to the Lombok all-args constructor, which follows CalcPositionDto's
    // field order. The hs and as maps share one type, as do the nov and total maps, so swapping
    // either pair still compiles but mixes the data.
    return new CalcPositionDto(hsPositionDtoListMap, asPositionDtoListMap, novPositionDtoListMap, positionDtoListMap, copyPositionDtoMap);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("CalcPositionDto.CalcPositionDtoBuilder(hsPositionDtoListMap=");
    sb.append(this.hsPositionDtoListMap);
    sb.append(", asPositionDtoListMap=");
    sb.append(this.asPositionDtoListMap);
    sb.append(", novPositionDtoListMap=");
    sb.append(this.novPositionDtoListMap);
    sb.append(", positionDtoListMap=");
    sb.append(this.positionDtoListMap);
    sb.append(", copyPositionDtoMap=");
    sb.append(this.copyPositionDtoMap);
    sb.append(")");
    return sb.toString();
  }

}
