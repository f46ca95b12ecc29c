/*
 * Collects the four inputs for BpfFileReadInDto through chained setters and then builds the DTO.
 * BpfFileReadInDto.builder() is the way in, because this constructor is package-private.
 */
package jp.co.altario.var.core.dto;

import java.util.Map;

/**
 * BpfFileReadInDtoのビルダー
 */
public final class BpfFileReadInDtoBuilder {
  /**
   * Unset fields keep Java defaults, channel 0 and the other three null, and build passes them
   * through unchanged.
   */
  public int channel;
  public String filePath;
  public Map<String, InstrumentInfoDto> instrumentCodeExistMap;
  public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;

  BpfFileReadInDtoBuilder() {
    // Do nothing.
  }

  /**
   * @return {@code this}.
   */
  public BpfFileReadInDtoBuilder channel(final int channel) {
    this.channel = channel;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfFileReadInDtoBuilder filePath(final String filePath) {
    this.filePath = filePath;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfFileReadInDtoBuilder instrumentCodeExistMap(final Map<String, InstrumentInfoDto> instrumentCodeExistMap) {
    // Stores the caller's map itself, so later changes to that map show in the builder and in
    // every DTO it builds.
    this.instrumentCodeExistMap = instrumentCodeExistMap;
    return this;
  }

  /**
   * @return {@code this}.
   */
  public BpfFileReadInDtoBuilder instrumentCodeNotExistMap(final Map<InstrumentInfoDto, String> instrumentCodeNotExistMap) {
    this.instrumentCodeNotExistMap = instrumentCodeNotExistMap;
    return this;
  }

  /**
   * ビルダーメソッド
   * @return BpfFileReadInDtoのインスタンス
   */
  public final BpfFileReadInDto build() {
    // Arguments go by position to the Lombok all-args constructor, which follows
    // BpfFileReadInDto's field order. All four types differ, so reordering those fields stops this
    // call from compiling.
    return new BpfFileReadInDto(channel, filePath, instrumentCodeExistMap, instrumentCodeNotExistMap);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("BpfFileReadInDto.BpfFileReadInDtoBuilder(channel=");
    sb.append(this.channel);
    sb.append(", filePath=");
    sb.append(this.filePath);
    sb.append(", instrumentCodeExistMap=");
    sb.append(this.instrumentCodeExistMap);
    sb.append(", instrumentCodeNotExistMap=");
    sb.append(this.instrumentCodeNotExistMap);
    sb.append(")");
    return sb.toString();
  }
}
