package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * ストレスアドオンマージン計算への入力パラメータ
 *
 */
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public final class StressAddOnMarginInDto implements Serializable {

    /** SPFファイル */
    public SpfDto spfDto;

    /** BPFファイル */
    public BpfDto bpfDto;

    /** ポジションマップ */
    public Map<String, Map<String, Long>> stressAddOnMarginPositionDtoMap;

}
