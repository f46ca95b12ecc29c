/*
 * Serializable Lombok holder for a single date kept as a plain string, unparsed.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * APFの基準日を持つDTO
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ApfDateDto implements Serializable {
    private String date;
}
