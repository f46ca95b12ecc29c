/*
 * Groups per-instrument risk records under one silo and merges new values into them.
 */
package jp.co.altario.var.core.risk;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public final class SiloVarRisk {
    private final String silo;
    final Map<String, InstrumentVarRisk> instrumentVarRisk;

    public SiloVarRisk(String silo) {
        this.silo = silo;
        this.instrumentVarRisk = new HashMap<>();
    }

    /**
     * Creates the instrument entry on first use; putAll overwrites existing position types, so
     * merging {A=5} over {A=3, B=1} gives {A=5, B=1}.
     */
    public void mergeVarRisks(String instrumentCode, Map<String, Long> varRisks) {
        final InstrumentVarRisk instrument = this.instrumentVarRisk.computeIfAbsent(instrumentCode, InstrumentVarRisk::new);
        instrument.varRiskByPositionType.putAll(varRisks);
    }

}
