package jp.co.altario.var.core.dto;

import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;

import lombok.Generated;

/**
 * File extraction out dto builder.
 */
@Generated
public final class FileExtractionOutDtoBuilder {
    @Generated
    public ApfDto apfDto;
    @Generated
    public BpfDto bpfDto;
    @Generated
    public VarPfDto varPfDto;
    @Generated
    public SpfDto spfDto;
    @Generated
    public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;
    @Generated
    public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;
    @Generated
    public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;
    @Generated
    public Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap;
    @Generated
    public Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap;
    @Generated
    public CheckOutDto checkOutDto;

    /**
     * Instantiates a new File extraction out dto builder.
     */
    @Generated
    FileExtractionOutDtoBuilder() {
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder apfDto(final ApfDto apfDto) {
        this.apfDto = apfDto;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder bpfDto(final BpfDto bpfDto) {
        this.bpfDto = bpfDto;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder varPfDto(final VarPfDto varPfDto) {
        this.varPfDto = varPfDto;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder spfDto(final SpfDto spfDto) {
        this.spfDto = spfDto;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder hsPositionDtoListMap(final Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap) {
        this.hsPositionDtoListMap = hsPositionDtoListMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder asPositionDtoListMap(final Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap) {
        this.asPositionDtoListMap = asPositionDtoListMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder novPositionDtoListMap(final Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap) {
        this.novPositionDtoListMap = novPositionDtoListMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder addOnChargePositionDtoListMap(final Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap) {
        this.addOnChargePositionDtoListMap = addOnChargePositionDtoListMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder stressAddOnMarginPositionDtoListMap(final Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap) {
        this.stressAddOnMarginPositionDtoListMap = stressAddOnMarginPositionDtoListMap;
        return this;
    }

    /**
     * @return {@code this}.
     */
    @Generated
    public FileExtractionOutDtoBuilder checkOutDto(final CheckOutDto checkOutDto) {
        this.checkOutDto = checkOutDto;
        return this;
    }

    /**
     * Build file extraction out dto.
     *
     * @return the file extraction out dto
     */
    @Generated
    public final FileExtractionOutDto build() {
        return new FileExtractionOutDto(this.apfDto, this.bpfDto, this.varPfDto, this.spfDto, this.hsPositionDtoListMap, this.asPositionDtoListMap, this.novPositionDtoListMap, this.addOnChargePositionDtoListMap, this.stressAddOnMarginPositionDtoListMap, this.checkOutDto);
    }

    @Override
    @Generated
    public final String toString() {
        return "FileExtractionOutDto.FileExtractionOutDtoBuilder(apfDto=" + this.apfDto + ", bpfDto=" + this.bpfDto + ", varPfDto=" + this.varPfDto + ", spfDto=" + this.spfDto + ", hsPositionDtoListMap=" + this.hsPositionDtoListMap + ", asPositionDtoListMap=" + this.asPositionDtoListMap + ", novPositionDtoListMap=" + this.novPositionDtoListMap + ", addOnChargePositionDtoListMap=" + this.addOnChargePositionDtoListMap + ", stressAddOnMarginPositionDtoListMap=" + this.stressAddOnMarginPositionDtoListMap + ", checkOutDto=" + this.checkOutDto + ")";
    }
}
