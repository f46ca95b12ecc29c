package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * AsVarCalculationRetDto クラスです。
 */
@Data
public final class AsVarCalculationRetDto implements Serializable {
    /**
     * ASVAR結果マップ
     */
    public Map<String, Long> asVarRetMap;

    /**
     * ASVAR符号結果マップ
     */
    public Map<String, Long> asVarSignRetMap;
}
