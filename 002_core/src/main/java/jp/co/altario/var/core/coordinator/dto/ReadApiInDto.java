package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ReadApiIn.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ReadApiInDto implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * パラメータ.
     */
    private String urlParam;

    /**
     * パラメータフォルダ.
     */
    private String jpxParameterFolder;
}
