package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * PF-VaR ボラ算出結果DTO
 *
 */
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class VarPfVarDto implements Serializable {
  /** ボラ算出対象レベル */
  private String level;
  /** 集約グループ */
  private String aggregationGroup;
  /** 信頼水準 */
  private double confidenceLevel;
  /** ストレスシナリオ番号 */
  private int stressScenarioNumber;
}
