package jp.co.altario.var.core.b;

import java.util.Map;

import jp.co.altario.var.core.calc.model.ProductGroupRiskCalculationResult;
import jp.co.altario.var.core.calc.model.ScenarioPnlStore;
import jp.co.altario.var.core.calc.model.SpreadRiskCalculationResult;
import jp.co.altario.var.core.dto.BpfInstrumentDto;

/**
 * リスクプロファイル作成インターフェース
 *
 */
public interface ProfileBuilder {

	/**
	 * プロダクトグループごとのリスクプロファイルを作成
	 *
	 * @param step1Result 基準損益の計算結果
	 * @param spreadRiskResult ロング・ショートリスクの計算結果
	 * @param instrumentDeltaDtoMap 銘柄ごとの銘柄ベースPF DTO
	 * @param bpfSysConstMap システム定数マスタ
	 * @return プロダクトグループごとのリスクプロファイル
	 */
	ProductGroupRiskCalculationResult build(ScenarioPnlStore<Long> step1Result,
                                          SpreadRiskCalculationResult spreadRiskResult,
                                          Map<String, BpfInstrumentDto> instrumentDeltaDtoMap,
                                          Map<String, Long> bpfSysConstMap);

}
