/*
 * Computes one discount risk value per aggregation group from per-instrument deltas. calculate
 * first widens step3RetDto's delta map so that each ancestor of a group key, found by cutting the
 * key at underscores, also carries its descendants' instruments. It then scales each group's
 * deltas by the adjustment multiplier of the level that names the group and splits them into long
 * and short sums. The smaller sum and the group's base P&L give a long value. A group with neither
 * a usable multiplier set nor a base P&L gets 0, and a group with only one of them throws
 * ServiceSystemException.
 */
package jp.co.altario.var.core.calculator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.BpfAdjustmultiplierDto;
import jp.co.altario.var.core.dto.Step3RetDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.ServiceSystemException;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ディスカウントリスク計算クラスです。
 */
public final class DiscountRiskCalculator {

    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(DiscountRiskCalculator.class);

    /** DiscountRiskCalculatorインスタンス */
    private static final DiscountRiskCalculator INSTANCE = new DiscountRiskCalculator();

    /**
     * private コンストラクタ。
     */
    private DiscountRiskCalculator() {
    }

    /**
     * インスタンスを取得します。
     *
     * @return DiscountRiskCalculatorインスタンス
     */
    public static DiscountRiskCalculator getInstance() {
        // The methods are static; this instance only lets callers reach them through
        // getInstance().
        return DiscountRiskCalculator.INSTANCE;
    }

