/*
 * Holds String-keyed Long results of several calculations, keeping value and sign maps apart for
 * HS and AS, plus one map each for add-on and NOV results.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The generated all-arguments constructor takes the six maps in declaration order, HS maps first.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class CalculationDto implements Serializable {

	private static final long serialVersionUID = 1L;

	//HSのVAR計算結果Map
	private Map<String, Long> hsCalculationRetMap;

	//HSの符号計算結果Map
	private Map<String, Long> hsCalculationSignRetMap;

	//ASのVAR計算結果Map
	private Map<String, Long> asCalculationRetMap;

	//ASの符号計算結果Map
	private Map<String, Long> asCalculationSignRetMap;

	//Add-on計算結果Map
	private Map<String, Long> addOnChargeCalculationRetMap;

	//NOV計算結果Map
	private Map<String, Long> novCalculationRetMap;
}
