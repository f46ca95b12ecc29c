package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

// CoordinatorのOutputDto
// 建玉ファイル読込出力DTO
@Data
@AllArgsConstructor // 全引数付きコンストラクタ
@NoArgsConstructor
@ToString
public class PositionFileReadOutDto implements Serializable {

    /* 計算情報 */
    private CalcInfoDto calcInfoDto;

    /* 建玉オブジェクトマップに保持するDto(計算処理で使用) */
    private Map<AccountDto, InstrumentPositionDto> positionDtoMap;

    /* 銘柄情報マップに保持するDto(存在する銘柄) */
    private Map<String, InstrumentInfoDto> instrumentCodeExistMap;

    /* 銘柄情報マップに保持するDto(存在しない銘柄) */
    private Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;

    /* 建玉ごとにまとめたMap */
    private Map<AccountDto, PositionDto> accountPositionDtoMap;

    /* チェック結果 */
    private CheckOutDto checkOutDto;
}
