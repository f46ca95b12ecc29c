package jp.co.altario.var.core.hsvar;

import java.util.Map;

import jp.co.altario.var.core.nov.NovDetails;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * ヒストリカルシミュレーション法でのVARリスク算出結果クラス。
 */
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public final class HsVarResult {
    // -------------------------------------- instances fields

    // シロ毎のリスク
    Map<String, Long> riskBySilo;

    // NOV統計量
    NovDetails<Double> novDetails;
}
