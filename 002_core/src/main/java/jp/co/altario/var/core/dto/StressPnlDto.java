/*
 * Serializable per-instrument record of a unit position, stress PNL per scenario ID and an
 * aggregation group.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Equality covers all four fields, including the map contents.
 */
@Data
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public final class StressPnlDto implements Serializable {

    /** 銘柄コード */
    public String instrumentCode;

    /** ポジション[単位数] */
    public long position;

    /** シナリオID別ストレスPNLマップ */
    public Map<String, Long> bpfStressHsplByScenarioId;

    /** 集計グループ */
    public String aggregationGroup;

}
