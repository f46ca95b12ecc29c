package jp.co.altario.var.core.dto;

import java.io.Serializable;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * apfファイルの読み込み結果
 */
@Data
@EqualsAndHashCode
@ToString
public final class ApfFileReadOutDto implements Serializable {
    /** Result of APF conversion **/
    public ApfDto apfDto;
    /** 取消建玉情報 **/
    public CheckOutDto checkOutDto;
}
