package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Hsバッチ用DTOクラス<br>
 * HsVar共通一時領域格納用
 */
@EqualsAndHashCode
@ToString
public final class HsVarInDto implements Serializable {

    /** パラメータファイルDTO */
    public BpfDto bpfDto;

    /** VaR共通パラメータファイルDTO */
    public VarPfDto varPfDto;

    /**
     * キー：股コード5桁<br>
     * 値：Map<br>
     * 　キー：略号<br>
     * 　値：ロット数
     */
    public Map<String, Map<String, Long>> hsPositionDtoMap;
}
