/*
 * Fluent builder for ApiExtractionInDto: each setter stores one value and returns this so calls
 * can be chained, and build hands the five stored values to the ApiExtractionInDto constructor in
 * declaration order. The constructor is package-private, so instances come from code in this
 * package.
 */
package jp.co.altario.var.core.dto;

import java.util.Map;

public class ApiExtractionInDtoBuilder {
    public Map<AccountDto, InstrumentPositionDto> positionDtoMap;
    public Map<String, InstrumentInfoDto> instrumentCodeExistMap;
    public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;
    /**
     * Left at false unless errorSkip is called, unlike the reference fields, which stay null when
     * their setters are skipped.
     */
    public boolean errorSkip;
    public String baseDate;

    ApiExtractionInDtoBuilder() {
    }

    /**
     * @return {@code this}.
     */
    public ApiExtractionInDtoBuilder positionDtoMap(final Map<AccountDto, InstrumentPositionDto> positionDtoMap) {
        this.positionDtoMap = positionDtoMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    public ApiExtractionInDtoBuilder instrumentCodeExistMap(final Map<String, InstrumentInfoDto> instrumentCodeExistMap) {
        this.instrumentCodeExistMap = instrumentCodeExistMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    public ApiExtractionInDtoBuilder instrumentCodeNotExistMap(final Map<InstrumentInfoDto, String> instrumentCodeNotExistMap) {
        this.instrumentCodeNotExistMap = instrumentCodeNotExistMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    public ApiExtractionInDtoBuilder errorSkip(final boolean errorSkip) {
        // A second call to any setter replaces the earlier value, so the last call before build
        // wins.
        this.errorSkip = errorSkip;
        return this;
    }

    /**
     * @return {@code this}.
     */
    public ApiExtractionInDtoBuilder baseDate(final String baseDate) {
        this.baseDate = baseDate;
        return this;
    }

    /**
     * The values are passed as they stand at this call, and the maps go in as the same references,
     * so changes made to a map after build show through.
     */
    public final ApiExtractionInDto build() {
        return new ApiExtractionInDto(this.positionDtoMap, this.instrumentCodeExistMap, this.instrumentCodeNotExistMap, this.errorSkip, this.baseDate);
    }

    public String toString() {
        return "ApiExtractionInDto.ApiExtractionInDtoBuilder(positionDtoMap=" + this.positionDtoMap + ", instrumentCodeExistMap=" + this.instrumentCodeExistMap + ", instrumentCodeNotExistMap=" + this.instrumentCodeNotExistMap + ", errorSkip=" + this.errorSkip + ", baseDate=" + this.baseDate + ")";
    }
}
