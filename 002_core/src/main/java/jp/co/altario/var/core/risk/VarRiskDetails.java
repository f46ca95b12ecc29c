/*
 * Three-level store of risk values by silo, instrument code and position type, written by
 * addVarRisk and read by getVarRisk.
 */
package jp.co.altario.var.core.risk;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public final class VarRiskDetails {
    private final Map<String, SiloVarRisk> siloVarRisk = new HashMap<>();

    /**
     * Each HashMap lookup yields null when a level is missing, and Optional.map turns that null
     * into empty, so absent silos, instruments or position types give empty rather than throwing.
     */
    public Optional<Long> getVarRisk(String silo, String instrumentCode, String positionType) {
        return Optional.ofNullable(this.siloVarRisk.get(silo))
                .map(siloRisk -> siloRisk.instrumentVarRisk.get(instrumentCode))
                .map(InstrumentVarRisk::getVarRiskByPositionType)
                .map(positions -> positions.get(positionType));
    }

    /**
     * Creates missing silo and instrument levels on demand; adding the same key again replaces the
     * earlier risk.
     */
    public void addVarRisk(String silo, String instrumentCode, String positionType, long risk) {
        final Map<String, Long> riskByPositionType = new HashMap<>();
        riskByPositionType.put(positionType, risk);
        this.siloVarRisk.computeIfAbsent(silo, SiloVarRisk::new)
                .mergeVarRisks(instrumentCode, riskByPositionType);
    }
}
