package jp.co.altario.var.core.hsvar;

import jp.co.altario.var.core.dto.HsVarCalculationRetDto;
import jp.co.altario.var.core.dto.HsVarInDto;

/**
 * ヒストリカルシミュレーション法でのVAR計算インターフェース。
 */
public interface VarCalculator {

    /**
     * VAR計算本処理。
     *
     * @param hsVarInDto
     *            入力値Dto
     * @return ヒストリカルシミュレーション法でのVAR計算結果Dto
     */
    HsVarCalculationRetDto calculate(HsVarInDto hsVarInDto);
}
