/*
 * Groups calculation info with its list of positions, the same two values that PositionJsonDto
 * holds alongside a base date.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.dto.PositionDto;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors and both constructors; the all-args order is calcInfo, then position.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor

/**
 *
 * CSVdao返却データ用DTO
 * 
 */
public class PositionData implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 計算情報 */
    private CalcInfoDto calcInfo;

    /** ポジション情報 */
    private List<PositionDto> position;

}
