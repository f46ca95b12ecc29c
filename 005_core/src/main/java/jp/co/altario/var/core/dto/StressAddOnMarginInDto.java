/*
 * Bundles an SpfDto, a BpfDto and a two-level String-to-Long position map as one serializable
 * input with public fields.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class StressAddOnMarginInDto implements Serializable {
    public SpfDto spfDto;
    public BpfDto bpfDto;
    public Map<String, Map<String, Long>> stressAddOnMarginPositionDtoMap;
}
