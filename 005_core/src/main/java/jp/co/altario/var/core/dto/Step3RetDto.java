/*
 * Bundles three step-three result maps that share one two-level String-to-Double shape, exposed as
 * public fields with Lombok equality and toString.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class Step3RetDto implements Serializable {
    /**
     * ステップ3で算出した結果Map
     */
    public Map<String, Map<String, Double>> step3RetThreeMap;
    /**
     * ステップ3で算出したMin(δ入りのPL)の結果Map
     */
    public Map<String, Map<String, Double>> step3RetMinDeltaMap;
    /**
     * ステップ3で算出した符号付きの結果Map
     */
    public Map<String, Map<String, Double>> step3RetSignedThreeMap;
}
