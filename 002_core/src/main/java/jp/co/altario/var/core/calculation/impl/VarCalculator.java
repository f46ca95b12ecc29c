/*
 * Runs the whole VaR calculation for one AsVarInDto and returns the results as an
 * AsVarCalculationRetDto. convert reads the Net, Long and Short position maps from
 * asPositionDtoMap. The Net map is computed as a single batch, while accumulateSide computes each
 * Long and Short instrument alone, negating Short amounts. Every batch goes through
 * computePositionRisk, which chains the seven collaborators injected in the constructor in a fixed
 * order, from the silo calculation to the final ratio adjustment. Per-aggregation-group totals
 * build up in varRiskBySilo, per-instrument rows in VarRiskDetails and silo details in NovDetails,
 * all three created anew on each convert call.
 */
package jp.co.altario.var.core.calculation.impl;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.b.AggregationStep;
import jp.co.altario.var.core.b.BplCalculator;
import jp.co.altario.var.core.b.DiscountRiskCalculator;
import jp.co.altario.var.core.b.DtoConverter;
import jp.co.altario.var.core.b.ProfileBuilder;
import jp.co.altario.var.core.b.RatioAdjuster;
import jp.co.altario.var.core.b.RiskStep;
import jp.co.altario.var.core.calc.model.ProductGroupRiskCalculationResult;
import jp.co.altario.var.core.calc.model.ScenarioPnlStore;
import jp.co.altario.var.core.calc.model.SpreadRiskCalculationResult;
import jp.co.altario.var.core.risk.VarRiskDetails;
import jp.co.altario.var.core.dto.AsVarCalculationRetDto;
import jp.co.altario.var.core.dto.AsVarInDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.nov.NovCalcAggregationGroupAndDetailsResult;
import jp.co.altario.var.core.nov.NovCalculator;
import jp.co.altario.var.core.nov.NovDetails;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * AsVar算出計算処理を行う。
 * <ol>
 *   <li>AsVar算出計算のオーケストレーション</li>
 *   <li>ConvertDto（VaR算出計算への入力値（VaR）→ VaR算出計算結果（VaR））</li>
 * </ol>
 */
@Slf4j
public final class VarCalculator implements DtoConverter {

    /** サイロ計算 */
    private final NovCalculator siloCalculator;

    /** 保証金所要額計算 */
    private final BplCalculator pnlCalculator;

    /** 累積デルタ計算 */
    private final RiskStep deltaCalculator;

    /** センシティビティ計算 */
    private final ProfileBuilder sensitivityCalculator;

    /** コンポーネントリスク集約計算 */
    private final AggregationStep riskAggregator;

    /** 調整乗数計算 */
    private final DiscountRiskCalculator adjustMultiplierCalculator;

    /** 調整計算 */
    private final RatioAdjuster ratioApplier;

    /**
     * AsVar算出計算のオーケストレーションコンストラクタ。
     */
    public VarCalculator(final NovCalculator siloArg,
                         final BplCalculator plArg,
                         final RiskStep deltaArg,
                         final ProfileBuilder sensitivityArg,
                         final AggregationStep compositionArg,
                         final DiscountRiskCalculator adjustmentArg,
                         final RatioAdjuster applicatorArg) {

        // The seven collaborators are stored as given and used only inside computePositionRisk.
        // Nothing here checks them for null, so a null one fails only once computePositionRisk
        // reaches it.
        siloCalculator               = siloArg;
        pnlCalculator                = plArg;
        deltaCalculator              = deltaArg;
        sensitivityCalculator        = sensitivityArg;
        riskAggregator               = compositionArg;
        adjustMultiplierCalculator   = adjustmentArg;
        ratioApplier                 = applicatorArg;
    }

