/*
 * Return wrapper around a single SpfDto, with Lombok-generated constructors, equals and toString
 * over that one field.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public final class ApiSpfDataRetDto implements Serializable {
    public SpfDto spfDto;
}
