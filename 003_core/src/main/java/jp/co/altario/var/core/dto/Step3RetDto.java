package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * ステップ3戻り値DTO
 */
@EqualsAndHashCode
@ToString
public final class Step3RetDto implements Serializable {
    /** ステップ3戻り マイナスを付与しない3σ */
    public Map<String, Map<String, Double>> step3RetThreeMap;

    /** ステップ3戻り 3σの+-のうち小さい方 */
    public Map<String, Map<String, Double>> step3RetMinDeltaMap;

    /** ステップ3戻り ポジションごとの3σをマイナスを付与 */
    public Map<String, Map<String, Double>> step3RetSignedThreeMap;
}
