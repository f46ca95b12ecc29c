package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * ACCP定義ファイル読込処理 入力値DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class ApfFileReadInDto implements Serializable {
  /** 区分 */
  public int kbn;
  /** 計算モード(0固定) */
  private final int calcMode = 0;
  /** ファイルパス */
  public String filePath;
  /** ACCPポジション情報MAPリスト */
  public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;
}
