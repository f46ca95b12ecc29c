/*
 * Computes historical-simulation VAR risk per silo from net, long and short positions by
 * instrument, along with merged NOV statistics. calculate reads the three position maps from the
 * input. Net positions for all instruments go through calculateSiloRisk in one call. Long and
 * short positions go through it one instrument at a time, and short positions have their sign
 * flipped first. Each calculateSiloRisk call runs the injected components in a fixed chain: NOV
 * aggregation, historical simulation, mapping to scenario P&L per aggregation group, stress
 * simulation, stress adjustment, scenario risk aggregation, then silo aggregation. All three steps
 * write into one shared silo map and one VarRiskDetails, and long and short risk are added onto
 * the net totals.
 */
package jp.co.altario.var.core.hsvar;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.risk.VarRiskDetails;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.HsVarCalculationRetDto;
import jp.co.altario.var.core.dto.HsVarInDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.dto.VarPfVarDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.nov.NovCalcAggregationGroupAndDetailsResult;
import jp.co.altario.var.core.nov.NovCalculator;
import jp.co.altario.var.core.nov.NovDetails;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * ヒストリカルシミュレーション法でのVARリスク算出クラス。
 */
@Slf4j
public final class HsVarCalculator implements VarCalculator {

    // ------------------------------------------------------ instance fields

    // NOV算出ロジック
    private final NovCalculator riskEngine;

    // Historicalシミュレーター
    private final HistoricalSimulator historicalSimulator;

    // リスクのシロ毎マッピングロジック
    private final SiloRiskMapper silosMapper;

    // ストレスシミュレーター
    private final StressSimulator stressSimulator;

    // ストレス計算ロジック
    private final RiskAdjuster riskAdjuster;

    // シナリオ集約ロジック
    private final ScenarioRiskAggregator scenarioRiskAggregator;

    // VaR集約ロジック
    private final RiskAggregator riskAggregator;

    // ------------------------------------------------------ constructor

    /**
     * コンストラクタ。
     *
     * @param riskEngine NOV算出ロジック
     * @param historicalSimulator Historicalシミュレーター
     * @param silosMapper  リスクのシロ毎マッピングロジック
     * @param stressSimulator ストレスシミュレーター
     * @param riskAdjuster ストレス計算ロジック
     * @param scenarioRiskAggregator シナリオ集約ロジック
     * @param riskAggregator VAR集約戦略
     */
    public HsVarCalculator(
            final NovCalculator riskEngine,
            final HistoricalSimulator historicalSimulator,
            final SiloRiskMapper silosMapper,
            final StressSimulator stressSimulator,
            final RiskAdjuster riskAdjuster,
            final ScenarioRiskAggregator scenarioRiskAggregator,
            final RiskAggregator riskAggregator) {

        // Every collaborator is stored as given, without a null check. calculateSiloRisk calls all
        // seven on every run, so each one must be non-null.
        this.riskEngine = riskEngine;
        this.historicalSimulator = historicalSimulator;
        this.silosMapper = silosMapper;
        this.stressSimulator = stressSimulator;
        this.riskAdjuster = riskAdjuster;
        this.scenarioRiskAggregator = scenarioRiskAggregator;
        this.riskAggregator = riskAggregator;
    }

    // ------------------------------------------------------ methods

