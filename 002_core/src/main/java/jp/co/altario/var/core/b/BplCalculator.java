package jp.co.altario.var.core.b;

import java.util.Map;

import jp.co.altario.var.core.calc.model.ScenarioPnlStore;
import jp.co.altario.var.core.dto.BpfInstrumentDto;

/**
 * 基準損益計算インターフェース
 *
 */
public interface BplCalculator {

	/**
	 * 基準損益を計算
	 *
	 * @param instrumentDeltaDtoMap 銘柄ごとのデルタ
	 * @param bpfScenarioSlideMap シナリオスライド
	 * @param bpfSysConstMap システム定数マスタ
	 * @return 基準損益の計算結果
	 */
	ScenarioPnlStore<Long> computeBpl(Map<String, BpfInstrumentDto> instrumentDeltaDtoMap,
											Map<String, Map<String, Long>> bpfScenarioSlideMap,
											Map<String, Long> bpfSysConstMap);

}
