package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.Data;

/**
 * 機能概要：ファイル内容抽出・整形機能からの出力情報データクラス
 *
 *
 */
@Data
public final class FileExtractionOutDto implements Serializable {

  /** APF情報 */
  public ApfDto apfDto;

  /** BPF情報 */
  public BpfDto bpfDto;

  /**
   * VaR PF情報
   */
  public VarPfDto varPfDto;

  /**
   * ヒストリカルVaR計算用 | ポジション情報
   */
  public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;

  /**
   * AS計算用 | ポジション情報
   */
  public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;

  /**
   * NOV計算用 | ポジション情報
   */
  public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;

  /**
   * アドオンチャージ計算用 | ポジション情報
   */
  public Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap;

  /**
   * チェック結果
   */
  public CheckOutDto checkOutDto;

}
