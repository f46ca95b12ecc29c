/*
 * Carries one calculation's inputs as a single serializable object: four portfolio DTOs plus
 * per-account position maps, with Lombok generating accessors, equals, hashCode, both constructors
 * and a builder. Serialization succeeds only if each referenced DTO and map is serializable.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.VarPfDto;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CalcMainDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private ApfDto apfDto;
	private BpfDto bpfDto;
	private VarPfDto varPfDto;
	private SpfDto spfDto;
	/**
	 * Keyed by account, then by two string levels, ending in a long; account lookups depend on
	 * AccountDto's equals and hashCode.
	 */
	private Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;
	private Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;
	private Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;
	private Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap;
	private Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap;
	
}
