/*
 * Input holding a channel, a calculation mode, a file path and, per account, positions keyed by
 * string; instances come from the hand-written builder.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public final class SpfFileReadInDto implements Serializable {
    /**
     * チャンネル
     */
    public int channel;
    /**
     * 算出モード
     */
    private CalcMode calcMode;
    /**
     * ファイルパス
     */
    public String filePath;
    /**
     * ポジションMap
     */
    public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;

    /**
     * Returns a new builder whose fields start at Java defaults: a zero channel and null
     * references.
     */
    public static SpfFileReadInDtoBuilder builder() {
        return new SpfFileReadInDtoBuilder();
    }
}
