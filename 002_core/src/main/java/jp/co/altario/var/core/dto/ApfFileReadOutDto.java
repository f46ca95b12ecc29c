/*
 * Serializable result holder that pairs APF data with a check result; both fields are public, and
 * Lombok equality compares both.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@EqualsAndHashCode
@ToString
public final class ApfFileReadOutDto implements Serializable {

	/**
	 * ApfDto
	 */
	public ApfDto apfDto;

	public CheckOutDto checkOutDto;
}
