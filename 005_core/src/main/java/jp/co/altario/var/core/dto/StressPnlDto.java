package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Stress PnL DTO.
 */
@ToString
@EqualsAndHashCode
public final class StressPnlDto implements Serializable {
    /**
     * Instrument
     */
    public String instrument;

    /**
     * Position
     */
    public long position;

    /**
     * BPF stress HSPL map
     */
    public Map<String, Long> bpfStressHsplMap;

    /**
     * Aggregation group
     */
    public String aggregationGroup;
}
