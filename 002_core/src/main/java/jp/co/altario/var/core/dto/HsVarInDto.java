/*
 * Bundles a BpfDto, a VarPfDto and a nested position map as public mutable fields in one
 * serializable, value-compared object.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
public final class HsVarInDto implements Serializable {
	public BpfDto bpfDto;
	public VarPfDto varPfDto;
	public Map<String, Map<String, Long>> positionsByInstCodeByPositionType;
}
