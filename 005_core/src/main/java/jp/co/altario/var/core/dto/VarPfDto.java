/*
 * Groups, under string keys, VarPfVarDto settings and two RatioDto maps (hs and as); Lombok adds
 * accessors, constructors and equality over all three maps.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class VarPfDto implements Serializable {
	private Map<String, VarPfVarDto> varPfVarDtoMap;
	private Map<String, RatioDto> hsRatioDtoMap;
	private Map<String, RatioDto> asRatioDtoMap;
}
