package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 計算結果編集への入力Dto
 *
 */
@AllArgsConstructor
@Data
@Builder
@NoArgsConstructor
public class CalcResultEditInDto implements Serializable {
  /** シリアルバージョンUID */
  private static final long serialVersionUID = 1L;

  /** 計算モード */
  private CalcMode calcMode;
  /** 計算入力Dto */
  private CalcInDto calcInDto;
  /** 口座単位建玉Dto */
  private PositionDto positionDto;
}
