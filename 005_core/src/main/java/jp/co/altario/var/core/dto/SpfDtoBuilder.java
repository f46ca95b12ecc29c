/*
 * Collects four public fields and hands their references, in constructor order, to a new SpfDto
 * each time build is called; the builder can be reused, and later builds see any field changes
 * made in between.
 */
package jp.co.altario.var.core.dto;

import java.util.Map;

public class SpfDtoBuilder{
     public SpfDateDto spfDateDto;
     public Map<String, SpfDateDto> spfDateDtoMap;
     public Map<String, Long> spfSamThresholdMap;
     public Map<String, Map<String, Long>> spfSamUnitplsMap;

     /**
      * Package-private, so only code in this package can create a builder directly.
      */
     SpfDtoBuilder() {
     }

     public final SpfDto build() {
          return new SpfDto(spfDateDto, spfDateDtoMap, spfSamThresholdMap, spfSamUnitplsMap);
     }

     @Override
     public String toString() {
          return "SpfDto.SpfDtoBuilder(spfDateDto=" + this.spfDateDto +
                            ", spfDateDtoMap=" + this.spfDateDtoMap +
                            ", spfSamThresholdMap=" + this.spfSamThresholdMap +
                            ", spfSamUnitplsMap=" + this.spfSamUnitplsMap + ")";
     }
}
