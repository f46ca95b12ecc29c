package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * VarPf用VARパラメータ
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class VarPfVarDto implements Serializable {

    /** 信頼区間 */
    private double confidenceLevel;

    /** 金融ストレスシナリオ数 */
    private int stressScenarioNumber;

}
