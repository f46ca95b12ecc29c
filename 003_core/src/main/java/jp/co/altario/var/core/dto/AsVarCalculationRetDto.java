package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * AS-VaR算出結果DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class AsVarCalculationRetDto implements Serializable {
  /** AS-VaR算出結果MAP */
  public Map<String, Long> asVarRetMap;
  /** AS-VaR算出結果MAP(Sign) */
  public Map<String, Long> asVarSignRetMap;
}
