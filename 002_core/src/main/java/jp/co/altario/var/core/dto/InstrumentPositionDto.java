/*
 * Serializable pair of position maps, one keyed by string and one by instrument DTO.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class InstrumentPositionDto implements Serializable {

    private Map<String, PositionDto> instrumentMap;

    /**
     * A key matches only when all six of its fields are equal.
     */
    private Map<InstrumentInfoDto, PositionDto> instrumentDtoMap;

}
