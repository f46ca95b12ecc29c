/*
 * Holds one row of aggregation adjustment multipliers: the contract identification fields plus
 * five levels, each pairing an aggregation group with its multiplier. getInstrumentInfo turns the
 * identification fields into an InstrumentInfoDto so the row can be compared by instrument. Unset
 * multipliers read as 0.0 because they are primitive doubles.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * アグリゲーション調整乗数マスタ
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ApfAdjustmultiplierDto implements Serializable {
	
    /** 商品群コード */
    private String productGroupCode;
    /** 商品コード */
    private String productCode;
    /** 契約タイプ */
    private String contractType;
    /** PUT/CALL */
    private String putCallType;
    /** 限月 */
    private String contractPeriodCode;
    /** 原資産限月 */
    private String underlyingPeriodCode;
    /** 権利行使価格 */
    private String strikePrice;
    /** 銘柄コード */
    private String instrumentCode;
    /** Lv.1 アグリゲーション対象グループ */
    private String level1AggregationGroup;
    /** Lv.1 調整乗数 */
    private double level1AdjustmentMultiplier;
    /** Lv.2 アグリゲーション対象グループ */
    private String level2AggregationGroup;
    /** Lv.2 調整乗数 */
    private double level2AdjustmentMultiplier;
    /** Lv.3 アグリゲーション対象グループ */
    private String level3AggregationGroup;
    /** Lv.3 調整乗数 */
    private double level3AdjustmentMultiplier;
    /** Lv.4 アグリゲーション対象グループ */
    private String level4AggregationGroup;
    /** Lv.4 調整乗数 */
    private double level4AdjustmentMultiplier;
    /** Lv.5 アグリゲーション対象グループ */
    private String level5AggregationGroup;
    /** Lv.5 調整乗数 */
    private double level5AdjustmentMultiplier; 
    
    /**
     * 商品銘柄情報Dtoを取得する。
     *
     * @return 商品銘柄情報DTO
     */
    public InstrumentInfoDto getInstrumentInfo() {
        // Only six identification fields are copied; productGroupCode, instrumentCode and every
        // level group and multiplier are left out of the returned DTO.
        InstrumentInfoDtoBuilder builder = InstrumentInfoDto.builder();
        builder.productCode(this.productCode);
        // Names differ between the two types: contractType feeds productType, putCallType feeds
        // putCallIndicator and strikePrice feeds strike.
        builder.productType(this.contractType);
        builder.putCallIndicator(this.putCallType);
        builder.contractPeriodCode(this.contractPeriodCode);
        builder.underlyingPeriodCode(this.underlyingPeriodCode);
        builder.strike(this.strikePrice);
        return builder.build();
    }   
}
