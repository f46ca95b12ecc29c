/*
 * Computes NOV in two stages that are called separately. calculateAggregation turns each held
 * instrument's quantity, BPF price and contract size into a floating Type3 value, walks the
 * instrument up its RATIO parent chain so every group on the way lists it, stores the value under
 * the top group in a NovDetails, then sums and rounds up each group's list. calculateSilo merges
 * two such detail trees, sums each silo's Net values or Long plus Short values, rounds the sums
 * up, and builds a second tree of rounded Long/Short values. Both stages add floating values in
 * the order the Sorter returns instrument codes, not in HashMap iteration order.
 */
package jp.co.altario.var.core.nov;

import static jp.co.altario.var.core.enumeration.MessageCode.*;
import static jp.co.altario.var.core.util.PropertyUtil.getMessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.ServiceSystemException;
import jp.co.altario.var.core.risk.Sorter;

import lombok.extern.slf4j.Slf4j;

/** NOV 計算を行う業務クラス. */
@Slf4j
public final class NovCalculatorImpl implements NovCalculator {

    /** 銘柄コードリストのソート業務 **/
    private final Sorter instrumentSorter;

    /**
     * コンストラクタ.<br>
     * 
     * @param instrumentSorter 銘柄コードリストのソート業務
     */
    public NovCalculatorImpl(final Sorter instrumentSorter) {
        // The sorter's only use is ordering instrument codes before the floating sums in both
        // calculate methods.
        this.instrumentSorter = instrumentSorter;
    }

