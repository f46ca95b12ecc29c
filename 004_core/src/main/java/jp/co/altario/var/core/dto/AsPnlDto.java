package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * ASPnlDto クラスです。
 */
@Data
public final class AsPnlDto implements Serializable {
    /** 金融商品コード */
    public String instrument;

    /** ポジション数 */
    public long position;

    /**
     * BpfPnlMap
     */
    public Map<String, Long> bpfPnlMap;

    /** 集計グループ */
    public String aggregationGroup;

    /** 商品グループコード */
    public String productGroupCode;
}
