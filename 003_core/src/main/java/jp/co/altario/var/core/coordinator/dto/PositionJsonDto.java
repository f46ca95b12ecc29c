/*
 * Holds a base date together with calculation info and the position list; the equals generated by
 * Lombok compares all three fields, including list contents.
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
 * The all-args constructor takes baseDate, then calcInfoDto, then positionDtoList.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
/**
 * ポジションJSON DTO
 */
public class PositionJsonDto implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 基準日 */
    private String baseDate;

    /** 計算情報 */
    private CalcInfoDto calcInfoDto;

    /** ポジションデータ */
    private List<PositionDto> positionDtoList;
}
