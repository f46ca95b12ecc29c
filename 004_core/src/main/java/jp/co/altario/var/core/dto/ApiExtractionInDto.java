package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * APIExtractionInDto クラスです。
 */
@Data
public final class ApiExtractionInDto implements Serializable {
    /**
     * PositionKey ポジションマップ
     */
    public Map<PositionKey, InstrumentPositionDto> positionDtoMap;


    /**
     * basedate
     */
    public String baseDate;

    /**
     * Instrument存在マップ
     */
    public Map<String, Instrument> instrumentCodeExistMap;

    /**
     * Instrument不存在マップ
     */
    public Map<Instrument, String> instrumentCodeNotExistMap;


}
