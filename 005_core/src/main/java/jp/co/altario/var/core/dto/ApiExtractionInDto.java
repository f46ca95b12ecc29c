package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * API抽出の入力値Dto
 */
@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
@SuppressWarnings("squid:S1448")
public class ApiExtractionInDto implements Serializable {

    /** pf情報( key:[financialInstrumentNumber, subAccount, positionCode] value:[quantity, entitlementFactor] ) */
    public Map<AccountDto, InstrumentPositionDto> positionDtoMap;

    /** instrumentCode情報が存在する( key:instrumentCode, value:InstrumentInfo ) */
    public Map<String, InstrumentInfoDto> instrumentCodeExistMap;

    /** instrumentCode情報が存在しない( key:InstrumentInfo, value:financialInstrumentNumber ) */
    public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;

    /** エラー時にスキップする場合true */
    public boolean errorSkip;

    /** 基準日 */
    public String baseDate;
}
