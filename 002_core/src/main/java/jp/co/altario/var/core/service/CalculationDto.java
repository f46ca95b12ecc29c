/*
 * Serializable holder that CalcResultEditor fills with one input's HS, AS, add-on charge and
 * stress results before passing it to the risk calculator. Lombok @Data generates the setters used
 * there, and every field is also public.
 */
package jp.co.altario.var.core.service;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.risk.VarRiskDetails;
import jp.co.altario.var.core.nov.NovDetails;

import lombok.Data;

@SuppressWarnings({
	"PMD.TooManyFields",
	"PMD.ImmutableField"
})
@Data
public final class CalculationDto implements Serializable {

	/**
	 * HS-VaR算出結果Map
	 */
	public Map<String, Long> hsCalculationRetMap;

	/**
	 * AS-VaR算出結果Map
	 */
	public Map<String, Long> asCalculationRetMap;

	/**
	 * Add-on Charge算出結果Map
	 */
	public Map<String, Long> addOnChargeCalculationRetMap;

	/**
	 * HS-VaR算出NOV
	 */
	public NovDetails<Double> hsNovDetails;

	/**
	 *  AS-VaR算出NOV
	 */
	public NovDetails<Double> asNovDetails;

	/**
	 *  ストレスアドオン証拠金算出結果
	 */
	public Map<String, Map<String, Map<String, Long>>> stressAddOnMarginCalculationRetMap;

	/**
	 *  HS リスク明細項目集合
	 */
	public VarRiskDetails hsVarRiskDetails;

	/**
	 *  AS リスク明細項目集合
	 */
	public VarRiskDetails asVarRiskDetails;

}
