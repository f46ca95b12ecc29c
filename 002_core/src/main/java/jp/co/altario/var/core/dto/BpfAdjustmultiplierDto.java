/*
 * Holds one instrument's five aggregation groups, each paired with an adjustment multiplier, and
 * answers lookups by group name. Both methods compare the given name against levels 1 to 5 in that
 * order, so when the same group name appears at several levels, the lowest matching level wins.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * BPF Adjustment Dto.
 * 
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BpfAdjustmultiplierDto implements Serializable {

    /** Instrument Code. */
    private String instrumentCode;

    /** L1 Aggregation Group. */
    private String level1AggregationGroup;

    /** L1 AdjustmentMultiplier. */
    private double level1AdjustmentMultiplier;

    /** L2 Aggregation Group. */
    private String level2AggregationGroup;

    /** L2 AdjustmentMultiplier. */
    private double level2AdjustmentMultiplier;

    /** L3 Aggregation Group. */
    private String level3AggregationGroup;

    /** L3 AdjustmentMultiplier. */
    private double level3AdjustmentMultiplier;

    /** L4 Aggregation Group. */
    private String level4AggregationGroup;

    /** L4 AdjustmentMultiplier. */
    private double level4AdjustmentMultiplier;

    /** L5 Aggregation Group. */
    private String level5AggregationGroup;

    /** L5 AdjustmentMultiplier. */
    private double level5AdjustmentMultiplier;

    /**
     * checkExistAggregationGroup.
     *
     * @param aggregationGroup aggregationGroup
     * @return whether the group is one of the five levels
     */
    public boolean checkExistAggregationGroup(final String aggregationGroup) {
        // The stored group is the receiver of equals, so each level group that gets checked must
        // be set. A null argument never matches and falls through every level.
        if (this.level1AggregationGroup.equals(aggregationGroup)) {
            return true;
        } else if (this.level2AggregationGroup.equals(aggregationGroup)) {
            return true;
        } else if (this.level3AggregationGroup.equals(aggregationGroup)) {
            return true;
        } else if (this.level4AggregationGroup.equals(aggregationGroup)) {
            return true;
        } else if (this.level5AggregationGroup.equals(aggregationGroup)) {
            return true;
        }
        // Reached only when none of the five levels equals the given name. For example, if the
        // groups are A, B, C, D and E, then asking for X returns false.
        return false;
    }

    /**
     * getAdjustmentMultiplier.
     *
     * @param aggregationGroup aggregationGroup
     * @return the double
     */
    public double getAdjustmentMultiplier(final String aggregationGroup) {
        // Trace: if level 2's group is G with multiplier 1.5, then a call with G fails the level-1
        // test and returns 1.5.
        double adjustmentMultiplier;
        if (this.level1AggregationGroup.equals(aggregationGroup)) {
            adjustmentMultiplier = this.level1AdjustmentMultiplier;
        } else if (this.level2AggregationGroup.equals(aggregationGroup)) {
            adjustmentMultiplier = this.level2AdjustmentMultiplier;
        } else if (this.level3AggregationGroup.equals(aggregationGroup)) {
            adjustmentMultiplier = this.level3AdjustmentMultiplier;
        } else if (this.level4AggregationGroup.equals(aggregationGroup)) {
            adjustmentMultiplier = this.level4AdjustmentMultiplier;
        } else {
            adjustmentMultiplier = this.level5AdjustmentMultiplier;
        }
        return adjustmentMultiplier;
    }

}
