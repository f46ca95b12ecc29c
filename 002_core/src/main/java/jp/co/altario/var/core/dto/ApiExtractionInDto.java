/*
 * Serializable Lombok input holder that pairs account positions with instrument lookups split into
 * codes that exist and codes that do not, plus a flag for skipping errors; it has no logic of its
 * own.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ApiExtractionInDto.
 * 
 *
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ApiExtractionInDto implements Serializable {
    private Map<AccountDto, InstrumentPositionDto> positionDtoMap;
    private Map<String, InstrumentInfoDto> instrumentCodeExistMap;
    private Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;
    private boolean errorSkip;
}
