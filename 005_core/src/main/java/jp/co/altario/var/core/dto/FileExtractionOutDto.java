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

  /** APF（Account Parameter File）. */
  public ApfDto apfDto;

  /** BPF（Business date Parameter File）. */
  public BpfDto bpfDto;

  /** パラメータファイル. */
  public VarPfDto varPfDto;

  /** SPF（銘柄情報｜銘柄コードと残存日数）. */
  public SpfDto spfDto;

  /** HSポジションファイル（商品単位）. */
  public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;

  /** AS/ILファイル（商品単位）. */
  public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;

  /** (SO)NOVFファイル. */
  public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;

  /** アドオンチャージファイル. */
  public Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap;

  /** ストレスアドオンマージンファイル. */
  public Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap;

  /** 内部DTO（論理チェック関係のリスト） */
  public CheckOutDto checkOutDto;

  /** ビルダーを生成する. */
  public static FileExtractionOutDtoBuilder builder() {
    return new FileExtractionOutDtoBuilder();
  }
}