    /**
     * VAR計算本処理。
     *
     * @param hsVarInDto
     *            入力値Dto
     * @return ヒストリカルシミュレーション法でのVAR計算結果Dto
     */
    @Override
    public HsVarCalculationRetDto calculate(final HsVarInDto hsVarInDto) {

        // The result DTO, the silo risk map and the detail record are created once here. The net,
        // long and short steps then all write into them.
        final HsVarCalculationRetDto hsVarCalculationRetDto = new HsVarCalculationRetDto();
        final Map<String, Long> varRiskBySilo = new HashMap<String, Long>();
        final VarRiskDetails hsVarRiskDetails = new VarRiskDetails();
        // A position map stays null when the input has no entry for that type. The matching step
        // then skips its work and returns a freshly built NovDetails.
        Map<String, Long> netPositionsByInstrumentCode = null;
        Map<String, Long> longPositionsByInstrumentCode = null;
        Map<String, Long> shortPositionsByInstrumentCode = null;

        // ログ出力
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0005));

        // 変数値をトレースログ出力する。
        if (log.isTraceEnabled()) {
            String inputValues = "bpfDto: " + hsVarInDto.bpfDto
                    + "; varPfDto: " + hsVarInDto.varPfDto
                    + "; hsPositionsByInstCodeByPositionType: " + hsVarInDto.positionsByInstCodeByPositionType;

            String outputValues = "hsVarCalculationRetDto: " + hsVarCalculationRetDto;

            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR009, inputValues, outputValues));
        }

        // 変数
        BpfDto bpfDto = hsVarInDto.bpfDto;
        VarPfDto varPfDto = hsVarInDto.varPfDto;
        // Only the keys "Net", "Long" and "Short" are read from this map, so entries under any
        // other key are ignored.
        Map<String, Map<String, Long>> hsPositionsByInstCodeByPositionType = hsVarInDto.positionsByInstCodeByPositionType;

        // ネットポジションより金融商品コードと建玉（OIまたはVOL）を取得する
        netPositionsByInstrumentCode = hsPositionsByInstCodeByPositionType
                .get("Net");

        // ロングポジションより金融商品コードと建玉（OIまたはVOL）を取得する
        longPositionsByInstrumentCode = hsPositionsByInstCodeByPositionType
                .get("Long");

        // ショートポジションより金融商品コードと建玉（OIまたはVOL）を取得する
        shortPositionsByInstrumentCode = hsPositionsByInstCodeByPositionType
                .get("Short");


        // メソッドの開始ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0084));
        if (log.isTraceEnabled()) {
            String logMessage = "netPositionsByInstrumentCode: " + netPositionsByInstrumentCode
                    + "; varRiskBySilo: " + varRiskBySilo;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0084, logMessage));
        }

        // Starts empty and becomes the combined NOV statistics for the run. Net statistics are
        // merged into it below, and long and short statistics are merged after their steps.
        NovDetails<Double> netNovDetails = new NovDetails<>();

        // ネットポジションが存在する時に処理する
        if (netPositionsByInstrumentCode != null) {
            // HSのVARリスク算出
            HsVarResult hsRetValue = this.calculateSiloRisk(
                    netPositionsByInstrumentCode, bpfDto,
                    varPfDto, "Net");
            // Net positions of all instruments are evaluated together, and every silo in the
            // result is kept. varRiskBySilo is still empty at this point, so putAll simply copies
            // the net totals. Net must therefore run before long and short, because running it
            // afterwards would overwrite their sums. The detail record files net risk under the
            // instrument "*" because it is one combined figure per silo.
            Map<String, Long> calcResult = hsRetValue.riskBySilo;

            // Net用のシロ毎データを追加
            varRiskBySilo.putAll(calcResult);

            // 計算結果をVARリスク詳細に追加
            calcResult.forEach((silo, netRisk) ->
                hsVarRiskDetails.addVarRisk(
                        silo,
                        "*",
                        "Net",
                        netRisk
                )
            );

            // 算出したNOV統計量を格納
            netNovDetails.merge(hsRetValue.novDetails);
        }

        // メソッドの終了ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0085));
        if (log.isTraceEnabled()) {
            String logMessage = "varRiskBySilo: " + varRiskBySilo;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0085, logMessage));
        }

        // ロングポジションのVARリスクを算出する
        final NovDetails<Double> longNovDetails = calculateLongRisk(longPositionsByInstrumentCode, bpfDto, varPfDto, varRiskBySilo, hsVarRiskDetails);

        // ショートポジションのVARリスクを算出する
        final NovDetails<Double> shortNovDetails = calculateShortRisk(shortPositionsByInstrumentCode, bpfDto, varPfDto, varRiskBySilo, hsVarRiskDetails);

        // ポジション種別毎のNOV統計値をマージ
        netNovDetails.merge(longNovDetails).merge(shortNovDetails);

        // ヒストリカルシミュレーション法でのVAR計算ロジックの処理結果をセットする
        hsVarCalculationRetDto.varRiskBySilo = varRiskBySilo;
        // varRiskBySilo now holds, per silo, net risk plus each long and short instrument's risk.
        // For example, net A=100, long X in A=30 and short Y in B=20 give A=130 and B=20.
        hsVarCalculationRetDto.varRiskDetails = hsVarRiskDetails;
        // netNovDetails is the object that the long and short statistics were merged onto, so it
        // is stored as the run's NOV statistics.
        hsVarCalculationRetDto.novDetails = netNovDetails;

        // ログ出力
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0006));

        // 変数値をトレースログ出力する。
        if (log.isTraceEnabled()) {
            String outputValues = "hsVarCalculationRetDto: " + hsVarCalculationRetDto;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010, outputValues));
        }

        // ヒストリカルシミュレーション法でのVAR計算結果を戻す
        return hsVarCalculationRetDto;
    }

    /**
     * ロングポジションのVAR計算。
     *
     * @param longPositionsByInstrumentCode
     *            金融商品コード別ロングポジション
     * @param bpfDto
     *            BPFDto
     * @param varPfDto
     *            VAR-PFDto
     * @param varRiskBySilo
     *            シロ毎のVARリスク
     * @param varRiskDetails
     *            VARリスク詳細
     * @return ロングポジションのNOV統計量
     */
    private NovDetails<Double> calculateLongRisk(
            final Map<String, Long> longPositionsByInstrumentCode,
            final BpfDto bpfDto, final VarPfDto varPfDto,
            final Map<String, Long> varRiskBySilo, final VarRiskDetails varRiskDetails) {

        // メソッドの開始ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0086));
        if (log.isTraceEnabled()) {
            String logMessage = "longPositionsByInstrumentCode: " + longPositionsByInstrumentCode
                    + "; varRiskBySilo: " + varRiskBySilo;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0086, logMessage));
        }

        // ロングポジションのNOV統計量
        NovDetails<Double> novDetails = new NovDetails<>();

        // ロングポジションが存在する時に処理する
        if (longPositionsByInstrumentCode != null) {
            // ロングポジション存在の時に、各VAR計算実行

            // 変数
            String longInstrumentCd = null;
            // These locals are reused across loop iterations. hsVarRisk and totaledHsVarRisk are
            // set and read only inside the branch where the silo already exists, so no instrument
            // reads a value left over from a previous one.
            String silo = null;
            long longPosition = 0;
            long longHsVarRisk = 0;
            long hsVarRisk = 0;
            long totaledHsVarRisk = 0;

            // 金融商品コード別ロングポジションに格納されているコードとポジションをループで回す
            for (Map.Entry<String, Long> entry : longPositionsByInstrumentCode.entrySet()) {
                longInstrumentCd = entry.getKey();
                // The Long value is unboxed, so a null position for an instrument throws
                // NullPointerException here.
                longPosition = entry.getValue();

                // ポジション格納用Mapの生成
                Map<String, Long> hsLongInstrumentCodeByPosition = new HashMap<String, Long>();
                // ループで回っているコードと建玉情報をポジション格納用に追加する
                hsLongInstrumentCodeByPosition.put(longInstrumentCd, longPosition);
                // HSのVARリスク算出
                HsVarResult hsRetValue = this.calculateSiloRisk(
                        hsLongInstrumentCodeByPosition, bpfDto, varPfDto,
                        "Long");
                // Each instrument is evaluated alone as a one-entry position map, so its silo risk
                // and NOV statistics reflect that instrument only.
                Map<String, Long> calcResult = hsRetValue.riskBySilo;
                // ロングNOV統計量も集計
                novDetails.merge(hsRetValue.novDetails);

                // 算出結果の先頭のシロとVARリスクを取得する
                silo = calcResult.keySet().iterator().next();
                // Only the first key in calcResult's iteration order is used, and risk for any
                // further silo in the result is not added. calcResult must be non-empty, or
                // iterator().next() throws NoSuchElementException.
                longHsVarRisk = calcResult.get(silo);

                // Long risk is added to whatever the silo already holds, whether from net or from
                // earlier long instruments. For example, a stored 100 plus a long risk of 30 gives
                // 130. A silo not yet present starts with this instrument's risk.
                if (varRiskBySilo.containsKey(silo)) {
                    // すでに格納されているキーが存在する時は過去のVARとの加算を行う

                    // 格納済みのVARリスクを取得
                    hsVarRisk = varRiskBySilo.get(silo);

                    // in:ロングHSのVARリスク,hsVarRisk:すでに格納されたHSのVARリスク out:totaledHsVarRisk:VARリスクの足し算

                    // トレースログを出力する。
                    if (log.isTraceEnabled()) {
                        String inputValues = "loop Key1: " + longInstrumentCd
                                + "; loop Key2: " + silo
                                + "; longHsVarRisk: " + longHsVarRisk + "; hsVarRisk: " + hsVarRisk;

                        String outputValues = "totaledHsVarRisk: " + 0;

                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
                    }

                    totaledHsVarRisk = longHsVarRisk + hsVarRisk;
                    // out:totaledHsVarRisk:VARリスクの足し算結果

                    // トレースログを出力する。
                    if (log.isTraceEnabled()) {
                        String outputValues = "totaledHsVarRisk: " + totaledHsVarRisk;
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));
                    }

                    // 集約した結果を格納する
                    varRiskBySilo.replace(silo, totaledHsVarRisk);
                } else {
                    // 初期格納する

                    // VARリスクをVAR格納Dtoに格納
                    varRiskBySilo.put(silo, longHsVarRisk);
                }

                // VARリスクを詳細VARリスクDtoに格納
                varRiskDetails.addVarRisk(
                        silo,
                        longInstrumentCd,
                        "Long",
                        longHsVarRisk);
            }
        }

        // メソッドの終了ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0087));
        if (log.isTraceEnabled()) {
            String logMessage = "varRiskBySilo: " + varRiskBySilo;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0087, logMessage));
        }

        // Returned so that calculate can merge the long statistics into the run's combined
        // statistics.
        return novDetails;
    }

    /**
     * ショートポジションのVAR計算。
     *
     * @param shortPositionsByInstrumentCode
     *            金融商品コード別ショートポジション
     * @param bpfDto
     *            BPFDto
     * @param varPfDto
     *            VARPFDto
     * @param varRiskBySilo
     *            シロ毎のVARリスク
     * @param hsVarRiskDetails
     *            VARリスク詳細
     * @return ショートポジションのNOV統計量
     */
    private NovDetails<Double> calculateShortRisk(
            final Map<String, Long> shortPositionsByInstrumentCode,
            final BpfDto bpfDto, final VarPfDto varPfDto,
            final Map<String, Long> varRiskBySilo, final VarRiskDetails hsVarRiskDetails) {

        // メソッドの開始ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0088));
        if (log.isTraceEnabled()) {
            String logMessage = "shortPositionsByInstrumentCode: " + shortPositionsByInstrumentCode
                    + "; varRiskBySilo: " + varRiskBySilo;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0088, logMessage));
        }

        // ショートポジションのNOV統計量
        final NovDetails<Double> novDetailsShort = new NovDetails<>();

        // ショートポジションが存在する時に処理する
        if (shortPositionsByInstrumentCode != null) {
            // ショートポジション存在の時に、各VAR計算実行

            // 変数
            String shortInstrumentCd = null;
            String silo = null;
            long shortPosition = 0;
            long shortHsVarRisk = 0;
            long hsVarRisk = 0;
            long totaledHsVarRisk = 0;

            // 金融商品コード別ショートポジションに格納されているコードとポジションをループで回す
            for (Map.Entry<String, Long> entry : shortPositionsByInstrumentCode.entrySet()) {
                shortInstrumentCd = entry.getKey();
                // Unboxed as in the long step, so a null position throws here. The value is
                // negated before evaluation, so a short of 5 is simulated as a position of -5.
                shortPosition = entry.getValue();

                // ポジション格納用Mapの生成
                Map<String, Long> hsShortInstrumentCodeByPosition = new HashMap<String, Long>();
                // ループで回っているコードと建玉情報をポジション格納用に追加する（ショートの場合は符号を反転する）
                hsShortInstrumentCodeByPosition.put(shortInstrumentCd, -shortPosition);
                // HSのVARリスク算出
                HsVarResult hsRetValue = this.calculateSiloRisk(
                        hsShortInstrumentCodeByPosition, bpfDto, varPfDto,
                        "Short");
                // As in the long step, each short instrument is evaluated alone with its negated
                // quantity, and its NOV statistics are merged into the short total.
                final Map<String, Long> calcResult = hsRetValue.riskBySilo;
                // ショートNOV統計量も集計
                novDetailsShort.merge(hsRetValue.novDetails);

                // 算出結果の先頭のシロとVARリスクを取得する
                silo = calcResult.keySet().iterator().next();
                // The same first-silo rule as for long positions applies, and an empty result
                // throws NoSuchElementException.
                shortHsVarRisk = calcResult.get(silo);

                // Short risk is added onto the running silo total, which already includes net and
                // all long contributions. For example, a stored 130 plus a short risk of 20 gives
                // 150.
                if (varRiskBySilo.containsKey(silo)) {
                    // すでに格納されているキーが存在する時は過去のVARとの加算を行う

                    // 格納済みのVARリスクを取得
                    hsVarRisk = varRiskBySilo.get(silo);

                    // in:ショートHSのVARリスク,hsVarRisk:すでに格納されたHSのVARリスク out:totaledHsVarRisk:VARリスクの足し算

                    // トレースログを出力する。
                    if (log.isTraceEnabled()) {
                        String inputValues = "loop Key1: " + shortInstrumentCd
                                + "; loop Key2: " + silo
                                + "; shortHsVarRisk: " + shortHsVarRisk + "; hsRetValue: " + hsVarRisk;

                        String outputValues = "totaledHsVarRisk: " + 0;

                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputValues, outputValues));
                    }

                    totaledHsVarRisk = shortHsVarRisk + hsVarRisk;
                    // out:totaledHsVarRisk:VARリスクの足し算結果

                    // トレースログを出力する。
                    if (log.isTraceEnabled()) {
                        String outputValues = "totaledHsVarRisk: " + totaledHsVarRisk;
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, outputValues));
                    }
                    // 集約した結果を格納する
                    varRiskBySilo.replace(silo, totaledHsVarRisk);
                } else {
                    // 初期格納する

                    // VARリスクをVAR格納Dtoに格納
                    varRiskBySilo.put(silo, shortHsVarRisk);
                }

                // VARリスクを詳細VARリスクDtoに格納
                hsVarRiskDetails.addVarRisk(
                        silo,
                        shortInstrumentCd,
                        "Short",
                        shortHsVarRisk);
            }
        }

        // メソッドの終了ログを出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0089));
        if (log.isTraceEnabled()) {
            String logMessage = "varRiskBySilo: " + varRiskBySilo;
            log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0089, logMessage));
        }

        // Returned so that calculate can merge the short statistics after the long ones.
        return novDetailsShort;
    }

    /**
     * VAR算出（HS法によるVAR算出部分）。
     * ヒストリカル・ストレスシナリオの損益からシナリオリスクを集約し、シロ毎のVARリスクを算出する。
     *
     * @param positionsByInstCode
     *            金融商品コード別ポジション
     * @param bpfDto
     *            BPFDto
     * @param varPfDto
     *            VARPFDto
     * @param positionType
     *            ポジションの種類
     * @return VARリスク算出結果
     */
    private HsVarResult calculateSiloRisk(
            final Map<String, Long> positionsByInstCode,
            final BpfDto bpfDto, final VarPfDto varPfDto,
            final String positionType) {

        // bpfDtoから取得しておく
        final Map<String, BpfInstrumentDto> bpfInstrumentsMap = bpfDto.getBpfInstrumentDtoMap();

        // varPfDtoから取得しておく
        final Map<String, VarPfVarDto> varPfVarDtoByAggGroup = varPfDto.getVarPfVarDtoMap();

        // NOV算出
        NovCalcAggregationGroupAndDetailsResult result = riskEngine.calculateAggregation(
                bpfDto,
                positionsByInstCode,
                varPfDto.getHsRatioDtoMap(),
                positionType);

        // ヒストリカルシナリオByグループ
        RiskByGroup historicalRiskByGroup = historicalSimulator.simulate(
                bpfInstrumentsMap,
                bpfDto.getBpfHistoricalHsplDoubleMap(),
                positionsByInstCode);

        // 集約グループ別シナリオ毎損益を取得する
        Map<String, Map<String, Long>> scenarioPnlByAggGroup = silosMapper.map(historicalRiskByGroup);

        // ストレスシナリオByグループ
        RiskByGroup stressRiskByGroup = stressSimulator.aggregate(
                bpfInstrumentsMap,
                bpfDto.getBpfStressHsplDoubleMap(),
                positionsByInstCode);

        // ストレスシナリオでシナリオ損益を調整する
        riskAdjuster.adjust(stressRiskByGroup, varPfVarDtoByAggGroup, scenarioPnlByAggGroup);

        // シナリオリスクを集約
        Map<String, Long> riskBySilo = scenarioRiskAggregator.aggregateScenarioRisk(
                scenarioPnlByAggGroup,
                varPfVarDtoByAggGroup,
                result.novByAggregationGroup);

        // シロ毎のVARリスクに集約
        riskBySilo = riskAggregator.aggregate(riskBySilo, varPfDto.getHsRatioDtoMap());

        // Returns the silo risk from the riskAggregator step together with the NOV details from
        // the first step. The NOV per aggregation group is passed to the scenario aggregator as
        // its P&L adjustment. hsRatioDtoMap feeds both NOV aggregation and silo aggregation.
        // scenarioPnlByAggGroup goes to riskAdjuster and then, as the same map object, to the
        // scenario aggregator, and the adjuster's return value, if any, is not used. positionType
        // reaches only the NOV step.
        return new HsVarResult(riskBySilo, result.novDetails);
    }
}
