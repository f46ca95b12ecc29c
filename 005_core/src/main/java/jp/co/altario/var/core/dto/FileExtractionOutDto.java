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
  private ApfDto apfDto;

  /** BPF（Business date Parameter File）. */
  private BpfDto bpfDto;

  /** パラメータファイル. */
  private VarPfDto varPfDto;

  /** SPF（銘柄情報｜銘柄コードと残存日数）. */
  private SpfDto spfDto;

  /** HSポジションファイル（商品単位）. */
  private Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;

  /** AS/ILファイル（商品単位）. */
  private Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;

  /** (SO)NOVFファイル. */
  private Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;

  /** アドオンチャージファイル. */
  private Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap;

  /** ストレスアドオンマージンファイル. */
  private Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap;

  /** 内部DTO（論理チェック関係のリスト） */
  private CheckOutDto checkOutDto;

  /** ビルダーを生成する. */
  public static FileExtractionOutDtoBuilder builder() {
    return new FileExtractionOutDtoBuilder();
  }
}