    /**
     * AsVar算出計算を実行する
     *
     * @param asVarInDto   AsVar算出入力DTO
     * @return   AsVar算出計算結果DTO
     */
    @Override
    public final AsVarCalculationRetDto convert(final AsVarInDto asVarInDto) {

        // 戻り値AsVar算出計算結果DTO
        final AsVarCalculationRetDto asVarCalculationRetDto = new AsVarCalculationRetDto();

        // VaR算出計算の結果
        // 1. varRiskBySiloの作成
        final Map<String, Long> varRiskBySilo = new HashMap<>();

        // 2. varRiskDetailsの作成
        // key1 アグリゲーショングループ
        // key2 単位証券・"*"
        // key3 "Long"・"Short"・"Net"
        // value3 個別リスク
        // Netの場合、key2に*を入れる
        final VarRiskDetails varRiskDetails = new VarRiskDetails();

        // 3. novDetailsの作成
        final NovDetails<Double> novDetails = new NovDetails<>();

        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0007));
        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR009, new StringBuilder()
                    .append("bpfDto: ")
                    .append(asVarInDto.bpfDto)
                    .append("; ")
                    .append("varPfDto: ")
                    .append(asVarInDto.varPfDto)
                    .append("; ")
                    .append("asPositionDtoMap: ")
                    .append(asVarInDto.asPositionDtoMap)
                    .toString(), new StringBuilder()
                    .append("asVarCalculationRetDto: ")
                    .append(asVarCalculationRetDto)
                    .toString()));
        }

        //「Net」の場合
        final Map<String, Long> netPositionMap = asVarInDto.asPositionDtoMap.get("Net");

        // Any of the three sides may be absent: a missing Net map skips the Net step, and
        // accumulateSide does nothing for a null Long or Short map. asPositionDtoMap itself must
        // not be null.
        final Map<String, Long> longPositionMapArg = asVarInDto.asPositionDtoMap.get("Long");

        final Map<String, Long> shortPositionMapArg = asVarInDto.asPositionDtoMap.get("Short");

        final BpfDto bpfDto = asVarInDto.bpfDto;

        // bpfDto holds the instrument parameters and the scenario PnL, delta and multiplier maps
        // that every computePositionRisk call reads. varPfDto supplies the ratio map used by the
        // silo and adjustment steps.
        final VarPfDto varPfDto = asVarInDto.varPfDto;

        // 1. Netマップ
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0084));
        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0084, new StringBuilder()
                    .append("netPositionMap: ")
                    .append(netPositionMap)
                    .append("; ")
                    .append("varRiskBySilo: ")
                    .append(varRiskBySilo)
                    .toString()));
        }

        // Net positions go in as one map, so all Net instruments are computed together in a single
        // pass. computePositionRisk fills the still-empty varRiskBySilo directly, rather than a
        // temporary map as the Long and Short steps use.
        if (netPositionMap != null) {

            // １．そのNetマップ(key1：instrumentId, value1：建玉)に対して、VaR算出を行う。
            // 結果はvarRiskBySilo（key1：aggregationGroup, value1：saRisk）とnovDetailsに格納される
            computePositionRisk(
                    bpfDto,
                    varPfDto,
                    netPositionMap,
                    varRiskBySilo,
                    novDetails,
                    "Net");

            // ２．varRiskDetailsの単位証券に*、区分にNetを入れる
            varRiskBySilo.forEach((key,value)-> {
                // Runs before the Long and Short steps, so varRiskBySilo still holds Net amounts
                // only, and each Net row records the group's whole Net risk under instrument "*".
                varRiskDetails.addVarRisk(key, "*", "Net", value);
            });
        }

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0085));
        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0085, new StringBuilder()
                    .append("varRiskBySilo: ")
                    .append(varRiskBySilo)
                    .toString()));
        }

        // 3. longPositionMapの集計
        accumulateSide(
                longPositionMapArg,
                varRiskBySilo,
                asVarInDto.bpfDto,
                asVarInDto.varPfDto,
                varRiskDetails,
                novDetails,
                "Long");

        // 4. shortPositionの集計
        accumulateSide(
                shortPositionMapArg,
                varRiskBySilo,
                asVarInDto.bpfDto,
                asVarInDto.varPfDto,
                varRiskDetails,
                novDetails,
                "Short");

        // 5. varCalcRetDto.varRiskBySiloの作成
        asVarCalculationRetDto.varRiskBySilo = varRiskBySilo;

        // 6. varCalcRetDto.varRiskDetailsの作成
        asVarCalculationRetDto.varRiskDetails = varRiskDetails;

        // 7. varCalcRetDto.novDetailsの作成
        asVarCalculationRetDto.novDetails = novDetails;

        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0008));
        if (log.isTraceEnabled()) {
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010, new StringBuilder()
                    .append("asVarCalculationRetDto: ")
                    .append(asVarCalculationRetDto)
                    .toString()));
        }

        // The returned DTO holds the same map and detail objects filled above; all three are
        // created per call, so results from separate calls never mix.
        return asVarCalculationRetDto;
    }

    /**
     * Long/Short共通集計処理
     *
     * @param positionMapArg   単位証券ごとのLongまたはShortのポジション
     * @param varRiskBySiloArg   VaR算出計算結果：VaR
     * @param bpfDto   VaRパラメータ
     * @param varPfDto   オカレンスデータ
     * @param varRiskDetailsArg   VaR算出計算結果：個別リスク
     * @param novDetails   VaR算出計算結果：保有有価証券リスク集計
     * @param side   処理区分（Long or Short）
     */
    private void accumulateSide(
            final Map<String, Long> positionMapArg,
            final Map<String, Long> varRiskBySiloArg,
            final BpfDto bpfDto,
            final VarPfDto varPfDto,
            final VarRiskDetails varRiskDetailsArg,
            final NovDetails<Double> novDetails,
            final String side) {

        // Debug and trace messages pick the Long or Short code from side; any value other than
        // "Long" takes the Short codes.
        if (log.isDebugEnabled()) {
            String positionMap = "Long".equals(side) ? "longPositionMap" : "shortPositionMap";
            log.debug(PropertyUtil.getMessageInfo(
                    "Long".equals(side)
                            ? MessageCode.ENUM_DEBUG_D0086
                            : MessageCode.ENUM_DEBUG_D0088));
            if (log.isTraceEnabled()) {
                log.trace(PropertyUtil.getMessageInfo(
                        "Long".equals(side)
                                ? MessageCode.ENUM_TRACE_T0086
                                : MessageCode.ENUM_TRACE_T0088),
                        positionMap + ": " + positionMapArg + "; " + "varRiskBySilo: " + varRiskBySiloArg);
            }
        }

        // LongまたはShortマップが無い場合は集計しない
        if (positionMapArg != null) {
            // Each instrument is computed on its own in a one-entry map, so no other instrument
            // shares its calculation. The Long amount is used as given and any other side is
            // negated, so a Short position of 4 is passed as -4.
            for (Map.Entry<String, Long> positionMapEntry : positionMapArg.entrySet()) {

                // 当該単位証券1件分のポジションマップ
                final Map<String, Long> positionLSMap = new HashMap<String, Long>();
                // 計算結果を受け取るマップ
                final Map<String, Long> saRiskLSMap   = new HashMap<String, Long>();

                // key1：単位証券; value1：LongならLongPositionの値、ShortならShortPositionの値×-1
                positionLSMap.put(positionMapEntry.getKey(),
                        "Long".equals(side)
                        ? (long) positionMapEntry.getValue()
                        : (long) positionMapEntry.getValue() * -1);

                // １．そのLongまたはShortマップ(key1：instrumentId, value1：建玉)に対して、VaR算出を行う。
                // 結果はsaRiskLSMap（key1：aggregationGroup, value1：saRisk）とnovDetailsに格納される
                computePositionRisk(
                        bpfDto ,
                        varPfDto ,
                        positionLSMap ,
                        saRiskLSMap,
                        novDetails ,
                        side);

                //Mapの中身は、一つのみ。配列の最初の要素をキーとする。
                String saLevelKey3                              = saRiskLSMap.keySet().toArray()[0].toString();
                // Only the first key of saRiskLSMap is read, so the one-instrument result is
                // expected to name exactly one aggregation group. An empty result throws
                // ArrayIndexOutOfBoundsException at toArray()[0], and any further keys are
                // ignored.
                long   varRisk                                  = saRiskLSMap.get(saLevelKey3);
                // The instrument code comes from the position entry, not from the result, so the
                // detail row names the instrument that was computed.
                String instrumentCode                           = positionMapEntry.getKey();

                //４．varRiskBySiloを作成
                if(varRiskBySiloArg.containsKey(saLevelKey3)) {
                    // 既にキーが存在する場合はすでにある値にvarRiskを加算したものをセット
                    long sumVarRisk =  varRiskBySiloArg.get(saLevelKey3);
                    if (log.isTraceEnabled()) {
                        log.trace(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_TRACE_TR001,
                                new StringBuilder()
                                        .append("loop Key1: ")
                                        .append(instrumentCode)
                                        .append("; ")
                                        .append("loop Key2: ")
                                        .append(saLevelKey3)
                                        .append("; ")
                                        .append("varRisk: ")
                                        .append(varRisk)
                                        .append("; ")
                                        .append("sumVarRisk: ")
                                        .append(sumVarRisk)
                                        .toString()));
                    }

                    // 加算
                    sumVarRisk += varRisk;

                    if (log.isTraceEnabled()) {
                        log.trace(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_TRACE_TR002,
                                new StringBuilder()
                                        .append("sumVarRisk: ")
                                        .append(sumVarRisk)
                                        .toString()));
                    }

                    // Adds the side's risk onto what the aggregation group already holds from Net
                    // or earlier instruments, so Net 500 plus Long 120 gives 620; a group seen for
                    // the first time starts at varRisk. The detail row added next keeps the
                    // instrument's own amount, not this sum.
                    varRiskBySiloArg.replace(saLevelKey3, sumVarRisk);
                } else {
                    // キーが存在しない場合はvarRiskをそのままセット
                    varRiskBySiloArg.put(saLevelKey3, varRisk);
                }

                //３．varRiskDetailsを作成
                varRiskDetailsArg.addVarRisk(saLevelKey3, instrumentCode, side, varRisk);
            }
        }
        // Closing messages follow the same Long or Short choice and dump the running varRiskBySilo
        // at trace level.
        if (log.isDebugEnabled()) {
            log.debug(PropertyUtil.getMessageInfo(
                    "Long".equals(side) ? MessageCode.ENUM_DEBUG_D0087 : MessageCode.ENUM_DEBUG_D0089));
            if (log.isTraceEnabled()) {
                log.trace(PropertyUtil.getMessageInfo(
                        "Long".equals(side) ? MessageCode.ENUM_TRACE_T0087 : MessageCode.ENUM_TRACE_T0089,
                        "varRiskBySilo: " + varRiskBySiloArg));
            }
        }
    }

    /**
     * LongまたはShortのPositionに対して、サイロ計算、保証金所要額計算、累積デルタ計算、センシティビティ計算、リスク集約計算、および調整計算を実施する。
     * 引数で受け取った各マップに計算結果がputされる。
     *
     * @param bpfDtoArg   VaRパラメータ
     * @param varPfDtoArg   オカレンスデータ
     * @param positionMapArg   LongまたはShortマップ
     * @param saRiskMap   VaRリスク額マップ
     * @param novDetails   サイロ計算結果の明細
     * @param side   処理区分（Net or Long or Short）
     */
    private void computePositionRisk(
            final BpfDto bpfDtoArg,
            final VarPfDto varPfDtoArg,
            final Map<String, Long> positionMapArg,
            final Map<String, Long> saRiskMap,
            final NovDetails<Double> novDetails,
            final String side) {

        // １．サイロ計算
        final NovCalcAggregationGroupAndDetailsResult aggregationGroupNovResult = siloCalculator.calculateAggregation(
                bpfDtoArg, positionMapArg, varPfDtoArg.getAsRatioDtoMap(), side);

        // Steps run in data order: the silo result feeds NovDetails and the aggregation step,
        // while PnL and cumulative delta together feed the sensitivity profile. That profile then
        // feeds both aggregation and the multiplier step. Nothing is put into saRiskMap here
        // directly; it is handed to aggregate and then to adjust, which receives it in the slot
        // RiskAggregator fills with rolled-up totals. NovDetails is merged on every call, so Net,
        // Long and Short details all collect in one object.
        novDetails.merge(aggregationGroupNovResult.novDetails);

        // ２．保証金所要額計算
        final ScenarioPnlStore<Long> pl = pnlCalculator.computeBpl(
                bpfDtoArg.getBpfInstrumentDtoMap(), bpfDtoArg.getBpfAsplPnlDoubleMap(), positionMapArg);

        // ３．累積デルタ計算
        final SpreadRiskCalculationResult cumulativeDelta = deltaCalculator.compute(
                bpfDtoArg.getBpfInstrumentDtoMap(),
                bpfDtoArg.getBpfAsplDeltaDoubleMap(),
                bpfDtoArg.getBpfSfrMap(),
                positionMapArg);

        // ４．センシティビティ計算
        final ProductGroupRiskCalculationResult riskProfile = sensitivityCalculator.build(
                pl, cumulativeDelta, bpfDtoArg.getBpfInstrumentDtoMap(), positionMapArg);

        // ５．リスク集約計算
        final Map<String,Long> adjustMap = riskAggregator.aggregate(riskProfile, saRiskMap, aggregationGroupNovResult.novByAggregationGroup);

        // ６．調整乗数計算
        final Map<String, Long> adjustMultiplierReplacementValueMap = adjustMultiplierCalculator.calculate(
                riskProfile,
                bpfDtoArg.getBpfAdjustmultiplierDtoMap(),
                bpfDtoArg.getBpfBplMap(),
                bpfDtoArg.getBpfInstrumentDtoMap(),
                bpfDtoArg.getAggregationToUpperLevelAdjustMultiplierMap()
        );

        // ７．調整計算
        ratioApplier.adjust(adjustMap, adjustMultiplierReplacementValueMap,
                saRiskMap, varPfDtoArg.getAsRatioDtoMap());
    }
}
