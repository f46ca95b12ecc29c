package jp.co.altario.var.core.b;

import jp.co.altario.var.core.dto.AsVarCalculationRetDto;
import jp.co.altario.var.core.dto.AsVarInDto;

/**
 * VaR計算レスポンス作成インターフェース
 *
 */
public interface DtoConverter {

	/**
	 * VaR計算のレスポンスを作成
	 *
	 * @param step3Result 計算処理の結果
	 *
	 * @return VaR計算のレスポンス
	 */
	AsVarCalculationRetDto convert(AsVarInDto step3Result);
}