    /**
     * 集約グループ NOV 計算.
     * 
     * @param extractedBpfDto BPF の抽出値（日付・銘柄・価格）
     * @param quantityByInstrumentCode 建玉数量
     * @param ratioDtoByAggregationGroup RATIO テーブル. ratio-key=銘柄コードの集約グループ
     * @param positionType ポジションタイプ
     */
    @Override
    public NovCalcAggregationGroupAndDetailsResult calculateAggregation(final BpfDto extractedBpfDto,
        final Map<String, Long> quantityByInstrumentCode, final Map<String, RatioDto> ratioDtoByAggregationGroup,
        final String positionType) {

        // デバグ開始ログ
        if (log.isDebugEnabled()) {
            // Debug logs are guarded so the input dump below, which walks every input map, is
            // built only when debug is on.
            log.debug(getMessageInfo(ENUM_DEBUG_D0137));
            log.debug(getMessageInfo(ENUM_DEBUG_D0119, toString(extractedBpfDto, quantityByInstrumentCode,
                ratioDtoByAggregationGroup, positionType)));
        }

        // 結果を集計するマップ（key=集約グループ、value=集約グループに属する銘柄コードリスト）
        final Map<String, List<String>> instrumentCodeByAggregationGroup = new HashMap<>();

        // 結果を集計する詳細オブジェクト（銘柄コードごとのNOV算出結果リスト）
        NovDetails<Double> novDetails = new NovDetails<Double>();

        // 合計前の数値を保存するマップ.（key=銘柄コード、value=Type3）
        Map<String, Double> novByInstrumentCode = new HashMap<>();

        // 銘柄コードごとのNOVを算出
        for (Map.Entry<String, Long> quantity : quantityByInstrumentCode.entrySet()) {

            // 銘柄コード
            String instrumentCode = quantity.getKey();

            // 銘柄情報
            BpfInstrumentDto instrument = extractedBpfDto.getBpfInstrumentDtoMap().get(instrumentCode);
            // An instrument code that has a quantity but no BPF instrument entry aborts the whole
            // calculation; nothing partial is returned.
            if (instrument == null) {
                MessageCode msgCd = ENUM_ERROR_E0014;
                // The trailing 1 here and 2 in the price check tell the two failures apart in the
                // log only; both throw the same code with just the instrument code.
                log.error(getMessageInfo(msgCd, instrumentCode, 1));
                throw new ServiceSystemException(Collections.singletonList(new MessageDto(msgCd, instrumentCode)));
            }

            // 数量
            Long qty = quantity.getValue();

            // 価格
            Double priceValue = extractedBpfDto.getBpfPriceMap().get(instrumentCode);
            // A missing price fails the same way as a missing instrument; the check comes after
            // the instrument check, so an instrument missing both reports only the first.
            if (priceValue == null) {
                MessageCode msgCd = ENUM_ERROR_E0014;
                log.error(getMessageInfo(msgCd, instrumentCode, 2));
                throw new ServiceSystemException(Collections.singletonList(new MessageDto(msgCd, instrumentCode)));
            }

            // 集約グループ
            String aggregationGroup = instrument.getAggregationGroup();

            // Type3（オプションのみ：数量 × 価格 × 取引単位、それ以外は 0）
            Double value = instrument.isOption()
                ? qty * priceValue * Double.parseDouble(instrument.getContractSize()) : 0.0;

            // value用マップに保存
            novByInstrumentCode.put(instrumentCode, value);

            // NOVを集約グループに集計していく
            // 集計は最上位の親集約グループまで行う
            propagate(instrumentCode, aggregationGroup, ratioDtoByAggregationGroup, value, positionType,
                instrumentCodeByAggregationGroup, novDetails);
        }

        // 集約グループ単位で集計を行う
        Map<String, Long> novByAggregationGroup =
            instrumentCodeByAggregationGroup
                .entrySet()
                .stream()
                .collect(
                    Collectors.toMap(
                        // key=集約グループ
                        Map.Entry::getKey,
                        // value=銘柄コードリスト
                        entry -> {

                            // 合計
                            Double aggregatedNov =
                                instrumentSorter.sortedCopy(entry.getValue())
                                    .stream()
                                    .mapToDouble(novByInstrumentCode::get)
                                    .reduce(0.0, Double::sum);

                            // ログ合計後のType3を出力
                            if (log.isDebugEnabled()) {
                                // aggregatedNov sums the Type3 of every code listed under this
                                // group, including codes that reached it from child groups; every
                                // listed code was put into novByInstrumentCode before propagate
                                // ran, so the lookup never misses. Example: option 10 × 2.5 ×
                                // "100" gives 2500.0, plus 0.3 from another option gives 2500.3; a
                                // non-option adds 0.0.
                                log.debug(getMessageInfo(ENUM_DEBUG_D0129, aggregatedNov, entry.getKey()));
                            }

                            // 合計後
                            long calcValue = roundUp(aggregatedNov);

                            // ログ合計後のType4を出力
                            if (log.isDebugEnabled()) {
                                // Rounding happens once on the group sum, so 2500.3 becomes 2501
                                // here even if each member would round differently on its own.
                                log.debug(getMessageInfo(ENUM_DEBUG_D0130, calcValue, entry.getKey()));
                            }

                            // 合計後のNOVを返す
                            return calcValue;
                        }));

        // 結果：集約グループ + 詳細情報
        NovCalcAggregationGroupAndDetailsResult result =
            new NovCalcAggregationGroupAndDetailsResult(novByAggregationGroup, novDetails);

        // デバグ終了ログ
        if (log.isDebugEnabled()) {
            log.debug(getMessageInfo(ENUM_DEBUG_D0120, result));
            log.debug(getMessageInfo(ENUM_DEBUG_D0138));
        }

        // novByAggregationGroup has an entry for every group on each instrument's chain, while
        // novDetails holds each value only under the top group of its chain, which calculateSilo
        // treats as the silo.
        return result;
    }

