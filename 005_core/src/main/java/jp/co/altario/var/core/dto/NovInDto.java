/*
 * Bundles instrument records, prices and position records in three public String-keyed maps, with
 * Lombok supplying equals, hashCode and toString over them.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class NovInDto implements Serializable {
	public Map<String, BpfInstrumentDto> bpfInstrumentDtoMap;
	public Map<String, Double> bpfPriceMap;
	public Map<String, PositionDto> positionDtoMap;
}
