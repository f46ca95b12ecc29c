/*
 * Collects the inputs of an APF file read, which callers assign directly to the public fields, and
 * then build passes them positionally to the all-args constructor of ApfFileReadInDto.
 */
package jp.co.altario.var.core.dto;

import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;

public final class ApfFileReadInDtoBuilder {
    public int channel;
    public CalcMode calcMode;
    public String filePath;
    public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;
    public Map<AccountDto, Map<InstrumentInfoDto, PositionDto>> positionNonInstrumentCodeMap;

    ApfFileReadInDtoBuilder() {
    }

    /**
     * The argument order must match ApfFileReadInDto's field order; an unset channel passes 0, and
     * both maps go in as the same references.
     */
    public final ApfFileReadInDto build() {
        return new ApfFileReadInDto(this.channel, this.calcMode, this.filePath, this.positionDtoListMap, this.positionNonInstrumentCodeMap);
    }

    public final String toString() {
        return "ApfFileReadInDto.ApfFileReadInDtoBuilder(channel=" + this.channel + ", calcMode=" + this.calcMode + ", filePath=" + this.filePath + ", positionDtoListMap=" + this.positionDtoListMap + ", positionNonInstrumentCodeMap=" + this.positionNonInstrumentCodeMap + ")";
    }
}
