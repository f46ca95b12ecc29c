package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * APF file read request
 */
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public final class ApfFileReadInDto implements Serializable {
    /** Channel to read **/
    public int channel;
    /** 計算モード **/
    public CalcMode calcMode;
    /** location **/
    public String filePath;
    /** Storage (multiple accounts) of positions of account to be read **/
    public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;
    /** List of positions maintained without instrument code input **/
    public Map<AccountDto, Map<InstrumentInfoDto, PositionDto>> positionNonInstrumentCodeMap;

    /**
     * The builder's constructor is package-private, so code outside the package goes through here.
     */
    public static ApfFileReadInDtoBuilder builder() {
        return new ApfFileReadInDtoBuilder();
    }
}
