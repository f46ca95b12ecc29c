/*
 * Bundles the inputs of one calculation API call: URL parameter, base date string, received
 * position data and an error-check skip flag.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Without builder calls, errorSkip stays false.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CalcApiInDto implements Serializable {

    private static final long serialVersionUID = 1L;

    // URLパラメータ
    private String urlParam;
    // baseDate
    private String baseDate;
    // 受領した建玉データ
    private PositionData positionData;
    // エラーチェックをスキップするか
    private boolean errorSkip;

}
