/*
 * Computes per-scenario spread risk for a set of positions in three stages. buildPositionList
 * pairs each position with its instrument's scenario deltas and grouping codes. groupByAggregation
 * multiplies position by unit delta and nests the products as aggregation group, then product
 * group code, then instrument, then scenario. computeSpreadRisk, with accumulateDeltas, sums
 * positive and negative deltas per scenario within each product group and scales the smaller
 * magnitude by the group's spread factor into a negative risk value. calculate runs these stages
 * in that order and returns the risk values and the name-sorted instrument deltas in a
 * Step2RetDto.
 */
package jp.co.altario.var.core.calculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.altario.var.core.dto.AsDeltaDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.Step2RetDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 算出結果Ⅱ計算クラスです.
 */
public final class SpreadRiskCalculator2 {

    /** ロガー. */
    private static final Logger LOG = LoggerFactory.getLogger(SpreadRiskCalculator2.class);

    /** シングルトンのインスタンス. */
    private static final SpreadRiskCalculator2 INSTANCE = new SpreadRiskCalculator2();

    /**
     * コンストラクタです.
     */
    private SpreadRiskCalculator2() {
        super();
    }

    /**
     * インスタンスを取得します.
     * @return インスタンス
     */
    public static SpreadRiskCalculator2 getInstance() {
        return INSTANCE;
    }

