package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * AsVaR計算インDto
 *
 */
@Data
@NoArgsConstructor
public final class AsVarInDto implements Serializable {

  /** BPF Dto */
  public BpfDto bpfDto;

  /** VarPfDto */
  public VarPfDto varPfDto;

  /** AS用ポジション（アカウント別）Map<MAX_SIGN, Map<商品コード,ポジション数量>> ※MAX, MIN */
  public Map<String, Map<String, Long>> asPositionDtoMap;

}
