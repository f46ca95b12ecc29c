package jp.co.altario.var.core.dto;

import java.io.Serializable;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * VARPF file read out result DTO.
 */
@ToString
@EqualsAndHashCode
public final class VarPfFileReadOutDto implements Serializable {
    /**
     * VARPF dto
     */
    public VarPfDto varPfDto;

    /**
     * Check result dto
     */
    public CheckOutDto checkOutDto;
}
