/*
 * Carries one BpfDateDto and eleven String-keyed maps as a single serializable value: instrument
 * records, prices, several Long-valued and nested maps, adjustment multiplier records and further
 * date records. It can be filled through the all-arguments constructor, through the setters after
 * the no-argument constructor, or through the builder returned by builder(). equals, hashCode and
 * toString each walk all twelve fields in declaration order, so adding a field means updating the
 * constructor, the accessors and all three of these methods together.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

public class BpfDto implements Serializable {
    private BpfDateDto bpfDateDto;
    private Map<String, BpfInstrumentDto> bpfInstrumentDtoMap;
    private Map<String, Double> bpfPriceMap;
    /**
     * Two-level map: each outer String key leads to an inner map from String to Long, so the inner
     * values read back as whole numbers.
     */
    private Map<String, Map<String, Long>> bpfHistoricalHsplDoubleMap;
    /**
     * Same String to String to Long shape as the historical map above; the two are stored,
     * compared and hashed independently.
     */
    private Map<String, Map<String, Long>> bpfStressHsplDoubleMap;
    private Map<String, Long> bpfBplMap;
    private Map<String, BpfAdjustmultiplierDto> bpfAdjustmultiplierDtoMap;
    private Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap;
    private Map<String, Long> bpfSfrMap;
    /**
     * Unlike the other nested maps, the inner values here are Double.
     */
    private Map<String, Map<String, Double>> bpfAsplDeltaDoubleMap;
    private Map<String, Map<String, Long>> bpfAsplPnlDoubleMap;
    /**
     * Holds further BpfDateDto values keyed by String, separate from the single bpfDateDto field.
     */
    private Map<String, BpfDateDto> bpfDateDtoMap;

    /**
     * Stores each argument reference directly with no null check and no copy, so the caller and
     * this object share the same map instances and later changes to them show up in equals,
     * hashCode and toString here. Several parameters share the type Map<String, Map<String, Long>>
     * or Map<String, Long>, so passing two of them in swapped order still compiles.
     */
    public BpfDto(
    	BpfDateDto bpfDateDto,
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
        Map<String, Double> bpfPriceMap,
        Map<String, Map<String, Long>>  bpfHistoricalHsplDoubleMap,
        Map<String, Map<String, Long>> bpfStressHsplDoubleMap,
        Map<String, Long> bpfBplMap,
        Map<String, BpfAdjustmultiplierDto> bpfAdjustmultiplierDtoMap,
        Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap,
        Map<String, Long> bpfSfrMap,
        Map<String, Map<String, Double>> bpfAsplDeltaDoubleMap,
        Map<String, Map<String, Long>> bpfAsplPnlDoubleMap,
        Map<String, BpfDateDto> bpfDateDtoMap){

    	this.bpfDateDto = bpfDateDto;
        this.bpfInstrumentDtoMap = bpfInstrumentDtoMap;
        this.bpfPriceMap = bpfPriceMap;
        this.bpfHistoricalHsplDoubleMap = bpfHistoricalHsplDoubleMap;
        this.bpfStressHsplDoubleMap  = bpfStressHsplDoubleMap;
        this. bpfBplMap = bpfBplMap;
        this.bpfAdjustmultiplierDtoMap = bpfAdjustmultiplierDtoMap;
        this.aggregationToUpperLevelAdjustMultiplierMap = aggregationToUpperLevelAdjustMultiplierMap;
        this.bpfSfrMap = bpfSfrMap;
        this.bpfAsplDeltaDoubleMap = bpfAsplDeltaDoubleMap;
        this.bpfAsplPnlDoubleMap = bpfAsplPnlDoubleMap;
        this.bpfDateDtoMap = bpfDateDtoMap;
    }

    /**
     * Leaves every field null until the setters are called; two instances built this way compare
     * equal and share the same hash code.
     */
    public BpfDto() {
    }

	/**
	 * Returns a new BpfDtoBuilder on every call, so each caller gets its own builder object.
	 */
	public static BpfDtoBuilder builder() {
         return new BpfDtoBuilder();
    }

    public BpfDateDto getBpfDateDto() {
        return bpfDateDto;
    }

    /**
     * Getters hand back the stored map itself, not a copy, so changes made through a returned map
     * alter this object's state and its hash code.
     */
    public Map<String, BpfInstrumentDto> getBpfInstrumentDtoMap() {
        return bpfInstrumentDtoMap;
    }

    public Map<String, Double> getBpfPriceMap() {
        return bpfPriceMap;
    }

    public Map<String, Map<String, Long>> getBpfHistoricalHsplDoubleMap() {
        return bpfHistoricalHsplDoubleMap;
    }

    public Map<String, Map<String, Long>> getBpfStressHsplDoubleMap() {
        return bpfStressHsplDoubleMap;
    }

    public Map<String, Long> getBpfBplMap() {
        return bpfBplMap;
    }

    public Map<String, BpfAdjustmultiplierDto> getBpfAdjustmultiplierDtoMap() {
        return bpfAdjustmultiplierDtoMap;
    }

    public Map<String, Double> getAggregationToUpperLevelAdjustMultiplierMap() {
        return aggregationToUpperLevelAdjustMultiplierMap;
    }

    public Map<String, Long> getBpfSfrMap() {
        return bpfSfrMap;
    }

    public Map<String, Map<String, Double>> getBpfAsplDeltaDoubleMap() {
        return bpfAsplDeltaDoubleMap;
    }

    public Map<String, Map<String, Long>> getBpfAsplPnlDoubleMap() {
        return bpfAsplPnlDoubleMap;
    }

    public Map<String, BpfDateDto> getBpfDateDtoMap() {
        return bpfDateDtoMap;
    }

    /**
     * Setters replace the reference without copying or validating it; null is accepted and later
     * read back as null.
     */
    public void setBpfDateDto(BpfDateDto bpfDateDto) {
        this.bpfDateDto = bpfDateDto;
    }

    public void setBpfInstrumentDtoMap(Map<String, BpfInstrumentDto> bpfInstrumentDtoMap) {
        this.bpfInstrumentDtoMap = bpfInstrumentDtoMap;
    }

    public void setBpfPriceMap(Map<String, Double> bpfPriceMap) {
        this.bpfPriceMap = bpfPriceMap;
    }

    public void setBpfHistoricalHsplDoubleMap(Map<String, Map<String, Long>> bpfHistoricalHsplDoubleMap) {
        this.bpfHistoricalHsplDoubleMap = bpfHistoricalHsplDoubleMap;
    }

    public void setBpfStressHsplDoubleMap(Map<String, Map<String, Long>> bpfStressHsplDoubleMap) {
        this.bpfStressHsplDoubleMap = bpfStressHsplDoubleMap;
    }

    public void setBpfBplMap(Map<String, Long> bpfBplMap) {
        this.bpfBplMap = bpfBplMap;
    }

    public void setBpfAdjustmultiplierDtoMap(Map<String, BpfAdjustmultiplierDto> bpfAdjustmultiplierDtoMap) {
        this.bpfAdjustmultiplierDtoMap = bpfAdjustmultiplierDtoMap;
    }

    public void setAggregationToUpperLevelAdjustMultiplierMap(Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap) {
        this.aggregationToUpperLevelAdjustMultiplierMap = aggregationToUpperLevelAdjustMultiplierMap;
    }

    public void setBpfSfrMap(Map<String, Long> bpfSfrMap) {
        this.bpfSfrMap = bpfSfrMap;
    }

    public void setBpfAsplDeltaDoubleMap(Map<String, Map<String, Double>> bpfAsplDeltaDoubleMap) {
        this.bpfAsplDeltaDoubleMap = bpfAsplDeltaDoubleMap;
    }

    public void setBpfAsplPnlDoubleMap(Map<String, Map<String, Long>> bpfAsplPnlDoubleMap) {
        this.bpfAsplPnlDoubleMap = bpfAsplPnlDoubleMap;
    }

    public void setBpfDateDtoMap(Map<String, BpfDateDto> bpfDateDtoMap) {
        this.bpfDateDtoMap = bpfDateDtoMap;
    }

    /**
     * Two objects are equal only when all twelve fields match by their own equals, checked in
     * declaration order with false returned at the first mismatch. instanceof lets a subclass
     * instance compare equal to a BpfDto, and map fields are equal when they hold the same entries
     * whatever Map class each side uses.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BpfDto)) {
            return false;
        }
        BpfDto other = (BpfDto) o;
        // The locals are typed Object so one pair of variables can be reused across fields of
        // different types.
        Object thisValue = getBpfDateDto();
        Object otherValue = other.getBpfDateDto();
        // Null on both sides counts as a match and moves on; null on only one side, or unequal
        // non-null values, ends the check with false.
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfInstrumentDtoMap();
        otherValue = other.getBpfInstrumentDtoMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfPriceMap();
        otherValue = other.getBpfPriceMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfHistoricalHsplDoubleMap();
        otherValue = other.getBpfHistoricalHsplDoubleMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfStressHsplDoubleMap();
        otherValue = other.getBpfStressHsplDoubleMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfBplMap();
        otherValue = other.getBpfBplMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfAdjustmultiplierDtoMap();
        otherValue = other.getBpfAdjustmultiplierDtoMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getAggregationToUpperLevelAdjustMultiplierMap();
        otherValue = other.getAggregationToUpperLevelAdjustMultiplierMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfSfrMap();
        otherValue = other.getBpfSfrMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfAsplDeltaDoubleMap();
        otherValue = other.getBpfAsplDeltaDoubleMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfAsplPnlDoubleMap();
        otherValue = other.getBpfAsplPnlDoubleMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        thisValue = getBpfDateDtoMap();
        otherValue = other.getBpfDateDtoMap();
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        // Reached only after every one of the twelve fields matched.
        return true;
    }

    /**
     * Combines the twelve fields in the same order equals uses, so equal objects always hash
     * alike. Each step multiplies the running result by 59 and adds the field hash, with 43 used
     * for null; int overflow simply wraps around.
     */
    @Override
    public int hashCode() {
        Object value = getBpfDateDto();
        // The first field starts from 59; with every field null this gives 59 + 43 = 102, then 102
        // * 59 + 43 = 6061 after the second field, and so on.
        int result = 59 + (value == null ? 43 : value.hashCode());
        value = getBpfInstrumentDtoMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getBpfPriceMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getBpfHistoricalHsplDoubleMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getBpfStressHsplDoubleMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getBpfBplMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getBpfAdjustmultiplierDtoMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getAggregationToUpperLevelAdjustMultiplierMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getBpfSfrMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getBpfAsplDeltaDoubleMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getBpfAsplPnlDoubleMap();
        result = result * 59 + (value == null ? 43 : value.hashCode());
        value = getBpfDateDtoMap();
        // The last field's term is returned directly instead of being stored back in result.
        return result * 59 + (value == null ? 43 : value.hashCode());
    }

    @Override
    public String toString() {
        // Reads through the getters, and each map prints with its own toString, so the text grows
        // with the number of entries held.
        return "BpfDto(bpfDateDto=" + getBpfDateDto() +
               ", bpfInstrumentDtoMap=" + getBpfInstrumentDtoMap() +
               ", bpfPriceMap=" + getBpfPriceMap() +
               ", bpfHistoricalHsplDoubleMap=" + getBpfHistoricalHsplDoubleMap() +
               ", bpfStressHsplDoubleMap=" + getBpfStressHsplDoubleMap() +
               ", bpfBplMap=" + getBpfBplMap() +
               ", bpfAdjustmultiplierDtoMap=" + getBpfAdjustmultiplierDtoMap() +
               ", aggregationToUpperLevelAdjustMultiplierMap=" + getAggregationToUpperLevelAdjustMultiplierMap() +
               ", bpfSfrMap=" + getBpfSfrMap() +
               ", bpfAsplDeltaDoubleMap=" + getBpfAsplDeltaDoubleMap() +
               ", bpfAsplPnlDoubleMap=" + getBpfAsplPnlDoubleMap() +
               ", bpfDateDtoMap=" + getBpfDateDtoMap() + ")";
    }
}
