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
 * ポジション連携仕様_連携IF Req.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PositionJsonDto implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 基準日.
     */
    private String baseDate;

    /**
     * 共通情報.
     */
    private CalcInfoDto calcInfoDto;

    /**
     * Positionリスト.
     */
    private List<PositionDto> positionDtoList;
}
