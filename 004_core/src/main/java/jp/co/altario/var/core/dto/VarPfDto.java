package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * VarPfDtoクラスです。
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class VarPfDto implements Serializable {

    /** VarPf用VARパラメータ */
    private VarPfVarDto varPfVarDto;

    /** ヒストリカルPFレシオリストマップ */
    private Map<String, RatioDto> hsRatioDtoMap;

    /** ASPFレシオリストマップ */
    private Map<String, RatioDto> asRatioDtoMap;

}
