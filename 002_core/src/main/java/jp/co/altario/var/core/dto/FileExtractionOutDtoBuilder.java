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
