package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.dto.PositionDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ポジション連携仕様_連携IF ポジションData.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PositionData implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 計算結果共通情報.
     */
    private CalcInfoDto calcInfo;

    /**
     * ポジションリスト.
     */
    private List<PositionDto> position;
}
