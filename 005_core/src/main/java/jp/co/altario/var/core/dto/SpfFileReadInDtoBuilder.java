/*
 * Mutable builder for SpfFileReadInDto; callers set its public fields directly, then call build to
 * pass them to the DTO's all-args constructor.
 */
package jp.co.altario.var.core.dto;

import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;

public final class SpfFileReadInDtoBuilder {
    public int channel;
    public CalcMode calcMode;
    public String filePath;
    public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;

    /**
     * Package-private, so code outside this package gets an instance only through
     * SpfFileReadInDto.builder().
     */
    SpfFileReadInDtoBuilder() {
    }

    public final SpfFileReadInDto build() {
        // The argument order must match the field order in SpfFileReadInDto, because Lombok's
        // all-args constructor follows declaration order.
        return new SpfFileReadInDto(this.channel, this.calcMode, this.filePath, this.positionDtoListMap);
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("SpfFileReadInDto.SpfFileReadInDtoBuilder(channel=").append(this.channel).append(", calcMode=").append(this.calcMode).append(", filePath=").append(this.filePath).append(", positionDtoListMap=").append(this.positionDtoListMap).append(")").toString();
    }
}
