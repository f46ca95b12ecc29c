/*
 * Same shape as Step5RetDto: two String-to-Long maps of step-six results, one unsigned and one
 * sign-adjusted, as public fields.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class Step6RetDto implements Serializable {
    /** ステップ6で算出した結果Map */
    public Map<String, Long> hsCalculationRetMap;

    /** ステップ6で算出した結果に所属リスクカテゴリの符号をかけ合わせた結果Map */
    public Map<String, Long> hsCalculationSignRetMap;
}
