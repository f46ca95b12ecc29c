package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * BPF_FILE読み込み処理の引数Dto
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public final class BpfFileReadInDto implements Serializable {
  /** チャネルID **/
  public int channel;

  /** BPF_FILEのディレクトリ+ファイル名 **/
  public String filePath;

  /**
   * BPF計算対象商品コードMap
   * Map<BPFに設定する商品コード, InstrumentInfoDto>
   *
   * <p>【BPFに設定する商品コード】
   * 先物：プロダクトコード＋契約期間コード
   * 日経225/TOPIX：商品コード＋契約期間コード
   * 証拠金算出用商品コード
   *
   * <p>【上記以外】
   * OTC：商品コード
   *
   */
  public Map<String, InstrumentInfoDto> instrumentCodeExistMap;

  /**
   * BPF計算時点における権利落ち商品コードMap
   * Map<権利落ち前コード, 権利落ち後商品コード>
   */
  public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;

  /**
   * ビルダーを生成する
   * @return ビルダー
   */
  public static BpfFileReadInDtoBuilder builder() {
    // Each call returns a new, independent builder. Fields never set reach the DTO as 0 for
    // channel and null for the rest.
    return new BpfFileReadInDtoBuilder();
  }
}
