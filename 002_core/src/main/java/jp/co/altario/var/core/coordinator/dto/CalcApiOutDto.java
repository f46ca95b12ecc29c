/*
 * Returns a calculation result together with its check result.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The builder leaves any unset part null, so callers must check before use.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CalcApiOutDto implements Serializable {

    private static final long serialVersionUID = 1L;

    // 計算結果
    private CalculationRetDto calculationRetDto;
    // チェック結果
    private CheckOutDto checkOutDto;

}
