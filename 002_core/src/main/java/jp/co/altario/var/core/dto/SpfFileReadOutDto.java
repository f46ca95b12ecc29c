/*
 * Serializable output pairing SPF data with the read result.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * SPFファイル読み込みの出力DTO
 */
@Data
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public final class SpfFileReadOutDto implements Serializable {

    /**
     * Starts null, because only the no-argument constructor exists; callers assign it directly or
     * through the setter.
     */
    public SpfDto spfDto;

    /** SPFファイル読み込み結果 */
    public CheckOutDto checkOutDto;

}
