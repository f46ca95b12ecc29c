/*
 * Contract for turning a VarRequest for one silo into a VarMarginResult. ResultEditRules
 * implements it by summing risk, subtracting net option value and flooring the result at zero.
 */
package jp.co.altario.var.core.calculation.rule;

import jp.co.altario.var.core.calculation.rule.model.VarMarginResult;
import jp.co.altario.var.core.calculation.rule.model.VarRequest;

public interface VarCalculator {
    /**
     * 算出処理のルールに従いBPFモードのVaR証拠金計算結果(VaR証拠金、正味オプション価値、VaR Risk)を算出します。
     *
     * @param bpfModeResultCalculationInput 計算入力
     *
     * @return VarMarginResult 計算結果
     */
    VarMarginResult calculate(VarRequest bpfModeResultCalculationInput);
}
