/*
 * Serializable record of a level name, an aggregation group, a double confidence level and an int
 * stress scenario count; with the no-args constructor the two numeric fields start at zero.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class VarPfVarDto implements Serializable {

    /**
     * 処理実行水準名
     */
    private String level;

    /**
     * ＶａＲ算出集計単位
     */
    private String aggregationGroup;

    /**
     * 信頼水準
     */
    private double confidenceLevel;

    /**
     * ストレスシナリオ数
     */
    private int stressScenarioNumber;

}
