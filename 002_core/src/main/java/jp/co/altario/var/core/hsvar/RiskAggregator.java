package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.dto.RatioDto;

/**
 * VAR集約インターフェース（HS_VAR用）。
 */
public interface RiskAggregator {

    /**
     * 集約処理。
     *
     * @param varRiskByAggregationGroup
     *              集約グループ別VARリスク
     * @param ratioByAggregationGroup
     *              集約比率 Map Key:集約グループ Value:集約比率(DTO)
     * @return 集約結果のシロ別VARリスク
     */
    Map<String, Long> aggregate(
            Map<String, Long> varRiskByAggregationGroup,
            Map<String, RatioDto> ratioByAggregationGroup);
}
