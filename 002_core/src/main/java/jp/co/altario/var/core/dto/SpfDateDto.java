/*
 * Serializable wrapper for one date string in YYYYMMDD form; Lombok supplies accessors and both
 * constructors.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SpfDateDto implements Serializable {

    /**
     * 生成基準年月日(YYYYMMDD)
     */
    private String date;

}
