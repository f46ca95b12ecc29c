/*
 * Serializable ratio row; Lombok generates accessors, equals, hashCode, toString and both
 * constructors, the all-args one taking fields in declaration order.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Ratio DTO.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RatioDto implements Serializable {
    private String level;

    private String aggregationGroup;

    private String parentAggregationGroup;

    private String type;

    /**
     * The no-args constructor leaves this count and both values at zero, not null.
     */
    private int numberOfParam;

    private String paramName01;

    private double paramValue01;

    private String paramName02;

    private double paramValue02;
}
