/*
 * Collects the values for a FileExtractionOutDto one field at a time, then passes them to its
 * all-args constructor in build(). The builder has no setter methods, so callers assign its public
 * fields directly before calling build().
 */
package jp.co.altario.var.core.dto;

import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;

public final class FileExtractionOutDtoBuilder {
	  public ApfDto apfDto;
	  public BpfDto bpfDto;
	  public VarPfDto varPfDto;
	  public SpfDto spfDto;
	  public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;
	  public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;
	  public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;
	  public Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap;
	  public Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap;
	  public CheckOutDto checkOutDto;
	  
	  /**
	   * The constructor is package-private, so code outside this package can only get a builder
	   * through FileExtractionOutDto.builder().
	   */
	  FileExtractionOutDtoBuilder() {}
	  
	  public FileExtractionOutDto build() {
		  // The argument order must match the field order of FileExtractionOutDto. A mismatch
		  // would still compile for the three maps of the same type (hs, as, stress) and silently
		  // swap them. The maps are passed by reference, so later changes to them also show in the
		  // built DTO.
		  return new FileExtractionOutDto(this.apfDto, this.bpfDto, this.varPfDto, this.spfDto, this.hsPositionDtoListMap, this.asPositionDtoListMap, this.novPositionDtoListMap, this.addOnChargePositionDtoListMap, this.stressAddOnMarginPositionDtoListMap, this.checkOutDto); 
	  }
	  
	  @Override
	  public String toString() {
		  // Lists every field in declaration order, and null fields print as "null".
		  return "FileExtractionOutDto.FileExtractionOutDtoBuilder(apfDto=" + this.apfDto + ", bpfDto=" + this.bpfDto + ", varPfDto=" + this.varPfDto + ", spfDto=" + this.spfDto + ", hsPositionDtoListMap=" + this.hsPositionDtoListMap + ", asPositionDtoListMap=" + this.asPositionDtoListMap + ", novPositionDtoListMap=" + this.novPositionDtoListMap + ", addOnChargePositionDtoListMap=" + this.addOnChargePositionDtoListMap + ", stressAddOnMarginPositionDtoListMap=" + this.stressAddOnMarginPositionDtoListMap + ", checkOutDto=" + this.checkOutDto + ")";
	  }
	}
