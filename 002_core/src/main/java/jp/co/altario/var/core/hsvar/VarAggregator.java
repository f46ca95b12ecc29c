/*
 * Converts VAR risk per aggregation group into VAR risk per silo. aggregate wraps the group risks
 * and their ratio DTOs in an OffsetLimitDto, hands it to
 * SiloOffsetLimitCalculator.calculateSiloOffsetLimit, and logs around that call.
 */
package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.dto.OffsetLimitDto;
import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.offset.SiloOffsetLimitCalculator;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * VAR集約の実装クラス
 */
@Slf4j
public final class VarAggregator implements RiskAggregator {

    //------------------------------------------------------ implemented methods

    /**
     * 集約処理。
     *
     * @param varRiskByAggregationGroup
     *              集約グループ別VARリスク
     * @param ratioByAggregationGroup
     *              集約比率 Map Key:集約グループ Value:集約比率(DTO)
     * @return 集約結果のシロ別VARリスク
     */
    @Override
    public Map<String, Long> aggregate(
            final Map<String, Long> varRiskByAggregationGroup,
            final Map<String, RatioDto> ratioByAggregationGroup) {


        // メソッドの開始ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0111));

        // トレースログを出力する。
        if (log.isTraceEnabled()) {
            String logMessage = "varRiskByAggregationGroup: " + varRiskByAggregationGroup;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0111, logMessage));
        }

        // Both maps are keyed by aggregation group. HsVarCalculator passes the HS ratio map from
        // VarPfDto as the ratio argument.
        OffsetLimitDto calculationRatioDto = new OffsetLimitDto(
                varRiskByAggregationGroup,
                ratioByAggregationGroup);

        // シロ毎の集約戦略ごとに処理をする
        Map<String, Long> varRiskBySilo = SiloOffsetLimitCalculator.calculateSiloOffsetLimit(calculationRatioDto);

        // メソッドの終了ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0112));

        // トレースログを出力する。
        if (log.isTraceEnabled()) {
            String logMessage = "varRiskBySilo: " + varRiskBySilo;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0112, logMessage));
        }

        // The silo map is returned exactly as the offset-limit calculator produced it.
        // HsVarCalculator uses it as the silo risk for one position-type evaluation.
        return varRiskBySilo;

    }
}
