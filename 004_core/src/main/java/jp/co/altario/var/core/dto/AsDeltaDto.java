package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * ASDeltaDto クラスです。
 */
@Data
public final class AsDeltaDto implements Serializable {
    /** 金融商品コード */
    public String instrument;

    /** ポジション数 */
    public long position;

    /**
     * 金融ストレス係数マップ
     */
    public Map<String, Double> bpfDeltaMap;

    /** 集計グループ */
    public String aggregationGroup;

    /** 商品グループコード */
    public String productGroupCode;
}
