/*
 * Serializable Lombok @Data holder for two three-level string-keyed maps ending in Double values.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public final class Step2RetDto implements Serializable {
    public Map<String, Map<String, Map<String, Double>>> instrumentScenarioMap;
    public Map<String, Map<String, Map<String, Double>>> step2RetThreeMap;
}
