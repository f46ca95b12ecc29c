/*
 * Turns an account's positions into scenario profit and loss, keyed by aggregation group, then
 * product group, then scenario ID. computeBpl first calls buildInstrumentPositions, which pairs
 * each position with its instrument parameters and its unit PnL per scenario. It then calls
 * aggregateInstrumentRisks, which multiplies position by unit PnL and files each result in a fresh
 * ScenarioPnlStore. Instruments that share both an aggregation group and a product group are
 * summed scenario by scenario into one ProductGroupScenarioPnl. The class has no fields, so calls
 * share no state.
 */
package jp.co.altario.var.core.calculation.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.altario.var.core.b.BplCalculator;
import jp.co.altario.var.core.calc.model.AggregationGroupScenarioPnl;
import jp.co.altario.var.core.calc.model.ProductGroupScenarioPnl;
import jp.co.altario.var.core.calc.model.ScenarioPnlStore;
import jp.co.altario.var.core.dto.AsPnlDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 保証金所要額計算（ＰＬの計算）
 */
@Slf4j
public final class InstrumentRiskCalculator implements BplCalculator {

  /**
   * プロダクトグループごとに建玉に応じたＰＬを各シナリオに対して計算する
   *
   * @param bpfInstrumentDtoMapArg VaRパラメータ <br />
   *        key1: 単位証券コード <br />
   *        value1：VaRパラメータ <br />
   * @param asPnlByScenarioIdByInstrumentCodeMapArg 単位証券ごとシナリオごとの単位ＰＬマップ <br />
   *        key1: 単位証券コード <br />
   *        key2: シナリオＩＤ <br />
   *        value2: 単位ＰＬ <br />
   * @param positionsByInstrumentCodeMapArg 口座の単位証券に対応する建玉マップ <br />
   *        key1: 単位証券コード <br />
   *        value1: 建玉 <br />
   * @return アグリゲーショングループごとのシナリオＰＬ <br />
   *         key1: アグリゲーショングループ <br />
   *         key2: プロダクトグループ <br />
   *         key3: シナリオＩＤ <br />
   *         value3: ＰＬ <br />
   */
  @Override
  public final ScenarioPnlStore<Long> computeBpl(
      final Map<String, BpfInstrumentDto> bpfInstrumentDtoMapArg,
      final Map<String, Map<String, Long>> asPnlByScenarioIdByInstrumentCodeMapArg,
      final Map<String, Long> positionsByInstrumentCodeMapArg) {

    // Messages come from PropertyUtil by message code, and the StringBuilder dump of all three
    // input maps is built only when trace is on, so large maps cost nothing at lower log levels.
    log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0027));
    if (log.isTraceEnabled()) {
      log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0027, new StringBuilder()
          .append("bpfInstrumentDtoByInstrumentCode: ")
          .append(bpfInstrumentDtoMapArg)
          .append("; ")
          .append("asPnlByScenarioIdByInstrumentCode: ")
          .append(asPnlByScenarioIdByInstrumentCodeMapArg)
          .append("; ")
          .append("positionsByInstrumentCode: ")
          .append(positionsByInstrumentCodeMapArg)
          .toString()));
    }

    // 0：単位証券ごとにPnLの計算に必要な情報をまとめる
    final List<AsPnlDto> asPnlDtoList = buildInstrumentPositions(
        bpfInstrumentDtoMapArg,
        asPnlByScenarioIdByInstrumentCodeMapArg,
        positionsByInstrumentCodeMapArg);

    // 1：プロダクトグループにおいてPnLをシナリオごとに算出する
    final ScenarioPnlStore<Long> instrumentRisks = aggregateInstrumentRisks(asPnlDtoList);
    log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0028));
    if (log.isTraceEnabled()) {
      log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0028, new StringBuilder()
          .append("instrumentRisks: ")
          .append(instrumentRisks)
          .toString()));
    }

    // Returns the store built by aggregateInstrumentRisks as is; an empty position map yields an
    // empty store, since neither loop then runs.
    return instrumentRisks;
  }


  /**
   * 建玉のある単位証券ごとに、建玉、シナリオごとの単位ＰＬ、
   * アグリゲーショングループ、プロダクトグループをAsPnlDtoにまとめる
   *
   * @param bpfInstrumentDtoMap        VaRパラメータ <br />
   *                                   key1: 単位証券コード <br />
   *                                   value1：VaRパラメータ <br />
   * @param asPnlByScenarioIdByInstrumentCodeMap    単位証券ごとシナリオごとの単位ＰＬマップ <br />
   *                                   key1: 単位証券コード <br />
   *                                   key2: シナリオＩＤ <br />
   *                                   value2: ＰＬ <br />
   * @param positionsByInstrumentCodeMap       口座の単位証券に対応する建玉マップ
   *                                   key1: 単位証券コード <br />
   *                                   value1: 建玉 <br />
   * @return 単位証券ごとにPnLの計算に必要な情報のリスト
   */
  private static List<AsPnlDto> buildInstrumentPositions(
      final Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
      final Map<String, Map<String, Long>> asPnlByScenarioIdByInstrumentCodeMap,
      final Map<String, Long> positionsByInstrumentCodeMap) {
    // One AsPnlDto is made per position entry, in the map's iteration order, and that order
    // decides which instrument's ProductGroupScenarioPnl object is stored first for each product
    // group.
    final List<AsPnlDto> asPnlDtoList = new ArrayList<>();

    // Only instruments present in the position map are visited; instruments that have parameters
    // or unit PnL but no position are left out of the result.
    for (Map.Entry<String, Long> positionsByInstrumentCodeEntry : positionsByInstrumentCodeMap
      .entrySet()) {
      // 引数の単位証券コードキーと建玉を取得
      final String instrumentCode = positionsByInstrumentCodeEntry.getKey();
      // Precondition: every position code needs an entry here and a non-null per-scenario map
      // below, because both are dereferenced later without a null check, here through
      // getAggregationGroup and in aggregateInstrumentRisks through entrySet.
      final BpfInstrumentDto bpfInstrumentDto = bpfInstrumentDtoMap.get(instrumentCode);
      final Map<String, Long> asPnlByScenarioIdMap =
          asPnlByScenarioIdByInstrumentCodeMap.get(instrumentCode);
      // Unboxed from Long, so a null position value throws a NullPointerException; a zero position
      // is kept and gives zero PnL in every scenario.
      final long positionCnt = positionsByInstrumentCodeEntry.getValue();
      final AsPnlDto asPnlDto = new AsPnlDto();
      asPnlDto.instrument = instrumentCode;
      asPnlDto.position = positionCnt;
      // The unit-PnL map is shared by reference rather than copied; aggregateInstrumentRisks only
      // reads it.
      asPnlDto.bpfPnlMap = asPnlByScenarioIdMap;
      asPnlDto.aggregationGroup = bpfInstrumentDto.getAggregationGroup();
      asPnlDto.productGroupCode = bpfInstrumentDto.getProductGroupCode();
      asPnlDtoList.add(asPnlDto);
    }
    return asPnlDtoList;
  }

  /**
   * アグリゲーショングループごとにプロダクトグループ毎にPnLリスク額を算出する
   *
   * @param asPnlDtoList 単位証券ごとにPnLの計算に必要な情報のリスト
   * @return プロダクトグループにおいてPnLをシナリオごとに算出した結果
   */
  private static ScenarioPnlStore<Long> aggregateInstrumentRisks(final List<AsPnlDto> asPnlDtoList) {
    // アグリゲーショングループ→プロダクトグループ→シナリオの順にPnLを集計する
    final ScenarioPnlStore<Long> instrumentRisks = new ScenarioPnlStore<>();
    // For each instrument, builds its own scenario PnL object, then either stores it under a new
    // aggregation group or product group, or adds it into the object already stored for that
    // product group.
    for (AsPnlDto asPnlDto : asPnlDtoList) {
      final Map<String,Long> bpfPnlMap = asPnlDto.bpfPnlMap;
      final long positionCnt = asPnlDto.position;
      final String aggregationGroup = asPnlDto.aggregationGroup;
      final String productGroupCode = asPnlDto.productGroupCode;

      // 当該単位証券のシナリオごとのPnLを格納する
      final ProductGroupScenarioPnl<Long> proGroupScenarioPnl =
          new ProductGroupScenarioPnl<>(productGroupCode);

      for (Map.Entry<String, Long> unitPnlEntry : bpfPnlMap.entrySet()) {
        // scenarioPnLは建玉×単位PnL
        final String scenarioId = unitPnlEntry.getKey();
        // Unboxed, so a null unit PnL for any scenario throws here.
        final long unitPnl = unitPnlEntry.getValue();

        if (log.isTraceEnabled()) {
          log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, new StringBuilder()
              .append("instrument: ")
              .append(asPnlDto.instrument)
              .append("; ")
              .append("scenarioID: ")
              .append(scenarioId)
              .append("; ")
              .append("position: ")
              .append(positionCnt)
              .append("; ")
              .append("unitPnL: ")
              .append(unitPnl)
              .toString(), new StringBuilder()
              .append("scenarioPnL: ")
              .append(0)
              .toString()));
        }

        // Scenario PnL is position times unit PnL: a position of 3 with unit PnL -200 gives -600,
        // and a negative position flips the sign. It is plain long multiplication, so a product
        // beyond the long range wraps without any error.
        final long scenarioPnL = positionCnt * unitPnl;
        if (log.isTraceEnabled()) {
          log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, new StringBuilder()
              .append("scenarioPnL: ")
              .append(scenarioPnL)
              .toString()));
        }
        // Scenario IDs are unique within one instrument's map, so putPnl here fills the new object
        // rather than accumulating.
        proGroupScenarioPnl.putPnl(scenarioId, scenarioPnL);
      }

      // 引数とするaggregationGroupが存在しなければこの単位証券データをデータとしてaggregationGroupPnlを生成する
      if (null == instrumentRisks.getAggregationGroupPnl(aggregationGroup)) {
        final AggregationGroupScenarioPnl<Long> aggregationGroupScenarioPnl =
            new AggregationGroupScenarioPnl<>(aggregationGroup);
        // For the first instrument seen in this aggregation group, its product group object
        // becomes the group's only member. It is stored by reference, so later instruments of the
        // same product group add into it.
        aggregationGroupScenarioPnl.addProductGroupPnl(proGroupScenarioPnl);
        instrumentRisks.addAggregationGroupPnl(aggregationGroupScenarioPnl);
      } else {
        // 既に存在するときはそこに所属するProductGroupの存在を確認する
        final AggregationGroupScenarioPnl<Long> aggregationGroupScenarioPnl =
            instrumentRisks.getAggregationGroupPnl(aggregationGroup);
        // Product groups are looked up only inside this aggregation group, so the same product
        // group code under two aggregation groups stays as two separate entries.
        if (null == aggregationGroupScenarioPnl.getProductGroupPnl(productGroupCode)) {
          // aggregationGroupScenarioPnlにproGroupScenarioPnlを追加する
          aggregationGroupScenarioPnl.addProductGroupPnl(proGroupScenarioPnl);
        } else {
          // 格納されているproductGroupScenarioPnlを取得し、シナリオごとにPnLを加算する
          final ProductGroupScenarioPnl<Long> productGroupScenarioPnl =
              aggregationGroupScenarioPnl.getProductGroupPnl(productGroupCode);
          // Sums run over the scenario IDs already held by the stored product group, and the
          // stored object is updated in place. For example, a stored S1 of -600 plus this
          // instrument's S1 of 150 gives -450.
          final Set<String> productGroupScenarioPnlKeys = productGroupScenarioPnl.pnlByScenarioId.keySet();
          for (String productGroupScenarioPnlKey : productGroupScenarioPnlKeys) {
            if (log.isTraceEnabled()) {
              log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, new StringBuilder()
                  .append("instrument: ")
                  .append(asPnlDto.instrument)
                  .append("; ")
                  .append("scenarioID: ")
                  .append(productGroupScenarioPnlKey)
                  .append("; ")
                  .append("scenarioPnL: ")
                  .append(proGroupScenarioPnl.getPnl(productGroupScenarioPnlKey))
                  .toString(), new StringBuilder()
                  .append("scenarioPnLTmp: ")
                  .append(productGroupScenarioPnl.getPnl(productGroupScenarioPnlKey))
                  .toString()));
            }
            final Long scenarioPnl = productGroupScenarioPnl.getPnl(productGroupScenarioPnlKey)
                + proGroupScenarioPnl.getPnl(productGroupScenarioPnlKey);
            if (log.isTraceEnabled()) {
              log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, new StringBuilder()
                  .append("scenarioPnLTmp: ")
                  .append(scenarioPnl)
                  .toString()));
            }
            productGroupScenarioPnl.putPnl(productGroupScenarioPnlKey, scenarioPnl);
          }
        }
      }
    }

    return instrumentRisks;
  }
}
