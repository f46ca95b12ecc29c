package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * BpfFileReadInDto クラスです。
 */
@Data
public final class BpfFileReadInDto implements Serializable {
    /**
     * Kbn
     */
    public int kbn;

    /**
     * FilePath
     */
    public String filePath;

    /**
     * instrumentCodeExistMap
     */
    public Map<String, Instrument> instrumentCodeExistMap;


    /**
     * instrumentCodeNotExistMap
     */
    public Map<Instrument, String> instrumentCodeNotExistMap;

}