    /**
     * デバグログ用に入力値を文字列化する.
     * 
     * @param extractedBpfDto BPF の抽出値
     * @param quantityByInstrumentCode 建玉数量
     * @param ratioDtoByAggregationGroup RATIO テーブル
     * @param positionType ポジションタイプ
     * @return 入力値の文字列
     */
    private static String toString(final BpfDto extractedBpfDto, final Map<String, Long> quantityByInstrumentCode,
        final Map<String, RatioDto> ratioDtoByAggregationGroup, final String positionType) {

        // 建玉のある銘柄コードのみ出力する
        Set<String> instrumentCodes = quantityByInstrumentCode.keySet();

        // Type0：日付
        String type0 = Optional.ofNullable(extractedBpfDto.getBpfDateDto())
            .map(bpfDate -> "[date=" + bpfDate.getDate() + ", FileType=" + bpfDate.getFileType() + "]")
            .orElse("null");

        // Type1：銘柄
        String type1 = Optional.ofNullable(extractedBpfDto.getBpfInstrumentDtoMap())
            .map(instruments -> instruments.entrySet().stream()
                .filter(entry -> instrumentCodes.contains(entry.getKey()))
                .sorted(Map.Entry.comparingByKey())
                .map(Map.Entry::getValue)
                .map(instrument -> "[InstrumentCode=" + instrument.getInstrumentCode() + ", ContractType="
                    + instrument.getContractType() + ", AggregationGroup=" + instrument.getAggregationGroup()
                    + ", ContractSize=" + instrument.getContractSize() + "]")
                .collect(Collectors.joining(", ", "[", "]")))
            .orElse("null");

        // Type2：価格
        String type2 = Optional.ofNullable(extractedBpfDto.getBpfPriceMap())
            .map(prices -> prices.entrySet().stream()
                .filter(entry -> instrumentCodes.contains(entry.getKey()))
                .sorted(Map.Entry.comparingByKey())
                .map(entry -> "[InstrumentCode=" + entry.getKey() + ", Price=" + entry.getValue() + "]")
                .collect(Collectors.joining(", ", "[", "]")))
            .orElse("null");

        // 建玉数量
        String quantities = quantityByInstrumentCode.entrySet().stream()
            .sorted(Map.Entry.comparingByKey())
            .map(entry -> "[InstrumentCode=" + entry.getKey() + ", Quantity=" + entry.getValue() + "]")
            .collect(Collectors.joining(", ", "[", "]"));

        // RATIO テーブル
        String ratios = ratioDtoByAggregationGroup.entrySet().stream()
            .sorted(Map.Entry.comparingByKey())
            .map(Map.Entry::getValue)
            .map(ratio -> "[AggregationGroup=" + ratio.getAggregationGroup() + ", ParentAggregationGroup="
                + ratio.getParentAggregationGroup() + "]")
            .collect(Collectors.joining(", ", "[", "]"));

        // Only instrument codes that have a quantity are printed, each list sorted by key so the
        // log is stable across runs; a null BPF date, instrument map or price map prints as
        // "null".
        return "BpfDto(extracted)[Type0: " + type0 + ", Type1: " + type1 + ", Type2: " + type2
            + ", quantityByInstrumentCode: " + quantities + ", ratioDtoByAggregationGroup: " + ratios
            + ", positionType: " + positionType + "]";
    }

    /**
     * NOV計算による集約グループ集計を行う.<br>
     * 親集約グループが存在する場合はそちらでも集計する.
     * 
     * @param instrumentCode 銘柄コード
     * @param aggregationGroup 集約グループ
     * @param ratioDtoByAggregationGroup 集約ルールマスタ
     * @param value Type3
     * @param positionType ポジションタイプ
     * @param instrumentCodeByAggregationGroup 商品コードの集約グループ単位集計マップ
     *            （key=集約グループ、value=銘柄コードリスト）
     * @param novDetails 詳細（銘柄コード単位で集約）
     */
    private static void propagate(final String instrumentCode, final String aggregationGroup,
        final Map<String, RatioDto> ratioDtoByAggregationGroup, final Double value, final String positionType,
        final Map<String, List<String>> instrumentCodeByAggregationGroup, final NovDetails<Double> novDetails) {

        // NOVを集約グループに入れていく
        String currentAggregationGroup = aggregationGroup;
        // The loop ends only on reaching a group whose parent is null or empty. Example:
        // instrument X in G1, G1's parent S1, S1's parent empty: X is appended to the lists of G1
        // and S1, and its Type3 is stored in novDetails under S1 only.
        while (true) {
            // NOV集約
            instrumentCodeByAggregationGroup.computeIfAbsent(currentAggregationGroup, k -> new ArrayList<>())
                .add(instrumentCode);

            // 集約ルール（無い場合はエラー）
            RatioDto ratioDto = ratioDtoByAggregationGroup.get(currentAggregationGroup);
            // Every group visited, the top one included, must have a RATIO entry; the code was
            // already appended to this group's list, but the exception discards the whole result.
            if (ratioDto == null) {
                MessageCode msgCd = ENUM_ERROR_E0015;
                log.error(getMessageInfo(msgCd, currentAggregationGroup));
                throw new ServiceSystemException(Collections.singletonList(new MessageDto(msgCd, currentAggregationGroup)));
            }

            // 親集約グループ
            String parentAggregationGroup = ratioDto.getParentAggregationGroup();

            // 親集約グループが存在しない場合は処理終了
            if (parentAggregationGroup == null || parentAggregationGroup.isEmpty()) {

                // 最上位の集約グループ（サイロ）に NOV を格納
                novDetails.add(currentAggregationGroup, instrumentCode, positionType, value);

                // 次の銘柄コードへ処理を移す
                break;

            } else {
                // 一段上の親集約グループに集約するように次ループに移る
                currentAggregationGroup = parentAggregationGroup;
            }
        }
    }

