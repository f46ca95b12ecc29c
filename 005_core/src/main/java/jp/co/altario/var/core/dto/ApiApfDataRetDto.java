package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality compares the grant map and the APF result.
 */
@EqualsAndHashCode
@ToString
public final class ApiApfDataRetDto implements Serializable {
    /** Factor removed from position information **/
    public Map<InstrumentInfoDto, String> afterGrantInstrumentMap;
    /** Result of APF conversion **/
    public ApfDto apfDto;
}