    /**
     * ディスカウントリスクを計算します。
     *
     * @param step3RetDto スプレッドリスク計算結果
     * @param bpfAdjustmultiplierDtoMap 調整乗数マスター
     * @param bpfBplMap 基準損益マスター
     * @return ディスカウントリストマップ
     */
    public static Map<String, Long> calculate(Step3RetDto step3RetDto, Map<String, BpfAdjustmultiplierDto> bpfAdjustmultiplierDtoMap, Map<String, Long> bpfBplMap) {
        // Returns a new map on each call, holding one entry for each group of the widened delta
        // map; when any group throws, no map is returned.
        LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0035));
        if (LOGGER.isTraceEnabled()) {
            final StringBuilder logParam = new StringBuilder();
            logParam.append("step3RetDto: ");
            logParam.append(step3RetDto);
            logParam.append("; bpfAdjustmultiplierDtoMap: ");
            logParam.append(bpfAdjustmultiplierDtoMap);
            LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0035, logParam.toString()));
        }

        // 集計グループデルタマップを作成します。
        final Map<String, Map<String, Double>> aggregationGroupDeltaMap = DiscountRiskCalculator.buildGroupMap(step3RetDto);

        // ディスカウントリスクを計算します。
        final Map<String, Long> discountRiskMap = DiscountRiskCalculator.computeGroupRisk(aggregationGroupDeltaMap, bpfAdjustmultiplierDtoMap, bpfBplMap);

        LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0036));
        if (LOGGER.isTraceEnabled()) {
            final StringBuilder logResult = new StringBuilder();
            logResult.append("discountRiskMap: ");
            logResult.append(discountRiskMap);
            LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0036, logResult.toString()));
        }
        return discountRiskMap;
    }

    /**
     * 集計グループデルタマップを作成します。
     *
     * @param step3RetDto スプレッドリスク計算結果
     * @return 集計グループデルタマップ
     */
    private static Map<String, Map<String, Double>> buildGroupMap(final Step3RetDto step3RetDto) {
        // 集計グループデルタマップ
        final Map<String, Map<String, Double>> aggregationGroupDeltaMap = new HashMap<>();

        // 集計グループ毎に指数別デルタを集計したマップを集計グループデルタマップへコピーします。
        final Map<String, Map<String, Double>> minDeltaMap = new HashMap<>(step3RetDto.step3RetMinDeltaMap);
        // The copy is shallow, so the inner instrument maps are those held by step3RetDto, and the
        // code below never edits them: it stores copies or new merged maps instead. Starting from
        // all original keys means a group already present keeps its own instruments and gains
        // those of its descendants.
        aggregationGroupDeltaMap.putAll(minDeltaMap);

        // 集計グループデルタマップを作成します。
        for (final Map.Entry<String, Map<String, Double>> entryMinDeltaMap : minDeltaMap.entrySet()) {
            // 集計グループ集計単位を取得します。
            String aggregationGroup = entryMinDeltaMap.getKey();

            // 指数別デルタマップを取得します。
            final Map<String, Double> minDeltaInstrumentMap = new HashMap<>(entryMinDeltaMap.getValue());

            // 集計グループ集計単位に「_」が存在する場合はループを繰り返します。
            int underscoreIndex = aggregationGroup.lastIndexOf("_");
            // Walks up one key's ancestors by cutting at the last underscore each time, so "A_B_C"
            // visits "A_B" then "A" and stops when no underscore remains. Example: {A_B:{x:1.0},
            // A_C:{y:-2.0}} yields A_B, A_C and A:{x:1.0, y:-2.0}. One copied instrument map may
            // be stored under several ancestors; changes never leak between them because merges
            // build a new map rather than writing into an existing one.
            while (-1 != underscoreIndex) {
                // 集計グループ集計単位から「_」以降の文字列を取り除きます。
                aggregationGroup = aggregationGroup.substring(0, underscoreIndex);

                // 既存の集計グループにマージします。
                if (!aggregationGroupDeltaMap.containsKey(aggregationGroup)) {
                    // 集計グループが存在しない場合、そのまま追加します。
                    aggregationGroupDeltaMap.put(aggregationGroup, minDeltaInstrumentMap);
                } else {
                    // 集計グループが既存の場合、指数別デルタマップに含まれる指数を追加します。
                    final Map<String, Double> marged = new HashMap<>();
                    // Instruments merge by key and are not summed: the descendant's map is applied
                    // last, so its value for a shared instrument wins. A_B:{x:1.0} and A_C:{x:3.0}
                    // leave A with x equal to whichever was visited later in HashMap order, and an
                    // ancestor that had its own x also loses it to the descendant.
                    marged.putAll(aggregationGroupDeltaMap.get(aggregationGroup));
                    marged.putAll(minDeltaInstrumentMap);
                    aggregationGroupDeltaMap.replace(aggregationGroup, marged);
                }

                // 集計グループ集計単位に「_」が存在するか確認します。
                underscoreIndex = aggregationGroup.lastIndexOf("_");
            }
        }
        return aggregationGroupDeltaMap;
    }

    /**
     * 集計グループリスクを計算します。
     *
     * @param aggregationGroupDeltaMap 集計グループデルタマップ
     * @param bpfAdjustmultiplierDtoMap 調整乗数マスター
     * @param bpfBplMap 基準損益マスター
     * @return ディスカウントリストマップ
     */
    private static Map<String, Long> computeGroupRisk(final Map<String, Map<String, Double>> aggregationGroupDeltaMap, final Map<String, BpfAdjustmultiplierDto> bpfAdjustmultiplierDtoMap, final Map<String, Long> bpfBplMap) {
        // ディスカウントリストマップを初期化します。
        final Map<String, Long> discountRiskMap = new HashMap<>();

        // 集計グループリスクを計算します。
        for (final Map.Entry<String, Map<String, Double>> entryAggregationGroupDeltaMap : aggregationGroupDeltaMap.entrySet()) {
            // 集計グループ単位を取得します。
            final String aggregationGroup = entryAggregationGroupDeltaMap.getKey();

            // 指数別デルタマップを取得します。
            final Map<String, Double> minDeltaInstrumentMap = new HashMap<>(entryAggregationGroupDeltaMap.getValue());

            // ロングとショートのデルタの合計値を初期化します。
            double longDelta = 0;
            // Both sums are kept as positive magnitudes: longDelta collects adjusted deltas above
            // zero, shortDelta the absolute values of those below zero, and an adjusted delta of
            // exactly zero goes to neither.
            double shortDelta = 0;

            // 指数のすべてが調整乗数に存在する＝true、
            // 指数のどれかが調整乗数に存在しない＝false
            boolean isAllInstrumentExist = true;

            // 基準損益の存在可否
            // ：存在する場合はtrue、存在しない場合はfalse。
            final boolean isExistBpl = bpfBplMap.containsKey(aggregationGroup);

            // 指数区分でソート
            final Map<String, Double> sortMap = new LinkedHashMap<>();

            // ディスカウントリスク計算指数別のリスク値ログ
            if (LOGGER.isTraceEnabled()) {
                // The instrument loop below stops at the first instrument whose multiplier row is
                // missing, or whose five level groups do not include this group, and clears
                // isAllInstrumentExist. Partial sums from that group are then never used. A group
                // with no instruments keeps the flag true, so it must have a base P&L entry and
                // then yields 0.
                final StringBuilder traceLog = new StringBuilder();
                traceLog.append("aggregationGroup: ");
                traceLog.append(aggregationGroup);
                traceLog.append("; minDeltaInstrumentMap: ");
                traceLog.append(minDeltaInstrumentMap);

                LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR003, traceLog.toString()));
            }

            // 指数区分でソート
            minDeltaInstrumentMap.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEachOrdered(e -> sortMap.put(e.getKey(), e.getValue()));

            // ディスカウントリスク計算指数別のリスク値ログ
            if (LOGGER.isTraceEnabled()) {
                // Instruments are visited in ascending key order, so the floating-point sums are
                // added in the same order on every run, independent of HashMap iteration order.
                final StringBuilder traceLog = new StringBuilder();
                traceLog.append("aggregationGroup: ");
                traceLog.append(aggregationGroup);
                traceLog.append("; minDeltaInstrumentMap: ");
                traceLog.append(sortMap);

                LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR004, traceLog.toString()));
            }

            // 調整乗数ごとに調整後デルタを算出しロング・ショートへ加算します。
            for (final Map.Entry<String, Double> entryMinDeltaInstrument : sortMap.entrySet()) {
                // 指数を取得します。
                final String instrument = entryMinDeltaInstrument.getKey();
                // 指数別デルタを取得します。
                final double instrumentDelta = entryMinDeltaInstrument.getValue();

                // 指数に対応する調整乗数マスタを取得します。
                final BpfAdjustmultiplierDto bpfAdjustmultiplierDto = bpfAdjustmultiplierDtoMap.get(instrument);

                // 調整乗数マスタに指数が存在しない場合、処理を中止します。
                if (null == bpfAdjustmultiplierDto) {
                    // 調整乗数が存在しないフラグを更新します。
                    isAllInstrumentExist = false;

                    // 処理を中止します。
                    break;
                }

                // 調整乗数マスタのいずれの集計グループにも該当しない場合、処理を中止します。
                if (!aggregationGroup.equals(bpfAdjustmultiplierDto.getLevel1AggregationGroup())
                        && !aggregationGroup.equals(bpfAdjustmultiplierDto.getLevel2AggregationGroup())
                        && !aggregationGroup.equals(bpfAdjustmultiplierDto.getLevel3AggregationGroup())
                        && !aggregationGroup.equals(bpfAdjustmultiplierDto.getLevel4AggregationGroup())
                        && !aggregationGroup.equals(bpfAdjustmultiplierDto.getLevel5AggregationGroup())) {
                    // 調整乗数が存在しないフラグを更新します。
                    isAllInstrumentExist = false;

                    // 処理を中止します。
                    break;
                }

                // 調整後デルタ値を算出します。
                double adjustmentDelta = 0;
                // The multiplier comes from the first level, checked from 1 to 5, whose group
                // equals this one; the final else means level 5, since the check above guarantees
                // one of the five matches. The sign of the product, not of the raw delta, decides
                // long or short, so a negative multiplier moves a delta to the other side.
                if (aggregationGroup.equals(bpfAdjustmultiplierDto.getLevel1AggregationGroup())) {
                    adjustmentDelta = bpfAdjustmultiplierDto.getLevel1AdjustmentMultiplier() * instrumentDelta;
                } else if (aggregationGroup.equals(bpfAdjustmultiplierDto.getLevel2AggregationGroup())) {
                    adjustmentDelta = bpfAdjustmultiplierDto.getLevel2AdjustmentMultiplier() * instrumentDelta;
                } else if (aggregationGroup.equals(bpfAdjustmultiplierDto.getLevel3AggregationGroup())) {
                    adjustmentDelta = bpfAdjustmultiplierDto.getLevel3AdjustmentMultiplier() * instrumentDelta;
                } else if (aggregationGroup.equals(bpfAdjustmultiplierDto.getLevel4AggregationGroup())) {
                    adjustmentDelta = bpfAdjustmultiplierDto.getLevel4AdjustmentMultiplier() * instrumentDelta;
                } else {
                    adjustmentDelta = bpfAdjustmultiplierDto.getLevel5AdjustmentMultiplier() * instrumentDelta;
                }

                // ロングとショートのデルタの合計を算出します。
                if (0 < adjustmentDelta) {
                    // 調整後デルタがゼロを超える場合
                    // ロングデルタ値を計算用log出力します。
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog1 = new StringBuilder();
                        traceLog1.append("aggregationGroup: ");
                        traceLog1.append(aggregationGroup);
                        traceLog1.append("; adjustmentDelta: ");
                        traceLog1.append(adjustmentDelta);

                        final StringBuilder traceLog2 = new StringBuilder();
                        traceLog2.append("longDelta: ");
                        traceLog2.append(longDelta);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, traceLog1.toString(), traceLog2.toString()));
                    }

                    // ロングデルタに調整後デルタを加算します。
                    longDelta = longDelta + adjustmentDelta;

                    // ロングデルタ値を計算用log出力します。
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog = new StringBuilder();
                        traceLog.append("longDelta: ");
                        traceLog.append(longDelta);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, traceLog.toString()));
                    }
                } else if (0 > adjustmentDelta) {
                    // 調整後デルタがゼロ未満の場合

                    // ショートデルタ値を計算用log出力します。
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog1 = new StringBuilder();
                        traceLog1.append("aggregationGroup: ");
                        traceLog1.append(aggregationGroup);
                        traceLog1.append("; adjustmentDelta: ");
                        traceLog1.append(adjustmentDelta);

                        final StringBuilder traceLog2 = new StringBuilder();
                        traceLog2.append("shortDelta: ");
                        traceLog2.append(shortDelta);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, traceLog1.toString(), traceLog2.toString()));
                    }

                    // Short deltas are stored as magnitudes, e.g. adjusted deltas of -0.5 and
                    // -0.75 give shortDelta 1.25.
                    shortDelta = shortDelta + Math.abs(adjustmentDelta);

                    // ショートデルタ値を計算用log出力します。
                    if (LOGGER.isTraceEnabled()) {
                        final StringBuilder traceLog = new StringBuilder();
                        traceLog.append("shortDelta: ");
                        traceLog.append(shortDelta);

                        LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, traceLog.toString()));
                    }
                }
            }

            // Two flags decide the outcome: no usable multiplier set and no base P&L gives 0;
            // exactly one of the two present throws; both present computes the value. The base P&L
            // is looked up by the group key itself, so a group that exists only as an ancestor
            // needs its own entry as well.
            if (!isAllInstrumentExist && !isExistBpl) {
                // 指数がすべて存在しない＝false && 基準損益も存在しない＝false の場合は、「ディスカウントリスク = 0」とします。
                discountRiskMap.put(aggregationGroup, 0L);
            } else if ((!isAllInstrumentExist && isExistBpl) || (isAllInstrumentExist && !isExistBpl)) {
                // 指数がすべて存在しない＝false && 基準損益も存在しない＝true の場合はエラー処理とします。
                // 指数がすべて存在しない＝true && 基準損益も存在しない＝false の場合はエラー処理とします。
                LOGGER.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0013));
                // The exception leaves both this method and calculate at once, so groups already
                // placed in discountRiskMap are discarded with it.
                throw new ServiceSystemException(Arrays.asList(new MessageDto(MessageCode.ENUM_ERROR_E0013.toString(), PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0013))));
            } else if (isAllInstrumentExist && isExistBpl) {
                // 指数がすべて存在する＝true && 基準損益も存在する＝true の場合は通常処理とします。
                // 基準損益の取得
                final long bpl = bpfBplMap.get(aggregationGroup);

                // ディスカウントリスク計算 集計グループ、各デルタ計算のログ
                if (LOGGER.isTraceEnabled()) {
                    // Example of the formula below: longDelta 3.0, shortDelta 1.25 and base P&L
                    // 100 give floor(1.25 × 100 × 2) = 250. With base P&L -3 the product is -7.5,
                    // and Math.floor gives -8 because it rounds toward negative infinity. A group
                    // whose deltas lie all on one side has a min of 0 and gets 0.
                    final StringBuilder traceLog1 = new StringBuilder();
                    traceLog1.append("aggregationGroup: ");
                    traceLog1.append(aggregationGroup);
                    traceLog1.append("; longDelta: ");
                    traceLog1.append(longDelta);
                    traceLog1.append("; shortDelta: ");
                    traceLog1.append(shortDelta);
                    traceLog1.append("; basePL: ");
                    traceLog1.append(bpl);

                    final StringBuilder traceLog2 = new StringBuilder();
                    traceLog2.append("discountRisk: ");
                    traceLog2.append(0);

                    LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR007, traceLog1.toString(), traceLog2.toString()));
                }

                // ディスカウントリスクを計算します。
                // ディスカウントリスクの計算式  Math.floor(Min(ロングデルタ, ショートデルタ)×基準損益×2)
                final long discountRisk = (long) Math.floor(Math.min(longDelta, shortDelta) * bpl * 2);

                // ディスカウントリスク計算 集計グループ、ディスカウントリスク計算結果のログ
                if (LOGGER.isTraceEnabled()) {
                    final StringBuilder traceLog = new StringBuilder();
                    traceLog.append("discountRisk: ");
                    traceLog.append(discountRisk);

                    LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR008, traceLog.toString()));
                }

                // ディスカウントリスクマップに追加します。
                discountRiskMap.put(aggregationGroup, discountRisk);
            }
        }
        // Each group of aggregationGroupDeltaMap ends with an entry here, either 0 or the computed
        // value, because the only other outcome is the exception.
        return discountRiskMap;
    }
}
