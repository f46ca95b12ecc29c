package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * BPF定義ファイル読込処理 入力値DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class BpfFileReadInDto implements Serializable {
  /** 区分 */
  public int kbn;
  /** ファイルパス */
  public String filePath;
  /** 引受限度後，把握銘柄対象MAP(キー：銘柄コード) */
  public Map<String, InstrumentInfoDto> instrumentCodeExistMap;
  /** 引受限度後，把握対象外銘柄MAP */
  public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;
}
