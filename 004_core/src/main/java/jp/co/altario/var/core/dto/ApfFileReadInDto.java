package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * ApfFileReadInDto クラスです。
 */
@Data
public final class ApfFileReadInDto implements Serializable {
    /**
     * Kbn
     */
    public int kbn;

    /**
     * CalcMode
     */
    private int calcMode;

    /**
     * FilePath
     */
    public String filePath;

    /**
     * PositionDto リストマップ
     */
    public Map<PositionKey, Map<String, PositionDto>> positionDtoListMap;
}
