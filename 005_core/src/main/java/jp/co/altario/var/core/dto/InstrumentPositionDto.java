/*
 * Holds per-instrument positions indexed two ways, by string key and by instrument DTO.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class InstrumentPositionDto implements Serializable {
	/**
	 * Both fields are public, so callers can skip the Lombok accessors.
	 */
	public Map<String, PositionDto> instrumentMap;
	/** 証券データのポジション */
	public Map<InstrumentInfoDto, PositionDto> instrumentDtoMap;
}
