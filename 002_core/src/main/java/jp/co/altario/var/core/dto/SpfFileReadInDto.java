package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Generated;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * SPFファイル読み込みへの入力DTO
 */
@Data
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public final class SpfFileReadInDto implements Serializable {

    /** ポジションファイルのチャンネル */
    public int channel;

    /** 計算モード */
    private CalcMode calcMode;

    /** ポジションファイルを格納したディレクトリのファイルパス */
    public String filePath;

    /** ポジションDto */
    public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;

    @Generated
    public static SpfFileReadInDtoBuilder builder() {
        return new SpfFileReadInDtoBuilder();
    }

}
