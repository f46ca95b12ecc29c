package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 機能概要：ファイル内容抽出・整形機能への入力情報データクラス
 *
 *
 */
@Data
public final class FileExtractionInDto implements Serializable {

  /** ファイルパス */
  public String filePath;

  /** ポジション情報 */
  public Map<AccountDto, InstrumentPositionDto> positionDtoMap;

  /** 基準日 */
  public String baseDate;

  /** 商品リスト(商品マスタあり) */
  public Map<String, InstrumentInfoDto> instrumentCodeExistMap;

  /** 商品リスト(商品マスタなし) */
  public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;

}
