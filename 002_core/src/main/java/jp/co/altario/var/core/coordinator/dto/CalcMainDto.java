/*
 * Bundles the inputs for one VaR calculation into a serializable Lombok bean, built either through
 * the builder or the constructors. It holds four portfolio DTOs and five per-account position maps
 * keyed by AccountDto, one for each calculation method. Nested String keys lead to Long
 * quantities, except the NOV map, which holds PositionDto values.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.VarPfDto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** VaR計算用パラメータDto */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class CalcMainDto implements Serializable {
  /**
   * Java checks this fixed value on deserialization, so changing it makes instances serialized
   * earlier unreadable.
   */
  private static final long serialVersionUID = 1L;

  /** APF */
  private ApfDto apfDto;
  /** BPF */
  private BpfDto bpfDto;
  /** VarPF */
  private VarPfDto varPfDto;
  /** SPF */
  private SpfDto spfDto;
  /** 建玉（HS用） */
  private Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;
  /** 建玉（AS用） */
  private Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;
  /** 建玉（NOV用） */
  private Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;
  /** 建玉（アドオン・チャージ用） */
  private Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap;
  /** 建玉（ストレス・アドオン証拠金用） */
  private Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap;
}
