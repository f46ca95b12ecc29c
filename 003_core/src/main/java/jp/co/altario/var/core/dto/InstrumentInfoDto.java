package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 機能概要：商品情報を保持するデータクラス
 *
 *
 */
@Data
public final class InstrumentInfoDto implements Serializable {

  /**
   * 商品コード
   */
  public String productCode;

  /**
   * 商品区分
   */
  public String productType;

  /**
   * コールプット区分
   */
  public String putCallIndicator;

  /**
   * 限月
   */
  public String contractPeriodCode;

  /**
   * 原資産限月
   */
  public String underlyingPeriodCode;

  /**
   * 行使価格
   */
  public String strike;

}