    /**
     * 切り上げ
     * 
     * @param d 値
     * @return 切り上げ結果
     */
    private static long roundUp(final Double d) {
        // Math.ceil rounds toward positive infinity: 2500.3 gives 2501, -2500.3 gives -2500, whole
        // values stay as they are; the cast to long turns NaN into 0 and saturates values beyond
        // the long range.
        return (long) Math.ceil(d);
    }

    /**
     * サイロ NOV 計算.
     * 
     * @param novDetailsAs NOV 詳細（A/S）
     * @param novDetailsHS NOV 詳細（H/S）
     */
    @Override
    public NovCalcSiloAndDetailsResult calculateSilo(final NovDetails<Double> novDetailsAs,
        final NovDetails<Double> novDetailsHS) {

        // サイロ毎の集約NOV開始ログ
        log.info(getMessageInfo(ENUM_INFO_I0003));

        // デバグ開始ログ
        if (log.isDebugEnabled()) {
            // The full merged-input dump is only built when debug logging is enabled.
            log.debug(getMessageInfo(ENUM_DEBUG_D0121, "novDetailsAs=" + novDetailsAs + ", novDetailsHS=" + novDetailsHS));
        }

        // Gets an entry for every silo found in either input.
        Map<String, Long> novBySilo = new HashMap<>();
        // Gets an entry only for silos where at least one instrument carries a Net value.
        Map<String, Long> novForNetBySilo = new HashMap<>();
        // Collects rounded Long/Short values per instrument, only for silos that had at least one
        // instrument without Net.
        NovDetails<Long> novDetail4OutputPotentialNovResult = new NovDetails<Long>();

        // NOV詳細情報
        NovDetails<Double> novDetails = new NovDetails<>();
        // A null input is skipped, so either side may be absent; both null give three empty maps.
        if (novDetailsAs != null) {
            // Silos new to the fresh tree are added by reference, so the H/S entries merged next
            // for the same silo are written into the SiloInstrumentNov and InstrumentNov objects
            // reachable from novDetailsAs.
            novDetails.merge(novDetailsAs);
        }
        if (novDetailsHS != null) {
            // H/S is merged second, so for the same silo, instrument and position type the H/S
            // value replaces the A/S one.
            novDetails.merge(novDetailsHS);
        }

        // サイロ・銘柄コード・ポジションタイプごとのNOVを取り出す
        // サイロごとに計算する
        for (Map.Entry<String, Set<String>> siloEntry : novDetails.getInstrumentCodesBySilo().entrySet()) {

            // Silo
            String siloCode = siloEntry.getKey();

            // 銘柄コードリスト
            List<String> instrumentCodes = instrumentSorter.sortedCopy(siloEntry.getValue());

            // NOV詳細情報
            SiloInstrumentNov<Double> siloNov = novDetails.getSilo(siloCode);

            // Net NOV
            double netNovValue = 0d;

            // Net フラグ
            boolean isNetFlg = false;

            // Gross フラグ
            boolean isGrossFlg = false;

            // 全体 NOV
            double totalNovValue = 0d;

            // サイロ詳細出力結果
            SiloInstrumentNov<Long> siloDetailsForOutputPotentialNovResult = new SiloInstrumentNov<Long>(siloCode);

            // 銘柄コード別NOV
            for (String instrumentCode : instrumentCodes) {

                // Each code in the list comes from this silo's own key set, so the lookup finds an
                // entry.
                InstrumentNov<Double> instrumentNov = siloNov.getInstrumentNov(instrumentCode);
                Map<String, Double> novByPositionType = instrumentNov.novByPositionType;

                // Net がある場合は Net を計算する
                if (novByPositionType.containsKey("Net")) {
                    // Net takes precedence: an instrument with a Net key contributes only that
                    // value, and any Long or Short values it also holds are ignored. Example: Net
                    // 120.4 adds 120.4 to both the total and the Net sum.
                    isNetFlg = true;

                    // Net: Type3
                    double net = novByPositionType.get("Net");

                    // Total NOV
                    totalNovValue = totalNovValue + net;

                    // Net
                    netNovValue = netNovValue + net;

                } else {
                    // Without Net, each side adds its unrounded Type3 (0 when absent) to the silo
                    // total, and each present side is also recorded rounded in the detail output.
                    // Example: Long 10.2 and Short -3.5 add 6.7 to the total and record 11 and -3.
                    isGrossFlg = true;

                    // Gross: Type3
                    totalNovValue =
                        totalNovValue
                            + (accumulateSideNov(instrumentCode, "Long", novByPositionType,
                                siloDetailsForOutputPotentialNovResult)
                            + accumulateSideNov(instrumentCode, "Short", novByPositionType,
                                siloDetailsForOutputPotentialNovResult));
                }
            }

            // ログ（累計後のType3）
            if (log.isDebugEnabled()) {
                log.debug(getMessageInfo(ENUM_DEBUG_D0131, totalNovValue, siloCode));
            }

            // Gross，Net
            long totalNov = roundUp(totalNovValue);

            // ログ（累計後のType4）
            if (log.isDebugEnabled()) {
                // Because the silo total is rounded once, it need not match the rounded details:
                // Long 10.2 and Short -3.5 give 7 here, while the details hold 11 and -3.
                log.debug(getMessageInfo(ENUM_DEBUG_D0132, totalNov, siloCode));
            }

            // Gross，Net NOV
            novBySilo.put(siloCode, totalNov);

            // ログ（Net累計後のType3）
            if (isNetFlg) {
                // The Net sum covers Net instruments only, while the total above also includes
                // gross ones; e.g. Net 120.4 plus gross 6.7 gives a total of 128 and a Net NOV of
                // 121.
                if (log.isDebugEnabled()) {
                    log.debug(getMessageInfo(ENUM_DEBUG_D0133, netNovValue, siloCode));
                }

                // Net NOV
                long netNov = roundUp(netNovValue);

                // ログ（Net累計後のType4）
                if (log.isDebugEnabled()) {
                    log.debug(getMessageInfo(ENUM_DEBUG_D0134, netNov, siloCode));
                }

                // Net NOV
                novForNetBySilo.put(siloCode, netNov);
            }

            // サイロ毎の詳細出力結果
            if (isGrossFlg) {
                // A silo whose instruments all have Net adds no detail entry, so findNov on the
                // result returns empty for it. Each silo is new here, so mergeSilo simply stores
                // it.
                novDetail4OutputPotentialNovResult.mergeSilo(siloDetailsForOutputPotentialNovResult);
            }
        }

        // サイロ毎の集約NOV計算終了ログ
        log.info(getMessageInfo(ENUM_INFO_I0004));

        // 結果格納
        NovCalcSiloAndDetailsResult novResult =
            new NovCalcSiloAndDetailsResult(novBySilo, novForNetBySilo, novDetail4OutputPotentialNovResult);

        // デバグ終了ログ
        if (log.isDebugEnabled()) {
            log.debug(getMessageInfo(ENUM_DEBUG_D0122, novResult));
        }

        // novBySilo and novForNetBySilo hold rounded sums; the details hold each side rounded
        // separately.
        return novResult;
    }

