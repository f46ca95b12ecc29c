package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.dto.BpfInstrumentDto;

/**
 * Historicalシミュレーターインターフェース（HS_VAR用）。
 */
public interface HistoricalSimulator {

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
    RiskByGroup simulate(
            Map<String, BpfInstrumentDto> bpfInstrumentDtoByInstCode,
            Map<String, Map<String, Long>> bpfHistHsplByScenarioIdByInstCode,
            Map<String, Long> positionsByInstrumentCode);
}
