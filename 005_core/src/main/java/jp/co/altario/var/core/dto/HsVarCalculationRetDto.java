package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * ヒストリカルVAR計算結果DTO
 */
@Data
public final class HsVarCalculationRetDto implements Serializable {

  /** ヒストリカルVar計算結果格納Map（商品単位） */
  private Map<String, Long> hsVarRetMap;

  /** ヒストリカルVaR計算結果格納Map（符号毎） */
  private Map<String, Long> hsVarSignRetMap;

  /** ヒストリカルVaR計算結果格納Map */
  private Map<String, Map<String, Map<String, Long>>> hsVarRetMapDetail;
}
