/*
 * Carries VaR results: totals per aggregation group and per sign, an
 * account-to-field-to-instrument detail map, risk amounts per silo, and the risk and NOV detail
 * objects.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.nov.NovDetails;
import jp.co.altario.var.core.risk.VarRiskDetails;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public final class AsVarCalculationRetDto implements Serializable {
  /** アカウント単位の集計グループごとのVaR(円未満四捨五入)Map. */
  public Map<String, Long> asVarRetMap;

  /** 集計精査単位のMAX_SIGN(MAX, MIN)と共通したVaR(円未満切り捨て)Map. */
  public Map<String, Long> asVarSignRetMap;

  /** アカウント単位の集計グループごとのVaR(円未満四捨五入) MapMap<アカウントID, Map<ベースフィールドコード(NULLなら共通), Map<商品コード, VaR>>>. */
  public Map<String, Map<String, Map<String, Long>>> asVarRetMapDetail;

  /** シロ毎のVaRリスク額Map. */
  public Map<String, Long> varRiskBySilo;

  /** Var risk details. */
  public VarRiskDetails varRiskDetails;

  /** Nov details. */
  public NovDetails<Double> novDetails;

}
