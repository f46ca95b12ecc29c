/*
 * Serializable Lombok record of an instrument's identifying fields plus five levels, each pairing
 * an aggregation group with an adjustment multiplier.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ApfAdjustmultiplierDto implements Serializable {
	private String productGroupCode;
	private String productCode;
	private String contractType;
	private String putCallType;
	private String contractPeriodCode;
	private String underlyingPeriodCode;
	private String strikePrice;
	private String instrumentCode;

	/**
	 * Multipliers are primitives, so the no-args constructor leaves each at 0.0 until set.
	 */
	private String level1AggregationGroup;
	private double level1AdjustmentMultiplier;
	private String level2AggregationGroup;
	private double level2AdjustmentMultiplier;
	private String level3AggregationGroup;
	private double level3AdjustmentMultiplier;
	private String level4AggregationGroup;
	private double level4AdjustmentMultiplier;
	private String level5AggregationGroup;
	private double level5AdjustmentMultiplier;

	/**
	 * Builds a new InstrumentInfoDto on each call, mapping contractType to productType,
	 * putCallType to putCallIndicator and strikePrice to strike; productGroupCode and
	 * instrumentCode are not passed to the builder.
	 */
	public InstrumentInfoDto getInstrumentInfo() {
		return InstrumentInfoDto.builder()
				.productCode(this.productCode)
				.productType(this.contractType)
				.putCallIndicator(this.putCallType)
				.contractPeriodCode(this.contractPeriodCode)
				.underlyingPeriodCode(this.underlyingPeriodCode)
				.strike(this.strikePrice)
				.build();
	}
}
