package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * AS-VaR算出 入力値DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class AsVarInDto implements Serializable {
  /** 有効BPF */
  public BpfDto bpfDto;
  /** PF-VaR */
  public VarPfDto varPfDto;
  /** アソシエーション情報単位のAS-ポジション集合 */
  public Map<String, Map<String, Long>> asPositionDtoMap;
}
