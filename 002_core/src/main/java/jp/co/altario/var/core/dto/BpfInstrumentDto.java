/*
 * Holds one instrument's attributes as strings and derives an InstrumentInfoDto and an option flag
 * from them.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(builderClassName = "BpfInstrumentDtoBuilder")
@AllArgsConstructor
@NoArgsConstructor
public class BpfInstrumentDto implements Serializable {
	private String instrumentCode;
	private String productGroupCode;
	private String productCode;
	private String contractType;
	private String putCallType;
	private String contractPeriodCode;
	private String underlyingPeriodCode;
	private String strikePrice;
	private String contractSize;
	private String aggregationGroup;
	private String calculationMethodFlag;

	/**
	 * Copies six fields into a new InstrumentInfoDto, mapping contractType to productType,
	 * putCallType to putCallIndicator and strikePrice to strike; the other five fields are
	 * dropped.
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

	/**
	 * Putting the constant first in equals means a null contractType yields false rather than
	 * throwing.
	 */
	public boolean isOption() {
		// OOF/OOPはオプション銘柄を表している
		return "OOF".equals(this.contractType) || "OOP".equals(this.contractType);
	}
}
