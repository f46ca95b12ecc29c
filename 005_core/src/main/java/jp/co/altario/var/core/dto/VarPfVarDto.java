/*
 * Holds one VaR setting set: level, aggregation group, confidence level and stress scenario
 * number. With the no-args constructor, the two numbers start at 0.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class VarPfVarDto implements Serializable {
	private String level;
	private String aggregationGroup;
	private double confidenceLevel;
	private int stressScenarioNumber;
}
