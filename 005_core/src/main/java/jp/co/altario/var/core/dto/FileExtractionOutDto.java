/*
 * Holds the result of reading the input files: four parameter-file DTOs, five account-keyed
 * position maps for the separate margin calculations, and the logical-check results. Lombok
 * generates accessors, equals, hashCode, toString, a no-args constructor, and an all-args
 * constructor that takes the fields in declaration order, which the builder relies on. The fields
 * are public, so callers can also assign them directly.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 内部DTO（入力ファイルの抽出結果）
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public final class FileExtractionOutDto implements Serializable {

  /** APF（Add-on Parameter File）. */
  public ApfDto apfDto;

  /** BPF（Base Parameter File）. */
  public BpfDto bpfDto;

  /** パラメータファイル. */
  public VarPfDto varPfDto;

  /** SPF（Stress Parameter File）. */
  public SpfDto spfDto;

  /** ヒストリカルVaR計算用 | ポジション情報. */
  public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;

  /** AS計算用 | ポジション情報. */
  public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;

  /** NOV計算用 | ポジション情報. */
  public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;

  /** アドオンチャージ計算用 | ポジション情報. */
  public Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap;

  /** ストレスアドオンマージン計算用 | ポジション情報. */
  public Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap;

  /** 内部DTO（論理チェック関係のリスト） */
  public CheckOutDto checkOutDto;

  /** ビルダーを生成する. */
  public static FileExtractionOutDtoBuilder builder() {
    // Each call returns a new builder with every field null, so any field left unset is null in
    // the built object.
    return new FileExtractionOutDtoBuilder();
  }
}
