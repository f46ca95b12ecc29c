/*
 * Adjusts each aggregation group's risk amount in two static steps that share no state.
 * computeOffsetTargetRisk subtracts the group's offset risk and floors the result at zero.
 * applyRatioOffset takes a map of that kind as X', together with the risk y and two ratio
 * parameters, and computes Z = ceil(max(y - (y - X') * a, X', b * y)). The singleton returned by
 * getInstance holds no fields.
 */
package jp.co.altario.var.core.offset;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* オフセット対象リスク計算処理クラス
*/
public final class OffsetRiskCalculator {

  /** ロガー */
 public static final Logger logger = LoggerFactory.getLogger(OffsetRiskCalculator.class);
  
  /** インスタンス */
  private static final OffsetRiskCalculator instance = new OffsetRiskCalculator();

  /** コンストラクタ*/
  private OffsetRiskCalculator() {
  }

  /**
    * インスタンスを取得する。
    * 
   * @return OffsetRiskCalculator
   */
  public static OffsetRiskCalculator getInstance() {
      return instance;
  }
  
  /**
   * オフセット対象リスク計算処理
   *
   * リスク額からオフセットリスク額を差し引いた値をオフセット対象リスク額としてマップに格納する。
   * 負の値となる場合は0とする。
   * 
   * @param riskMap リスク額マップ
   * @param discountRiskMap オフセットリスク額マップ
   * @return オフセット対象リスク額マップ
   */
  public static Map<String, Long> computeOffsetTargetRisk(final Map<String, Long> riskMap, final Map<String, Long> discountRiskMap) {

      final Map<String, Long> offsetTargetRiskMap = new HashMap<String, Long>();
      
      // Every key of riskMap must also be in discountRiskMap, because get returns null for a
      // missing key and unboxing null into a long throws NullPointerException. Keys found only in
      // discountRiskMap are ignored, and the returned map has exactly riskMap's keys.
      for (final Map.Entry<String, Long> entry : riskMap.entrySet()) {
          //キー（集約グループ）
          final String loopKey = entry.getKey();
          //リスク額
          final long risk = entry.getValue();
          //オフセットリスク額
          final long discountRisk = discountRiskMap.get(loopKey);

          //オフセット対象リスク額 = リスク額 - オフセットリスク額
          final long offsetTargetRisk = risk - discountRisk;
          
//        TRACE出力  
          if (logger.isTraceEnabled()) {
              // TR001 logs the inputs and TR002 the difference before clamping; checking the level
              // first avoids building these strings when trace is off.
              logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                      "aggregationGroup: " + loopKey + "; "
                    + "risk: " + risk + "; "
                    + "discountRisk: " + discountRisk,
                    "offsetTargetRisk: " + 0));
          }

          if (logger.isTraceEnabled()) {
              logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                      "offsetTargetRisk: " + offsetTargetRisk));
          }

                    
          //X’が０未満の場合は０とする
          if (0 <= offsetTargetRisk) {
              // Example: risk 1,000 with offset risk 400 stores 600, while risk 300 with offset
              // risk 500 gives -200, which the else branch stores as 0.
              offsetTargetRiskMap.put(loopKey, offsetTargetRisk);
          } else {
              offsetTargetRiskMap.put(loopKey, 0L);
          }


      }
      
      return offsetTargetRiskMap;

  }
  

  /**
   * 比率オフセット率反映処理
   *
   * オフセット対象リスク額とリスク額から、比率パラメータを反映したリスク額を算出し、<br>
   * リスク額マップの該当キーの値を置き換えたマップを返す。<br>
   * 計算式は以下の通りとなる。 <br>
   * 　　Z = ceil(max(y - (y - X') * a, X', b * y)) <br>
   * 　X' : オフセット対象リスク額<br>
   * 　y  : リスク額<br>
   * 　a  : 比率パラメータ値01<br>
   * 　b  : 比率パラメータ値02
   * 
   *
   * @param ratioDtoMap 比率パラメータDTOマップ
   * @param riskMap リスク額マップ
   * @param offsetTargetRiskMap オフセット対象リスク額マップ
   * @return 分散効果適用後リスク額リスト
   */
  public static Map<String, Long> applyRatioOffset(final Map<String, RatioDto> ratioDtoMap,
      final Map<String, Long> riskMap, final Map<String, Long> offsetTargetRiskMap) {

      final Map<String, Long> newOffsetRetMap = new HashMap<String, Long>();
      
      // Only groups in offsetTargetRiskMap are recalculated. riskMap and ratioDtoMap must hold
      // each of their keys, or unboxing null or calling a getter on a null RatioDto throws
      // NullPointerException.
      for (final Map.Entry<String, Long> entry : offsetTargetRiskMap.entrySet()) {
          
          final String loopKey = entry.getKey();
          final long xValue = entry.getValue();
          final long yValue = riskMap.get(loopKey);
          
          RatioDto ratioDto = ratioDtoMap.get(loopKey);
          
          final double aValue = ratioDto.getParamValue01();
          final double bValue = ratioDto.getParamValue02();
          
          //オフセット処理後Risk保持変数初期化
          final long newOffsetRetValue;
          
          // Example for the formula below: y = 1,000, X' = 400, a = 0.5, b = 0.3 give terms 700,
          // 400 and 300, so Z = 700. Because X' is one of the terms, Z is never below it, and the
          // double maximum is rounded up before the cast to long.
          if (logger.isTraceEnabled()) {
              logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                      "aggregationGroup: " + loopKey + "; "
                    + "xValue: " + xValue + "; "
                    + "yValue: " + yValue + "; "
                    + "aValue: " + aValue + "; "
                    + "bValue: " + bValue + "; "
                    + "yValue-(yValue-xValue)*aValue: " + (yValue - (yValue - xValue   ) * aValue) + "; "
                    + "bValue*yValue: " + (bValue * yValue),
                    "newOffsetRetValue: " + 0));
          }
          
//          Z = ceil(max(yValue-(yValue-xValue)*aValue, xValue, bValue*yValue))
          newOffsetRetValue = (long) Math.ceil(Math.max(Math.max(yValue - (yValue - xValue ) * aValue, xValue),bValue * yValue));
                    
          if (logger.isTraceEnabled()) {
              logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                      "newOffsetRetValue: " + newOffsetRetValue));
          }
          
          newOffsetRetMap.put(loopKey, newOffsetRetValue);

      }
      
      // Copying all of riskMap first lets groups absent from offsetTargetRiskMap keep their
      // original risk in the result.
      Map<String, Long> resultMap = new HashMap<String, Long>();
      resultMap.putAll(riskMap);
      
      for (Map.Entry<String, Long> entry : newOffsetRetMap.entrySet()) {
          //キー（集約グループ）
          final String loopKey = entry.getKey();
          final long newOffsetRetValue = entry.getValue();
          
          // Every recalculated key was already read from riskMap above, so this check holds for
          // each of them.
          if (resultMap.containsKey(loopKey)) {
              resultMap.replace(loopKey, newOffsetRetValue);
          }
      }
      
      return resultMap;
  }
}
