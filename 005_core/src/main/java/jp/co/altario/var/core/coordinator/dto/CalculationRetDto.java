package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.CalcAddOnChargeDto;
import jp.co.altario.var.core.dto.CalcVarMarginDto;
import jp.co.altario.var.core.dto.CalcVarRiskDto;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 *  計算結果を保持するDTOクラス
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CalculationRetDto implements Serializable {

  /**
  * 固定値。
  */
  private static final long serialVersionUID = 1L;

  /**
   * 現在値
  */
    private List<CalcAllDto> calcAllDtoList;

  /**
    * 変動証拠金（先物）
    */
    private List<CalcVarMarginDto> calcVarMarginDtoList;

  /**
    * 変動証拠金（オプション）
    */
    private List<CalcAddOnChargeDto> calcAddOnChargeDtoList;

    /**
     * 変動証拠金_リスク指標
     */
    private List<CalcVarRiskDto> calcVarRiskDtoList;

  /**
   * 変動証拠金（オプション）＿ストレスアドオン商品別対アドオン算定（75％を適用前）
   */
    private List<CalcStressAddOnMarginDto> calcStressAddOnMarginDtoList;
}
