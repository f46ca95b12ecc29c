/*
 * Bundles the inputs for one calculation: four profile or parameter DTOs plus five position maps,
 * keyed by string IDs and holding either nested maps of long values, long values, or PositionDto
 * entries. Lombok generates getters, setters, equals, hashCode and both constructors, so every
 * field is mutable and is null after the no-argument constructor.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.VarPfDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Serialization keeps the fixed serialVersionUID, but each Map field serializes only when the map
 * instance assigned and the values it holds are themselves serializable.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcInDto implements Serializable {

  /**
   * serialVersionUID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * ファイル項目 ---------------------------------------------------.
   */

  /**
   * 適用プロファイル.
   */
  private ApfDto apfDto;

  /**
   * バックテスティングプロファイル.
   */
  private BpfDto bpfDto;

  /**
   * VAR計算パラメータファイル.
   */
  private VarPfDto varPfDto;

  /**
   * 個別リスク計算プロファイル.
   */
  private SpfDto spfDto;

  /**
   * 日次ポジション<br>
   * Map<[限月IDキー], [省証拠金グループID, 個別証拠金グループID]>
   */
  private Map<String, Map<String, Long>> hsPositionDtoMap;

  /**
   * 省証拠金計算用基準日ポジション<br>
   * Map<[限月IDキー], [省証拠金グループID, 個別証拠金グループID]>
   */
  private Map<String, Map<String, Long>> asPositionDtoMap;

  /**
   * 一日新規ポジション<br>
   * Map<contractId, PositionDto>
   */
  private Map<String, PositionDto> novPositionDtoMap;

  /**
   * アドオンチャージポジション<br>
   * Map<省証拠金グループID, アドオンチャージ>
   */
  private Map<String, Long> addonChargePositionDtoMap;

  /**
   * ストレスアドオンマージンポジション<br>
   * Map<[限月IDキー], [省証拠金グループID, 個別証拠金グループID]>
   */
  private Map<String, Map<String, Long>> stressAddOnMarginPositionDtoMap;
}
