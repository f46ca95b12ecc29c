/*
 * Carries two three-level nested maps of doubles from step two, the start-point scenario values
 * and the computed results, as public fields.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class Step2RetDto implements Serializable {
    /**
     * スタート時点の証券コード、リスクカテゴリ、シナリオのMap
     */
    public Map<String, Map<String, Map<String, Double>>> instrumentScenarioMap;
    /**
     * ステップ2の算出結果Map
     */
    public Map<String, Map<String, Map<String, Double>>> step2RetThreeMap;

}
