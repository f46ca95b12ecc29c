package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Generated;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * ポジション情報<br>
 * HSまたはVARへの入力引数で使用する共通DTO
 */
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public final class CalcPositionDto implements Serializable {

    /** HS計算用ポジション情報 */
    public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;
    /** AS計算用ポジション情報 */
    public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;
    /** VAR計算用ポジション情報 */
    public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;
    /** 計算用ポジション情報 */
    public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;

    /** コピー用ポジション情報 */
    public Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap;

    @Generated
    public static CalcPositionDtoBuilder builder() {
        return new CalcPositionDtoBuilder();
    }

}