    /**
     * スプレッドリスク算出処理を行います.
     *
     * @param bpfInstrumentDtoMap BPFインストゥルメントDto
     * @param bpfAsplDeltaMap BPFアセットプラデルタDto
     * @param spreadFactors スプレッドリスクファクター
     * @param positionMap 建玉Map
     * @return 算出結果Ⅱ戻値Dto
     */
    public static Step2RetDto calculate(
            Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
            Map<String, Map<String, Double>> bpfAsplDeltaMap,
            Map<String, Long> spreadFactors,
            Map<String, Long> positionMap) {

        // Start and end messages bracket the calculation at debug level; the trace blocks build
        // their strings only when trace logging is enabled, so normal runs skip the map-to-string
        // work.
        LOG.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0029));

        if (LOG.isTraceEnabled()) {
            StringBuilder traceMessage = new StringBuilder();
            traceMessage.append("bpfInstrumentDtoMap: ")
                        .append(bpfInstrumentDtoMap)
                        .append("; bpfAsplDeltaDoubleMap: ")
                        .append(bpfAsplDeltaMap)
                        .append("; positionMap: ")
                        .append(positionMap);
            LOG.trace(PropertyUtil.getMessageInfo(
                    MessageCode.ENUM_TRACE_T0029, traceMessage.toString()));
        }

        // AsDeltaDtoリストの作成
        List<AsDeltaDto> asDeltaDtoList = buildPositionList(bpfInstrumentDtoMap, bpfAsplDeltaMap, positionMap);

        // グルーピング
        Map<String, Map<String, Map<String, Map<String, Double>>>> aggregationGroup = groupByAggregation(asDeltaDtoList);

        // 算出結果ⅡのDtoを作成
        Step2RetDto step2RetDto = computeSpreadRisk(aggregationGroup, spreadFactors);

        LOG.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0030));

        if (LOG.isTraceEnabled()) {
            StringBuilder traceMessage = new StringBuilder();
            traceMessage.append("step2RetDto: ")
                        .append(step2RetDto);
            LOG.trace(PropertyUtil.getMessageInfo(
                    MessageCode.ENUM_TRACE_T0030, traceMessage.toString()));
        }

        return step2RetDto;
    }

    /**
     * AsDeltaDtoリストを取得します.
     *
     * @param bpfInstrumentDtoMap BPFインストゥルメントDto
     * @param bpfAsplDeltaMap BPFアセットプラデルタDto
     * @param positionMap 建玉Map
     * @return AsDeltaDtoリスト
     */
    private static List<AsDeltaDto> buildPositionList(
            Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
            Map<String, Map<String, Double>> bpfAsplDeltaMap,
            Map<String, Long> positionMap) {

        // インストゥルメント & アセットプライスリスクデルタMapとポジションマップからAsDeltaDtoリストを作成
        // AsDeltaDto.bpfDeltaMap             = [instrument.asplDelta]
        // AsDeltaDto.position                = [position]
        // AsDeltaDto.instrument              = [instrument]
        // AsDeltaDto.aggregation_group       = [instrument.aggregationGroup]
        // AsDeltaDto.product_group_code      = [instrument.productGroupCode]
        List<AsDeltaDto> asDeltaDtoList = new ArrayList<>();
        // Every instrument key of positionMap must also be a key of bpfInstrumentDtoMap and
        // bpfAsplDeltaMap, and its position must be non-null. A missing delta map makes the
        // HashMap copy throw NullPointerException, a missing instrument fails at
        // getAggregationGroup, and a null position fails unboxing.
        for (Entry<String, Long> mapEntry : positionMap.entrySet()) {
            String instrument = mapEntry.getKey();
            BpfInstrumentDto bpfInstrumentDto = bpfInstrumentDtoMap.get(instrument);
            // The delta map, keyed by scenario id with unit deltas as values, is copied, so the
            // stages below never modify the caller's maps.
            HashMap<String, Double> deltaMap = new HashMap<>(bpfAsplDeltaMap.get(instrument));
            long longPosition = mapEntry.getValue();

            AsDeltaDto asDeltaDto = new AsDeltaDto();
            asDeltaDto.instrument = instrument;
            asDeltaDto.position = longPosition;
            asDeltaDto.bpfDeltaMap = deltaMap;
            asDeltaDto.aggregationGroup = bpfInstrumentDto.getAggregationGroup();
            asDeltaDto.productGroupCode = bpfInstrumentDto.getProductGroupCode();
            asDeltaDtoList.add(asDeltaDto);
        }

        // One AsDeltaDto per positionMap entry, carrying the instrument, its position, its copied
        // deltas and both grouping codes.
        return asDeltaDtoList;
    }

    /**
     * AsDeltaDtoリストをアグリゲーショングループ,プロダクトグループごとで分けます.
     *
     * @param asDeltaDtoList AsDeltaDtoリスト
     * @return 三次元マップ
     */
    private static Map<String, Map<String, Map<String, Map<String, Double>>>> groupByAggregation(List<AsDeltaDto> asDeltaDtoList) {
        // Filled across the loop: nested maps are created the first time a group or product code
        // appears, and are later updated in place through the references fetched from this map.
        Map<String, Map<String, Map<String, Map<String, Double>>>> aggregationGroup = new HashMap<>();
        for (AsDeltaDto iAsDeltaDto : asDeltaDtoList) {
            /* マップ.AsDeltaDtoからマップを取り出す */
            HashMap<String, Double> aPositionNumMap = new HashMap<>(iAsDeltaDto.bpfDeltaMap);

            /* マップ.AsDeltaDtoから建玉を取り出す */
            long longPosition = iAsDeltaDto.position;

            /* マップ.AsDeltaDtoからAggregationGroupを取り出す */
            String aggregationGroupName = iAsDeltaDto.aggregationGroup;

            /* マップ.AsDeltaDtoからProductGroupCodeを取り出す */
            String productGroupCode = iAsDeltaDto.productGroupCode;

            // Scenario id to position delta for this one instrument; it becomes the innermost map
            // of the nesting.
            Map<String, Double> aDeltaMap = new HashMap<>();
            for (Entry<String, Double> aPositionNumMapEntry : aPositionNumMap.entrySet()) {
                String scenarioId = aPositionNumMapEntry.getKey();
                double deltaDouble = aPositionNumMapEntry.getValue();
                if (LOG.isTraceEnabled()) {
                    StringBuilder traceMessage = new StringBuilder();
                    traceMessage.append("position: ")
                                .append(longPosition)
                                .append("; unitPnL: ")
                                .append(deltaDouble);
                    LOG.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR001, traceMessage.toString(), "positionDelta: 0.0"));
                }

                /* ポジションデルタを算出する */
                double positionDelta = longPosition * deltaDouble;

                if (LOG.isTraceEnabled()) {
                    LOG.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR002, "positionDelta: " + positionDelta));
                }

                // Example: position 3 and unit delta -2.5 store -7.5 for that scenario; a zero
                // position stores 0.0 for every scenario.
                aDeltaMap.put(scenarioId, positionDelta);
            }

            /* aggregation_groupごと、 product_group_codeごとで”分け”られる */
            // [aggregation_group = [product_group_code = [instrument = [asset = ポジションデルタ]]]]
            Map<String, Map<String, Map<String, Double>>> productGroupCodeMap = new HashMap<>();
            // These fresh maps are used only when the aggregation group or product code is new;
            // otherwise the map already stored is updated, so instruments added earlier are kept.
            Map<String, Map<String, Double>> instrumentMap = new HashMap<>();

            // aggregationGroupを含むときは、productGroupCodeを含むかチェックして処理する
            if (aggregationGroup.containsKey(aggregationGroupName)) {
                // productGroupCodeを含むとき、aggregationGroupに.Instrumentを追加する
                productGroupCodeMap = aggregationGroup.get(aggregationGroupName);
                // An instrument is put into its product group's map, so a repeated instrument key
                // would overwrite. positionMap keys are unique, so each instrument arrives once.
                if (productGroupCodeMap.containsKey(productGroupCode)) {
                    Map<String, Map<String, Double>> updateInstrumentMap = productGroupCodeMap.get(productGroupCode);
                    updateInstrumentMap.put(iAsDeltaDto.instrument, aDeltaMap);
                }
                // productGroupCodeを含まないとき、aggregationGroupに.productGroupCodeを追加する
                else {
                    // productGroupCodeMap here is the map already stored under this aggregation
                    // group, so adding the new product code to it updates aggregationGroup
                    // directly.
                    instrumentMap.put(iAsDeltaDto.instrument, aDeltaMap);
                    productGroupCodeMap.put(productGroupCode, instrumentMap);
                }
            }
            // aggregationGroupいないときは、aggregationGroupに.productGroupCodeを追加する
            else {
                instrumentMap.put(iAsDeltaDto.instrument, aDeltaMap);
                productGroupCodeMap.put(productGroupCode, instrumentMap);
                // A new aggregation group is registered with its first product group and
                // instrument in one step.
                aggregationGroup.put(aggregationGroupName, productGroupCodeMap);
            }
        }

        return aggregationGroup;
    }

    /**
     * スプレッドリスクを算出します.
     *
     * @param aggregationGroup 三次元マップ
     * @param spreadFactors スプレッドリスクファクター
     * @return 算出結果Ⅱ戻値Dto
     */
    private static Step2RetDto computeSpreadRisk(Map<String, Map<String, Map<String, Map<String, Double>>>> aggregationGroup,
                                                 Map<String, Long> spreadFactors) {
        Step2RetDto step2RetDto = new Step2RetDto();
        Map<String, Map<String, Map<String, Double>>> instrumentScenarioMap = new HashMap<>();
        Map<String, Map<String, Map<String, Double>>> spreadRiskMap = new HashMap<>();

        // Shallow copy of the outer map only; the product group and instrument maps inside are the
        // same objects built by groupByAggregation.
        Map<String, Map<String, Map<String, Map<String, Double>>>> insideAgAggregationGroup = new HashMap<>(aggregationGroup);

        for (Entry<String, Map<String, Map<String, Map<String, Double>>>> agEntry : insideAgAggregationGroup.entrySet()) {
            // 三次元マップからn番マップを取り出す
            String aggregationGroupName = agEntry.getKey();
            Map<String, Map<String, Map<String, Double>>> productGroupCodeMap = agEntry.getValue();
            // Product group code to the scenario-to-risk map, stored under this aggregation group
            // once all of its product groups are done.
            Map<String, Map<String, Double>> productGroupCodeRangeMap = new HashMap<>();

            /* ループ：ｎ番マップ(insideAgAggregationGroup)の要素数"N(product_group_code)"だけループする */
            for (Entry<String, Map<String, Map<String, Double>>> pgcEntry : productGroupCodeMap.entrySet()) {
                String productGroupCode = pgcEntry.getKey();
                // Copied so that sorting and accumulation read from a private map rather than the
                // grouped structure.
                Map<String, Map<String, Double>> instrumentMap = new HashMap<>(pgcEntry.getValue());
                // [instrument = [asset = ポジションデルタ]]
                Map<String, Double> longMap = new HashMap<>();
                Map<String, Double> shortMap = new HashMap<>();
                LinkedHashMap<String, Map<String, Double>> sortedInstrumentMap = new LinkedHashMap<>();

                if (LOG.isTraceEnabled()) {
                    StringBuilder traceMessage = new StringBuilder();
                    traceMessage.append("aggregationGroup: ")
                                .append(aggregationGroupName)
                                .append("; productGroupCode: ")
                                .append(productGroupCode)
                                .append("; instrumentMap: ")
                                .append(instrumentMap);
                    LOG.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR003, traceMessage.toString()));
                }

                // Instruments are ordered by name before summing, which fixes the order of
                // floating-point additions regardless of HashMap iteration and gives
                // instrumentScenarioMap a stable ordering.
                instrumentMap.entrySet().stream()
                    .sorted(Entry.comparingByKey())
                    .forEachOrdered(x -> sortedInstrumentMap.put(x.getKey(), x.getValue()));

                if (LOG.isTraceEnabled()) {
                    StringBuilder traceMessage = new StringBuilder();
                    traceMessage.append("aggregationGroup: ")
                                .append(aggregationGroupName)
                                .append("; productGroupCode: ")
                                .append(productGroupCode)
                                .append("; instrumentMap: ")
                                .append(sortedInstrumentMap);
                    LOG.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR004, traceMessage.toString()));
                }

                /* ループ：productGroupCodeごとの"instrument_num (instrument種数)"回ループする */
                accumulateDeltas(sortedInstrumentMap, longMap, shortMap, aggregationGroupName);

                // After accumulateDeltas, longMap and shortMap hold scenario ids as keys, so risk
                // values are keyed by scenario. spreadFactors must contain this product group
                // code, or the factor lookup throws NullPointerException.
                Map<String, Double> spreadRiskValueMap = new HashMap<>();

                // スプレッドリスクファクターを取得する
                long sfr = spreadFactors.get(productGroupCode).longValue();

                /* ループ：longMapの要素数だけループする */
                for (Entry<String, Double> longEntry : longMap.entrySet()) {
                    /* product_group_codeごと、instrumentごとのlongSumIpgcMapを取得する */
                    String instrument = longEntry.getKey();
                    // The key read into instrument is a scenario id, because longMap is keyed by
                    // scenario. accumulateDeltas writes both maps for each scenario it sees, so
                    // shortMap.get returns a value for every key here.
                    double longDelta = longEntry.getValue();
                    /* product_group_codeごと、instrumentごとのshortSumIpgcMapを取得する */
                    double shortDelta = shortMap.get(instrument);

                    if (LOG.isTraceEnabled()) {
                        StringBuilder traceMessage = new StringBuilder();
                        traceMessage.append("aggregationGroup: ")
                                    .append(aggregationGroupName)
                                    .append("; longDelta: ")
                                    .append(longDelta)
                                    .append("; shortDelta: ")
                                    .append(shortDelta)
                                    .append("; sfr: ")
                                    .append(sfr);
                        LOG.trace(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_TRACE_TR001, traceMessage.toString(), "spreadRiskValue: 0.0"));
                    }

                    /* スプレッドリスクを算出する */
                    double spreadRiskValue = -(Math.min(Math.abs(longDelta), Math.abs(shortDelta)) * sfr);

                    if (LOG.isTraceEnabled()) {
                        LOG.trace(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_TRACE_TR002, "spreadRiskValue: " + spreadRiskValue));
                    }

                    // Example: long sum 10.0, short sum -4.0 and factor 2 give -(min(10, 4) × 2) =
                    // -8.0. A scenario with deltas on one side only has the other sum at 0, so its
                    // value is zero; with a non-negative factor, values are zero or negative.
                    spreadRiskValueMap.put(instrument, spreadRiskValue);
                }

                // This product group's scenario-to-risk map, recorded under its code within the
                // current aggregation group.
                productGroupCodeRangeMap.put(productGroupCode, spreadRiskValueMap);
                // instrumentScenarioMap is keyed by product group code alone, not nested under the
                // aggregation group. It holds the name-sorted instrument to scenario to position
                // delta maps.
                instrumentScenarioMap.put(productGroupCode, sortedInstrumentMap);
            }

            spreadRiskMap.put(aggregationGroupName, productGroupCodeRangeMap);
        }

        // Returns the sorted deltas alongside the three-level risk map of aggregation group,
        // product group code, then scenario to spread risk.
        step2RetDto.instrumentScenarioMap = instrumentScenarioMap;
        step2RetDto.step2RetThreeMap = spreadRiskMap;
        return step2RetDto;
    }
    /**
     * ロング/ショートのデルタを集計します.
     *
     * @param instrumentMap ポジションデルタマップ
     * @param longMap product_group_codeごと、instrumentごとのlongSumIpgcMap
     * @param shortMap product_group_codeごと、instrumentごとのshortSumIpgcMap
     * @param aggregationGroupName AggregationGroup
     */
    private static void accumulateDeltas(
                            Map<String, Map<String, Double>> instrumentMap,
                            Map<String, Double> longMap,
                            Map<String, Double> shortMap,
                            String aggregationGroupName) {

        // Iterates instruments in the caller's map order, which is by name when called from
        // computeSpreadRisk; longMap and shortMap accumulate across all of them.
        for (Entry<String, Map<String, Double>> iEntry : instrumentMap.entrySet()) {
            String instrument = iEntry.getKey();
            // Copied so iteration never touches the grouped structure that is also exposed through
            // instrumentScenarioMap.
            Map<String, Double> bpfUnitMap = new HashMap<>(iEntry.getValue());

            /* ループ：productGroupCodeごとの"instrument_num (instrument種数) * bpf_num (BPF数)"回ループする */
            for (Entry<String, Double> iUnitEntry : bpfUnitMap.entrySet()) {
                // ポジションデルタ
                String scenarioId = iUnitEntry.getKey();
                double positionDelta = iUnitEntry.getValue();
                // LongSumIpg , ShortSumIpg を保持する変数
                double longDelta = 0;
                // Running sums for this scenario start from the values left by earlier
                // instruments, or from 0 the first time the scenario is seen.
                double shortDelta = 0;

                /* longSumIpg shortSumIpg の初期化 */
                boolean isContainLong = longMap.containsKey(scenarioId);
                boolean isContainShort = shortMap.containsKey(scenarioId);

                // LongSumIpg , ShortSumIpg にポジションデルタを加算していく
                if (isContainLong) {
                    // Reading the current sums first lets each instrument add onto the totals of
                    // the instruments before it, per scenario.
                    longDelta = longMap.get(scenarioId).doubleValue();
                }
                if (isContainShort) {
                    shortDelta = shortMap.get(scenarioId).doubleValue();
                }

                /* positionDelta >0 であれば以下を実行する */
                if (positionDelta > 0) {
                    if (LOG.isTraceEnabled()) {
                        StringBuilder traceMessage = new StringBuilder();
                        traceMessage.append("aggregationGroup: ")
                                    .append(aggregationGroupName)
                                    .append("; instrument: ")
                                    .append(instrument)
                                    .append("; positionDelta: ")
                                    .append(positionDelta);
                        LOG.trace(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_TRACE_TR001, traceMessage.toString(), "longDelta: " + longDelta));
                    }

                    // LongSumIpg にポジションデルタを加算していく
                    longDelta = longDelta + positionDelta;

                    if (LOG.isTraceEnabled()) {
                        LOG.trace(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_TRACE_TR002, "longDelta: " + longDelta));
                    }
                }
                /* positionDelta <0 であれば以下を実行する */
                else if (positionDelta < 0) {
                    if (LOG.isTraceEnabled()) {
                        StringBuilder traceMessage = new StringBuilder();
                        traceMessage.append("aggregationGroup: ")
                                    .append(aggregationGroupName)
                                    .append("; instrument: ")
                                    .append(instrument)
                                    .append("; positionDelta: ")
                                    .append(positionDelta);
                        LOG.trace(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_TRACE_TR001, traceMessage.toString(), "shortDelta: " + shortDelta));
                    }

                    // ShortSumIpg にポジションデルタを加算していく
                    shortDelta = shortDelta + positionDelta;

                    if (LOG.isTraceEnabled()) {
                        LOG.trace(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_TRACE_TR002, "shortDelta: " + shortDelta));
                    }
                }
                // 上記以外の場合はなにもしない

                if (!isContainLong) {
                    // Both sums are written back even when only one changed or the delta was zero,
                    // so every scenario seen gets an entry in both maps. put and replace act the
                    // same here because presence was checked before. Example: scenario s1 with
                    // deltas 5, -3 and 2 from three instruments ends with long 7 and short -3.
                    longMap.put(scenarioId, longDelta);
                } else {
                    longMap.replace(scenarioId, longDelta);
                }

                if (!isContainShort) {
                    // Writing the short sum for every scenario is what lets computeSpreadRisk look
                    // up shortMap with each longMap key without meeting a missing entry.
                    shortMap.put(scenarioId, shortDelta);
                } else {
                    shortMap.replace(scenarioId, shortDelta);
                }
            }
        }

    }

}
