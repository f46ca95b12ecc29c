package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * CalcPositionDto Class
 */
@Data
public final class CalcPositionDto implements Serializable {

    /** HSPositionDtoListMap */
    public Map<PositionKey, Map<String, Map<String, Long>>> hsPositionDtoListMap;

    /** ASPositionDtoListMap */
    public Map<PositionKey, Map<String, Map<String, Long>>> asPositionDtoListMap;

    /** novPositionDtoListMap */
    public Map<PositionKey, Map<String, PositionDto>> novPositionDtoListMap;

    /** positionDtoListMap */
    public Map<PositionKey, Map<String, PositionDto>> positionDtoListMap;

    /** copyPositionDtoMap */
    public Map<PositionKey, InstrumentPositionDto> copyPositionDtoMap;

}
