package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Same shape as ApiApfDataRetDto, with a BPF result in place of the APF one.
 */
@EqualsAndHashCode
@ToString
public final class ApiBpfDataRetDto implements Serializable {
    /** Factor removed from position information **/
    public Map<InstrumentInfoDto, String> afterGrantInstrumentMap;
    /** Result of BPF conversion **/
    public BpfDto bpfDto;
}
