package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** 
* データクラス。 
*/ 
@Data 
@AllArgsConstructor 
@NoArgsConstructor 
public class CalculationDto implements Serializable { 
  /** 
  * 固定値。 
  */ 
  private static final long serialVersionUID = 1L; 

  /**
  * 商品別当初証拠金額（変動証拠金額）
  */

    private Map<String, Long> hsCalculationRetMap;
  /**
  * 商品別方向別当初証拠金額（変動証拠金額）
  */

    private Map<String, Long> hsCalculationSignRetMap;

  /**
  * 商品別当初証拠金最終算出額（アブソリュート方式）
  */
    private Map<String, Long> asCalculationRetMap;

  /**
  * 商品別方向別当初証拠金最終算出額（アブソリュート方式）
  */
    private Map<String, Long> asCalculationSignRetMap;

  /**
   * 商品別アドオンチャージ
   */
    private Map<String, Long> addOnChargeCalculationRetMap;

  /**
  * CLS用コール
  * アカウント×商品別現在値
  */
    private Map<String, Long> novCalculationRetMap;

  /**
   * CLS用コール
   * 商品別対アドオンマージン
   */
    private Map<String, Map<String, Map<String, Long>>> stressAddOnMarginCalculationRetMap;

  /**
   * 変動証拠金算定用詳細_HS証拠金
   */
    private Map<String, Map<String, Map<String, Long>>> hsVarRetMapDetail;

  /**
   * 変動証拠金算定用詳細_AS証拠金
   */
    private Map<String, Map<String, Map<String, Long>>> asVarRetMapDetail;
}
