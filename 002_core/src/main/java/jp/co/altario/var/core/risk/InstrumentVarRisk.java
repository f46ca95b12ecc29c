/*
 * Holds one instrument's risk values keyed by position type, filled in place through the
 * package-visible map.
 */
package jp.co.altario.var.core.risk;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public final class InstrumentVarRisk {
    private final String instrumentCode;
    /**
     * The getter returns the live map, so its contents are shared with callers and count toward
     * equality.
     */
    @Getter
    final Map<String, Long> varRiskByPositionType;

    public InstrumentVarRisk(String instrumentCode) {
        this.instrumentCode = instrumentCode;
        this.varRiskByPositionType = new HashMap<>();
    }
}
