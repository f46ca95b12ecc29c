package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.dto.BpfInstrumentDto;

/**
 * ストレスシミュレーターインターフェース（HS_VAR用）。
 */
public interface StressSimulator {

    /**
     * ストレスシナリオの損益を集約グループ・商品毎に算出する。
     *
     * @param bpfInstrumentDtoByInstCode
     *            金融商品コード別BPF商品Dto
     * @param bpfStrHsplDoubleByScenarioIdByInstCode
     *            金融商品コード別、シナリオ毎のストレスHSPL
     * @param positionsByInstrumentCode
     *            金融商品コード別ポジション
     * @return 集約グループ毎のストレスシナリオ損益
     */
    RiskByGroup aggregate(
            Map<String, BpfInstrumentDto> bpfInstrumentDtoByInstCode,
            Map<String, Map<String, Long>> bpfStrHsplDoubleByScenarioIdByInstCode,
            Map<String, Long> positionsByInstrumentCode);
}
