/*
 * Groups one calculation base date with its calculation settings and the list of positions to
 * calculate, as a serializable holder built through the Lombok builder or constructors.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.dto.PositionDto;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ポジションデータDtoクラス
 *
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PositionJsonDto implements Serializable {
    /**
     * Fixed serial version used by Java serialization to match stored or sent instances against
     * this class.
     */
    private static final long serialVersionUID = 1L;
    /** 計算基準日 */
    private String baseDate;
    /** 計算条件設定Dto */
    private CalcInfoDto calcInfoDto;
    /** ポジションDtoList */
    private List<PositionDto> positionDtoList;
}
