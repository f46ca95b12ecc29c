/*
 * Serializable input holding a file path and three maps; Lombok supplies accessors, value equality
 * and both constructors.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ファイル抽出機能への入力DTO
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FileExtractionInDto implements Serializable {

    private String filePath;

    private Map<AccountDto, InstrumentPositionDto> positionDtoMap;

    private Map<String, InstrumentInfoDto> instrumentCodeExistMap;

    /**
     * A lookup here needs all six InstrumentInfoDto fields to be equal.
     */
    private Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;

}
