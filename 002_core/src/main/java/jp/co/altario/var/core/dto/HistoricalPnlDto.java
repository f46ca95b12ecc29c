/*
 * Mutable serializable record with public fields set directly; Lombok adds equals, hashCode and
 * toString but no accessors.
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
public final class HistoricalPnlDto implements Serializable {
    public String instrumentCode;
    public long position;
    /**
     * Keyed by scenario ID and null until assigned.
     */
    public Map<String, Long> bpfHistoricalHsplByScenarioId;
    public String aggregationGroup;
}
