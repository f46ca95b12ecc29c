package jp.co.altario.var.core.nov;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * 集約グループ NOV 計算結果.
 */
@RequiredArgsConstructor
@EqualsAndHashCode
@ToString
public final class NovCalcAggregationGroupAndDetailsResult {

    /** 集約グループごとのNOV */
    public final Map<String, Long> novByAggregationGroup;

    /** 詳細情報（銘柄コード単位のNOVを集約グループ・ポジションタイプで分類） */
    public final NovDetails<Double> novDetails;
}
