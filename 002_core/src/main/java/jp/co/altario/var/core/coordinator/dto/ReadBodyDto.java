package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ReadBody.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ReadBodyDto implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 基準日.
     */
    private String baseDate;

    /**
     * リソースフォルダパス.
     */
    private String inputFilesFolder;
}
