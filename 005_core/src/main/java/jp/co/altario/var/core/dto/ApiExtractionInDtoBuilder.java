package jp.co.altario.var.core.dto;

import java.util.Map;

public class ApiExtractionInDtoBuilder {
    public Map<AccountDto, InstrumentPositionDto> positionDtoMap;
    public Map<String, InstrumentInfoDto> instrumentCodeExistMap;
    public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;
    public boolean errorSkip;

    ApiExtractionInDtoBuilder() {
    }

    public final ApiExtractionInDto build() {
        return new ApiExtractionInDto(this.positionDtoMap, this.instrumentCodeExistMap, this.instrumentCodeNotExistMap, this.errorSkip);
    }

    public String toString() {
        return "ApiExtractionInDto.ApiExtractionInDtoBuilder(positionDtoMap=" + this.positionDtoMap + ", instrumentCodeExistMap=" + this.instrumentCodeExistMap + ", instrumentCodeNotExistMap=" + this.instrumentCodeNotExistMap + ", errorSkip=" + this.errorSkip + ")";
    }
}
