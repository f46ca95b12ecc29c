package jp.co.altario.var.core.addoncharge;

import java.util.Map;

import jp.co.altario.var.core.dto.AddOnChargeInDto;

/**
 * 追加証拠金額計算IFクラス.<br>
 */
public interface AddOnChargeCalculator {
	/** 計算
	 *
	 * @param addOnChargeInDto 追加証拠金額計算パラメータ
	 * @return 追加証拠金額計算結果マップ
	 */
	Map<String, Long> calculate(AddOnChargeInDto addOnChargeInDto);
}
