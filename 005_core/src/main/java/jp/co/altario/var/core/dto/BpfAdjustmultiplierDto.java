/*
 * Holds one instrument's multipliers on five levels, each level pairing an aggregation group with
 * its multiplier, and looks up a group across those levels from level 1 to level 5.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 商品情報・商品掛目Dto
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
@SuppressWarnings("squid:S1448")
public class BpfAdjustmultiplierDto implements Serializable {

    /**
     * 金融商品コード
     */
    private String instrumentCode;

    /**
     * level1集約単位
     */
    private String level1AggregationGroup;

    /**
     * level1掛目
     */
    private double level1AdjustmentMultiplier;

    /**
     * level2集約単位
     */
    private String level2AggregationGroup;

    /**
     * level2掛目
     */
    private double level2AdjustmentMultiplier;

    /**
     * level3集約単位
     */
    private String level3AggregationGroup;

    /**
     * level3掛目
     */
    private double level3AdjustmentMultiplier;

    /**
     * level4集約単位
     */
    private String level4AggregationGroup;

    /**
     * level4掛目
     */
    private double level4AdjustmentMultiplier;


    /**
     * level5集約単位
     */
    private String level5AggregationGroup;

    /**
     * level5掛目
     */
    private double level5AdjustmentMultiplier;

    /**
     * 引数の集約単位に対応する商品情報と商品加減係数を検索し、存在する場合はtrueを返す。
     *
     * @param aggregationGroup 集約単位
     * @return 引数の集約単位に対応する商品情報・商品掛目が存在する場合はtrue、しない場合はfalseを返す。
     */
    public boolean checkExistAggregationGroup(String aggregationGroup) {
        // Each level group field must be non-null when its comparison is reached, or equals throws
        // NullPointerException; a null argument matches no level and gives false.
        if (!level1AggregationGroup.equals(aggregationGroup)
                && !level2AggregationGroup.equals(aggregationGroup)
                && !level3AggregationGroup.equals(aggregationGroup)
                && !level4AggregationGroup.equals(aggregationGroup)
                && !level5AggregationGroup.equals(aggregationGroup)) {
            return false;
        }
        // Reached when at least one level matches, also when several levels hold the same group.
        return true;
    }

    /**
     * 引数の集約単位に対応する商品掛目を検索し、見つかった商品掛目を返す。
     *
     * @param aggregationGroup 集約単位
     * @return 引数の集約単位に対応する商品掛目
     */
    public double getAdjustmentMultiplier(String aggregationGroup) {
        double adjustmentMultiplier;
        // The lowest matching level wins: with groups A, B, C, B, E an argument of B returns
        // level2AdjustmentMultiplier, and C returns level3AdjustmentMultiplier.
        if (level1AggregationGroup.equals(aggregationGroup)) {
            adjustmentMultiplier = level1AdjustmentMultiplier;
        } else if (level2AggregationGroup.equals(aggregationGroup)) {
            adjustmentMultiplier = level2AdjustmentMultiplier;
        } else if (level3AggregationGroup.equals(aggregationGroup)) {
            adjustmentMultiplier = level3AdjustmentMultiplier;
        } else if (level4AggregationGroup.equals(aggregationGroup)) {
            adjustmentMultiplier = level4AdjustmentMultiplier;
        } else {
            // Level 5 is not compared, so an argument matching none of levels 1 to 4, such as Z,
            // still returns level5AdjustmentMultiplier; checkExistAggregationGroup is what
            // separates a true level-5 match from no match.
            adjustmentMultiplier = level5AdjustmentMultiplier;
        }
        return adjustmentMultiplier;
    }
}
