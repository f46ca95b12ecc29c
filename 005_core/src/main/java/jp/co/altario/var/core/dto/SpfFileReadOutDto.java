/*
 * Pairs an SpfDto with a CheckOutDto in one serializable output object with public fields.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class SpfFileReadOutDto implements Serializable {
    public SpfDto spfDto;
    public CheckOutDto checkOutDto;
}
