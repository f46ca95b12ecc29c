/*
 * Serializable Lombok @Data holder for a position file read: calculation info, maps keyed by
 * AccountDto, code-to-instrument lookups both ways, and a CheckOutDto.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;

import lombok.Data;

@Data
public final class PositionFileReadOutDto implements Serializable {
    public CalcInfoDto calcInfoDto;
    public Map<AccountDto, InstrumentPositionDto> positionDtoMap;
    public Map<String, InstrumentInfoDto> instrumentCodeExistMap;
    public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;
    public Map<AccountDto, PositionDto> accountPositionDtoMap;

    public CheckOutDto checkOutDto;
}
