package jp.co.altario.var.core.dto;

import java.io.Serializable;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

// CoordinatorのOutputDto
// 解析型リスクポートフォリオファイル読込出力DTO
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public final class VarPfFileReadOutDto implements Serializable {

    /* VaR Portfolio */
    public VarPfDto varPfDto;

    /* チェック結果 */
    public CheckOutDto checkOutDto;
}
