/*
 * Bundles a calculation mode, a CalcInDto and one PositionDto into a single serializable input,
 * built through Lombok's builder or all-args constructor.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CalcResultEditInDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private CalcMode calcMode;
    private CalcInDto calcInDto;
    private PositionDto positionDto;

}
