package jp.co.altario.var.core.dto;

import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;

import lombok.Generated;

@Generated
public final class SpfFileReadInDtoBuilder {
    @Generated
    public int channel;

    @Generated
    public CalcMode calcMode;

    @Generated
    public String filePath;

    @Generated
    public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;

    @Generated
    SpfFileReadInDtoBuilder() {
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public SpfFileReadInDtoBuilder channel(final int channel) {
        this.channel = channel;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public SpfFileReadInDtoBuilder calcMode(final CalcMode calcMode) {
        this.calcMode = calcMode;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public SpfFileReadInDtoBuilder filePath(final String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public SpfFileReadInDtoBuilder positionDtoListMap(final Map<AccountDto, Map<String, PositionDto>> positionDtoListMap) {
        this.positionDtoListMap = positionDtoListMap;
        return this;
    }

    /**
     * @return {@code SpfFileReadInDto}.
     */
    @Generated
    public SpfFileReadInDto build() {
        return new SpfFileReadInDto(channel, calcMode, filePath, positionDtoListMap);
    }

    @Generated
    public String toString() {
        return "SpfFileReadInDto.SpfFileReadInDtoBuilder(channel=" + this.channel + ", calcMode=" + this.calcMode + ", filePath=" + this.filePath + ", positionDtoListMap=" + this.positionDtoListMap + ")";
    }
}
