/*
 * Computes HS VaR historical scenario P&L by passing the instrument parameters, per-instrument
 * scenario P&L and positions to HistoricalCalcBuilder.calculateStep1, then wrapping the result
 * with RiskByGroup.of.
 */
package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.calculation2.HistoricalCalcBuilder;
import jp.co.altario.var.core.dto.BpfInstrumentDto;

/**
 * Historicalシミュレーター（HS_VAR用）。
 * ヒストリカルシナリオ毎のポジション損益を{@link HistoricalCalcBuilder}で算出する。
 */
public final class HsVarPositionCalculator implements HistoricalSimulator {

    /**
     * ヒストリカルシナリオの損益を集約グループ・商品毎に算出する。
     *
     * @param bpfInstrumentDtoByInstCode
     *            金融商品コード別BPF商品Dto
     * @param bpfHistHsplByScenarioIdByInstCode
     *            金融商品コード別、シナリオ毎のヒストリカルHSPL
     * @param positionsByInstrumentCode
     *            金融商品コード別ポジション
     * @return 集約グループ毎のヒストリカルシナリオ損益
     */
    @Override
    public RiskByGroup simulate(
            final Map<String, BpfInstrumentDto> bpfInstrumentDtoByInstCode,
            final Map<String, Map<String, Long>> bpfHistHsplByScenarioIdByInstCode,
            final Map<String, Long> positionsByInstrumentCode) {

        // All arithmetic is in calculateStep1; wrapping it in RiskByGroup lets
        // HsVarPriceCalculator and HsVarRiskCalculator take it back as a plain map through toMap.
        return RiskByGroup.of(HistoricalCalcBuilder.calculateStep1(
                bpfInstrumentDtoByInstCode,
                bpfHistHsplByScenarioIdByInstCode,
                positionsByInstrumentCode));
    }
}
