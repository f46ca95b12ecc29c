/*
 * Holds four portfolio DTOs and five position maps keyed by string in one serializable object;
 * three of the maps nest a second map of long values.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.VarPfDto;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok builds accessors, equals, hashCode and toString from all fields, and the all-args
 * constructor takes them in declaration order, so reordering fields changes its parameter order.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcInDto implements Serializable {
    /**
     * An explicit id stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private ApfDto apfDto;

    private BpfDto bpfDto;

    private VarPfDto varPfDto;

    private SpfDto spfDto;

    /**
     * HS用建玉
     */
    private Map<String, Map<String, Long>> hsPositionDtoMap;

    /**
     * AS用建玉
     */
    private Map<String, Map<String, Long>> asPositionDtoMap;

    /**
     * NOV用建玉
     */
    private Map<String, PositionDto> novPositionDtoMap;

    /**
     * アドオン・チャージ用建玉
     */
    private Map<String, Long> addonChargePositionDtoMap;

    /**
     * ストレス・アドオン・マージン用建玉
     */
    private Map<String, Map<String, Long>> stressAddOnMarginPositionDtoMap;
}
