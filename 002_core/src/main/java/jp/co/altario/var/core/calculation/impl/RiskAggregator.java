/*
 * Rolls risk amounts up a hierarchy of account codes whose levels are separated by '_', and adds
 * the top-level totals into the caller's asVarRetMap. adjust only logs and delegates to
 * groupRiskByLevel, which sorts keys into five level maps by their '_'-separated segment count and
 * then processes the levels from deepest to shallowest. At each non-empty level the amounts pass
 * through OffsetRiskCalculator's offset-target and ratio-offset steps. accumulateLevel then folds
 * each result into its parent key one level up, or into asVarRetMap once the key has no '_'. The
 * level maps are local to one call.
 */
package jp.co.altario.var.core.calculation.impl;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.b.RatioAdjuster;
import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.offset.OffsetRiskCalculator;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 階層構造の口座ごとに保有有価証券リスク額の集計を行う。
 */
@Slf4j
public final class RiskAggregator implements RatioAdjuster {

  /**
   * 下層レベルの保有有価証券リスク額から上位階層の保有有価証券リスク額を集計する。
   *
   * @param riskMap リスク額マップ　正常な場合<br>
   *        key1；口座コード<br>
   *        value1；保有有価証券リスク額
   * @param discountRiskMap 調整倍率乗数マップ 正常な場合
   *        key1；口座コード
   * @param asVarRetMap VaR算出計算結果マップ
   * @param ratioMap ratioマップ
   */
  @Override
  public final void adjust(final Map<String, Long> riskMap,
      final Map<String,Long> discountRiskMap,
      final Map<String, Long> asVarRetMap,
      final Map<String, RatioDto> ratioMap) {
    log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0037));
    if (log.isTraceEnabled()) {
      log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0037, new StringBuilder()
          .append("riskMap: ")
          .append(riskMap)
          .append("; ")
          .append("discountRiskMap: ")
          .append(discountRiskMap)
          .append("; ")
          .append("asVarRetMap: ")
          .append(asVarRetMap)
          .toString()));
    }

    //下位の階層から階層ごとにリスク額を保持しておくマップを作る。
    groupRiskByLevel(riskMap, discountRiskMap, asVarRetMap, ratioMap);
    log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0038));
    if (log.isTraceEnabled()) {
      log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0038, new StringBuilder()
          .append("asVarRetMap: ")
          .append(asVarRetMap)
          .toString()));
    }
  }

  /**
   * 下位の階層から階層ごとにリスク額を保持しておくマップを作る。
   *
   * @param riskMapArg リスク額マップ
   * @param discountRiskMapArg 調整倍率乗数マップ
   * @param asVarRetMapArg リスク額を階層構造に基づいて再集計したマップ
   * @param ratioMapArg ratioマップ
   */
  private static void groupRiskByLevel(final Map<String, Long> riskMapArg,
      final Map<String,Long> discountRiskMapArg,
      final Map<String, Long> asVarRetMapArg,
      final Map<String, RatioDto> ratioMapArg) {
    // Five level maps cover keys with zero to four separators. A key with five or more makes its
    // level index reach five and throws ArrayIndexOutOfBoundsException, so account codes deeper
    // than that are not handled.
    int levelNum = 5;
    @SuppressWarnings("unchecked")
    final Map<String, Long>[] objectRiskMapArg = new HashMap[levelNum];
    //下位の階層から階層ごとにリスク額を保持しておくマップを作る。
    for (int i = 0; i < levelNum; i++) {
      objectRiskMapArg[i] = new HashMap<>();
    }

    for (Map.Entry<String, Long> entry : riskMapArg.entrySet()) {
      // 最下位の階層は除外，各口座コードの階層数のみ集計
      String key = entry.getKey();
      // Level is the segment count minus one, so "A_1_x" splits into three parts and goes to level
      // 2. String.split drops trailing empty parts, so a key ending in '_' counts fewer levels.
      int level = key.split("_").length - 1;
      long risk = entry.getValue();
      // Input keys without '_' are skipped here. Level 0 is filled only by accumulateLevel, as
      // amounts roll up from level 1.
      if (level != 0) {
        objectRiskMapArg[level].put(key, risk);
      }
    }
    //下位の階層から階層ごとにリスク額を集計、
    //そして、更にそれを上位の階層にリスク額を集計していくことを繰り返す。
    for (int i = levelNum - 1; i >= 0; i--) {
      //集計すべきマップが空の場合、集計しない
      Map<String, Long> riskMap = new HashMap<String, Long>(objectRiskMapArg[i]);
      // Walks from level 4 down to 0, so every child level is offset and folded into its parent's
      // map before the parent level is itself processed. Reversing the loop would process parents
      // before their children's amounts arrive.
      if (!riskMap.isEmpty()) {
        OffsetRiskCalculator.getInstance();
        // Logging for this step goes through OffsetRiskCalculator's logger rather than this
        // class's.
        OffsetRiskCalculator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0076));
        if (OffsetRiskCalculator.logger.isTraceEnabled()) {
          OffsetRiskCalculator.logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0076,
              new StringBuilder()
                  .append("riskMap: ")
                  .append(riskMap)
                  .append("; ")
                  .append("discountRiskMap: ")
                  .append(discountRiskMapArg)
                  .toString()));
        }
        //調整倍率乗数の計算（リスク額の集計）
        Map<String, Long> asVarMap = OffsetRiskCalculator.applyRatioOffset(ratioMapArg,
            riskMap,
            OffsetRiskCalculator.computeOffsetTargetRisk(riskMap,
                discountRiskMapArg));
        OffsetRiskCalculator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0077));
        if (OffsetRiskCalculator.logger.isTraceEnabled()) {
          OffsetRiskCalculator.logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0077,
              new StringBuilder()
                  .append("asVarMap: ")
                  .append(asVarMap)
                  .toString()));
        }
        //階層ごとにリスク額を集計する。
        accumulateLevel(asVarMap, asVarRetMapArg, objectRiskMapArg, i);
      }
    }
  }

  /**
   * 集計されたリスク額を階層ごとの保有有価証券リスク額に加算する
   *
   * @param asVarMap 複数口座における保有有価証券リスクを集計するマップ
   * @param asVarRetMapArg 口座コードに基づいて集計された保有有価証券リスクの集計結果
   * @param objectRiskMapArg 口座階層ごとの保有有価証券リスクマップ
   *　      key1; レベル
   *        key2; 口座コード
   *        value; 保有有価証券リスク
   * @param level (key)階層の数
   */
  private static void accumulateLevel(final Map<String, Long> asVarMap,
      final Map<String, Long> asVarRetMapArg,
      final Map<String, Long>[] objectRiskMapArg,
      final int level) {
    // Each result key either goes into asVarRetMapArg, when it has no '_', or adds its amount to
    // its parent one level up. For example, at level 2 "A_1_x" adds into level 1 under "A_1", and
    // at level 1 "A_1" adds into level 0 under "A".
    for (Map.Entry<String, Long> entry : asVarMap.entrySet()) {
      // 各口座の保有有価証券リスクを階層ごとに集計
      String key = entry.getKey();
      long risk = entry.getValue();
      // A key without '_' is a top-level account and is written into the result map instead of a
      // level map.
      boolean atLowestLevel = key.indexOf("_") == -1;
      // Values already in asVarRetMapArg, whether from this call or from earlier use of the same
      // map, are added to rather than overwritten.
      boolean tmpExists = asVarRetMapArg.containsKey(key);
      // 最下位の階層の場合はそのまま入れる
      if (atLowestLevel) {
        // 初めて入れる値の場合
        if (!tmpExists) {
          asVarRetMapArg.put(key, risk);
        // 既に集計値が入っている場合は足し合わせる
        } else {
          if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                new StringBuilder()
                    .append("aggregationGroup: ")
                    .append(key)
                    .append("; ")
                    .append("aggregationGroupValue: ")
                    .append(asVarRetMapArg.get(key))
                    .append("; ")
                    .append("risk: ")
                    .append(risk)
                    .toString(),
                new StringBuilder()
                    .append("aggregationGroupValue: ")
                    .append(asVarRetMapArg.get(key))
                    .toString()));
          }
          //足し合わせ
          asVarRetMapArg.replace(key, asVarRetMapArg.get(key) + risk);
          if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                new StringBuilder()
                    .append("aggregationGroupValue: ")
                    .append(asVarRetMapArg.get(key))
                    .toString()));
          }
        }
      } else {
        // 上位の階層では各口座の保有有価証券リスクを集計
        // 末尾の区切り以降を除いたキーを一つ上の階層の口座とする
        String aggregationGroup = key.substring(0, key.lastIndexOf("_"));
        // すでにこの階層でアサインされている場合は、現在の有価証券リスクを足しあわせる
        if (objectRiskMapArg[level-1].containsKey(aggregationGroup)) {
          if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                new StringBuilder()
                    .append("objectRiskMapArg.get: ")
                    .append(objectRiskMapArg[level-1].get(aggregationGroup))
                    .append("; ")
                    .append("risk: ")
                    .append(risk)
                    .toString(),
                new StringBuilder()
                    .append("sumRisk: ")
                    .append(0)
                    .toString()));
          }
          // The parent total is its current amount one level up plus this child's amount, for
          // example 100 + 30 = 130; with no existing entry, the child amount is stored as is.
          long sumRisk = objectRiskMapArg[level-1].get(aggregationGroup) + risk;
          if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                new StringBuilder()
                    .append("sumRisk: ")
                    .append(sumRisk)
                    .toString()));
          }
          //足し合わせ
          objectRiskMapArg[level-1].replace(aggregationGroup, sumRisk);
        } else {
          // まだ入れられていない場合は新しくそのままリスクを入れる
          objectRiskMapArg[level-1].put(aggregationGroup, risk);
        }
      }
    }
  }
}
