/*
 * Holds one bundle of Bpf input data as a serializable Lombok bean: a date record plus
 * string-keyed maps of instruments, prices, nested Long and Double series, multipliers and dates.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals, hashCode, toString and a builder, but the no-args
 * constructor leaves every map null, so each map must be set or null-checked before use.
 */
@Data
@Builder(builderClassName = "BpfDtoBuilder")
@AllArgsConstructor
@NoArgsConstructor
public class BpfDto implements Serializable {
	private BpfDateDto bpfDateDto;
	private Map<String, BpfInstrumentDto> bpfInstrumentDtoMap;
	private Map<String, Double> bpfPriceMap;
	private Map<String, Map<String, Long>> bpfHistoricalHsplDoubleMap;
	private Map<String, Map<String, Long>> bpfStressHsplDoubleMap;
	private Map<String, Long> bpfBplMap;
	private Map<String, BpfAdjustmultiplierDto> bpfAdjustmultiplierDtoMap;
	private Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap;
	private Map<String, Long> bpfSfrMap;
	private Map<String, Map<String, Double>> bpfAsplDeltaDoubleMap;
	private Map<String, Map<String, Long>> bpfAsplPnlDoubleMap;
	private Map<String, BpfDateDto> bpfDateDtoMap;
}
