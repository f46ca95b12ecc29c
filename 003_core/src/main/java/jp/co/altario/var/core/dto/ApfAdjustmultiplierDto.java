package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
* 調整倍率Dto
*
*/
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ApfAdjustmultiplierDto implements Serializable {

	/*
	 * 商品群コード*
	 */
	private String productGroupCode;
	
	/*
	 * 商品コード*
	 */
	private String productCode;
	
	/*
	 * 限月種別*
	 */
	private String contractType;
	
	/*
	 * プットコール種別*
	 */
	private String putCallType;

	/*
	 * 限月期間コード*
	 */
	private String contractPeriodCode;
	
	/*
	 * 原資産期間コード*
	 */
	private String underlyingPeriodCode;
	
	/*
	 * 行使価格*
	 */
	private String strikePrice;
	
	/*
	 * 銘柄コード*
	 */
	private String instrumentCode;

	/*
	 * レベル１集計グループ*
	 */
	private String level1AggregationGroup;
	
	/*
	 * レベル１調整倍率*
	 */
	private double level1AdjustmentMultiplier;
	
	/*
	 * レベル２集計グループ*
	 */
	private String level2AggregationGroup;
	
	/*
	 * レベル２調整倍率*
	 */
	private double level2AdjustmentMultiplier;
	
	/*
	 * レベル３集計グループ*
	 */
	private String level3AggregationGroup;
	
	/*
	 * レベル３調整倍率*
	 */
	private double level3AdjustmentMultiplier;
	
	/*
	 * レベル４集計グループ*
	 */
	private String level4AggregationGroup;
	
	/*
	 * レベル４調整倍率*
	 */
	private double level4AdjustmentMultiplier;
	
	/*
	 * レベル５集計グループ*
	 */
	private String level5AggregationGroup;
	
	/*
	 * レベル５調整倍率*
	 */
	private double level5AdjustmentMultiplier;
	


}