    /**
     * NOV累計.
     * 
     * @param instrumentCode 銘柄コード
     * @param positionType ポジションタイプ
     * @param novByPositionType ポジションタイプ別NOV
     * @param siloDetailsForOutputPotentialNovResult サイロ詳細出力結果
     * @return ポジションタイプのNOV（Type3）、無い場合は 0
     */
    private static double accumulateSideNov(final String instrumentCode, final String positionType,
        final Map<String, Double> novByPositionType,
        final SiloInstrumentNov<Long> siloDetailsForOutputPotentialNovResult) {

        // nov stays 0 for a missing side, so that side adds nothing to the total and records no
        // detail entry.
        double nov = 0d;
        if (novByPositionType.containsKey(positionType)) {
            // Type3
            nov = novByPositionType.get(positionType);

            // デバグログ（Type3）
            if (log.isDebugEnabled()) {
                log.debug(getMessageInfo(ENUM_DEBUG_D0135, nov, instrumentCode, positionType));
            }

            // NOV
            long roundedNov = roundUp(nov);

            // デバグログ（Type4）
            if (log.isDebugEnabled()) {
                log.debug(getMessageInfo(ENUM_DEBUG_D0136, roundedNov, instrumentCode, positionType));
            }

            // サイロ詳細出力結果
            siloDetailsForOutputPotentialNovResult.add(instrumentCode, positionType, roundedNov);
        }

        // The unrounded Type3 is returned so the caller sums unrounded values; only the detail
        // output receives the rounded figure.
        return nov;
    }
}
