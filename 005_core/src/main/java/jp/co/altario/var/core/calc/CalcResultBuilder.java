/*
 * Turns the per-silo maps of a CalculationDto into a list of result DTOs for one CalcMode and
 * wraps it in a CalculationRetDto. calculate collects every silo key found in the HS, AS,
 * AddOnCharge and stress maps. For each silo it derives VaR margin, AddOnCharge, signed margin,
 * net option value, risk amount, stress add-on margin and margin requirement, with each step
 * switched on by a CalcMode flag. The values travel to addCalcList in a Long array whose slot 0
 * holds the mode value, and addCalcList builds that mode's DTO, copying account attributes from
 * the single PositionDto. lookupValue reads the three-level detail maps and treats any missing
 * level as 0.
 */
package jp.co.altario.var.core.calc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.altario.var.core.coordinator.dto.CalcAllDto;
import jp.co.altario.var.core.coordinator.dto.CalcStressAddOnMarginDto;
import jp.co.altario.var.core.coordinator.dto.CalculationDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.CalcAddOnChargeDto;
import jp.co.altario.var.core.dto.CalcVarMarginDto;
import jp.co.altario.var.core.dto.CalcVarRiskDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 計算結果クラス作成処理を行うクラスです。
 */
public final class CalcResultBuilder {

	/** Logger */
    private static final Logger logger = LoggerFactory.getLogger(CalcResultBuilder.class);

    /**
     * インスタンス生成します。
     */
    private CalcResultBuilder() {
        //シングルトン実装
    }

    /**
     * インスタンス生成します。
     */
    private static final CalcResultBuilder instance = new CalcResultBuilder();

    /**
     * インスタンスを取得します。
     *
     * @return インスタンス
     */
    public static CalcResultBuilder getInstance() {
        // The builder has no fields; everything calculate produces lives in its locals and in the
        // returned DTO.
        return instance;
    }

    /**
     * 指定したモードと計算結果を元に、計算結果クラスを作成します。
     *
     * @param calcMode モード
     * @param positionDto ポジションDTO
     * @param calculationDto 計算結果DTO
     *
     * @return 計算結果クラス
     */
    public final CalculationRetDto calculate(final CalcMode calcMode, final PositionDto positionDto, final CalculationDto calculationDto) {
        // Created up front so the input trace below can log its still-empty state. Only one of the
        // five lists declared next is ever attached to it, chosen by calcMode at the end.
        CalculationRetDto calculationRetDto = new CalculationRetDto();
        //全機能結果DTOリスト
        List<CalcAllDto> calcAllDtoList = new ArrayList<>();
        //VarMargin計算機能結果DTOリスト
        List<CalcVarMarginDto> calcVarMarginDtoList = new ArrayList<>();
        //AddOnCharge計算機能結果DTOリスト
        List<CalcAddOnChargeDto> calcAddOnChargeDtoList = new ArrayList<>();
        //VarRisk計算機能結果DTOリスト
        List<CalcVarRiskDto> calcVarRiskDtoList = new ArrayList<>();
        //StressAddOnMargin計算機能結果DTOリスト
        List<CalcStressAddOnMarginDto> calcStressAddOnMarginDtoList = new ArrayList<>();

        // Paired with I0069, which is logged just before the result is returned.
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0068));

        //変数初期化
        //HS計算結果Map
        Map<String, Long> hsCalculationRetMap = calculationDto.getHsCalculationRetMap();
        //HS計算結果Map(符号あり)
        Map<String, Long> hsCalculationSignRetMap = calculationDto.getHsCalculationSignRetMap();
        //AS計算結果Map
        Map<String, Long> asCalculationRetMap = calculationDto.getAsCalculationRetMap();
        //AS計算結果Map(符号あり)
        Map<String, Long> asCalculationSignRetMap = calculationDto.getAsCalculationSignRetMap();
        //AddOnCharge計算結果Map
        Map<String, Long> addOnChargeCalculationRetMap = calculationDto.getAddOnChargeCalculationRetMap();
        //正味OptionValueの計算結果Map
        Map<String, Long> novCalculationRetMap = calculationDto.getNovCalculationRetMap();
        //stressAddOnMarginの計算結果Map
        Map<String, Map<String, Map<String, Long>>> stressAddOnMarginCalculationRetMap = calculationDto.getStressAddOnMarginCalculationRetMap();
        //HS明細計算結果Map
        Map<String, Map<String, Map<String, Long>>> hsVarRetMapDetail = calculationDto.getHsVarRetMapDetail();
        //AS明細計算結果Map
        Map<String, Map<String, Map<String, Long>>> asVarRetMapDetail = calculationDto.getAsVarRetMapDetail();

        //入力パラメータのトレース出力
        if (logger.isTraceEnabled()) {
            // Every input map is dumped here, including the nested detail maps, so trace output
            // grows with the number of silos and instruments. The concatenation is only built when
            // trace is enabled.
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR009, "calcMode: " + calcMode
                    + "; positionDto: " + positionDto
                    + "; hsCalculationRetMap: " + hsCalculationRetMap + "; hsCalculationSignRetMap: " + hsCalculationSignRetMap
                    + "; asCalculationRetMap: " + asCalculationRetMap + "; asCalculationSignRetMap: " + asCalculationSignRetMap
                    + "; addOnChargeCalculationRetMap: " + addOnChargeCalculationRetMap
                    + "novCalculationRetMap: " + novCalculationRetMap
                    + "; stressAddOnMarginCalculationRetMap: " + stressAddOnMarginCalculationRetMap
                    + "hsVarRetMapDetail: " + hsVarRetMapDetail
                    + "asVarRetMapDetail: " + asVarRetMapDetail,
                    "calculationRetDto: " + calculationRetDto));
        }

        //keyリスト
        Set<String> siloKeys = new HashSet<>();
        // The silo set is the union of the keys from the HS, AS, AddOnCharge and stress maps, and
        // a null map is skipped. A silo that appears only in the signed or NOV maps gets no result
        // row. Because this is a HashSet, the order of rows in the result list is not defined.
        if (hsCalculationRetMap != null) {
            siloKeys.addAll(hsCalculationRetMap.keySet());
        }
        if (asCalculationRetMap != null) {
            siloKeys.addAll(asCalculationRetMap.keySet());
        }
        if (addOnChargeCalculationRetMap != null) {
            siloKeys.addAll(addOnChargeCalculationRetMap.keySet());
        }
        if (stressAddOnMarginCalculationRetMap != null) {
            siloKeys.addAll(stressAddOnMarginCalculationRetMap.keySet());
        }

        // Every total restarts at 0 for each silo. A feature that the mode disables therefore
        // shows 0 in the row, never a value left over from the previous silo.
        for (String key : siloKeys) {
            //変数初期化
            long hsVarMargin = 0;
            long asVarMargin = 0;
            long varMargin = 0;
            long addOnCharge = 0;
            long marginRequirement = 0;
            long hsVarMarginWithSign = 0;
            long asVarMarginWithSign = 0;
            long refVarMarginWithSign = 0;
            long refNetOptionValue = 0;
            long varRisk = 0;
            long stressAddOnMargin = 0;

            //BPF有効の場合
            if (calcMode.useBpf()) {
                //keyの値の有無チェック
                if (hsCalculationRetMap != null
                        && null != hsCalculationRetMap.get(key)) {
                    // Reached only when the map exists and holds the key. For example, a silo
                    // found only in the AS map with 300 keeps hsVarMargin at 0 and ends with
                    // varMargin 300.
                    hsVarMargin = hsCalculationRetMap.get(key);
                }
                //keyの値の有無チェック
                if (asCalculationRetMap != null
                        && null != asCalculationRetMap.get(key)) {
                    asVarMargin = asCalculationRetMap.get(key);
                }
                if (logger.isTraceEnabled()) {
                    // The trailing "varMargin: 0" is a fixed placeholder, logged before the sum is
                    // taken.
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "loop Key: " + key
                            + "; hsVar: " + hsVarMargin + "; asVar: " + asVarMargin,
                            "varMargin: " + 0));
                }

                //変動証拠金 = HS + AS
                varMargin = hsVarMargin + asVarMargin;
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "varMargin: " + varMargin));
                }
            }

            //APF有効の場合、AddOnChargeを取得
            if (calcMode.useApf()) {
                if (addOnChargeCalculationRetMap != null && null != addOnChargeCalculationRetMap.get(key)) {
                    // Read only when the mode uses APF. Otherwise addOnCharge stays 0 and adds
                    // nothing to marginRequirement or to the Net-position stress comparison below.
                    addOnCharge = addOnChargeCalculationRetMap.get(key);
                }
            }

            //正味ポジション使用の場合
            if (calcMode.useNovPosition()) {
                //keyの値の有無チェック
                if (hsCalculationSignRetMap != null
                        && null != hsCalculationSignRetMap.get(key)) {
                    // The signed HS and AS values feed only refVarMarginWithSign and varRisk.
                    // varMargin and marginRequirement use the unsigned sums instead.
                    hsVarMarginWithSign = hsCalculationSignRetMap.get(key);
                }
                //keyの値の有無チェック
                if (asCalculationSignRetMap != null
                        && null != asCalculationSignRetMap.get(key)) {
                    asVarMarginWithSign = asCalculationSignRetMap.get(key);
                }
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "loop Key: " + key
                            + "; hsVarSign: " + hsVarMarginWithSign + "; asVarSign: " + asVarMarginWithSign,
                            "refVarMarginWithSign: " + 0));
                }

                //変動証拠金(符号あり) = HS(符号あり) + AS(符号あり)
                refVarMarginWithSign = hsVarMarginWithSign + asVarMarginWithSign;
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "refVarMarginWithSign: " + refVarMarginWithSign));
                }


                //keyの値の有無チェック
                if (novCalculationRetMap != null && null != novCalculationRetMap.get(key)) {
                    // varRisk is the signed margin plus the net option value. For example, signed
                    // HS -200, signed AS 50 and NOV 120 give refVarMarginWithSign -150 and varRisk
                    // -30, so both values can be negative.
                    refNetOptionValue = novCalculationRetMap.get(key);
                }
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "loop Key: " + key
                            + "; refVarMarginWithSign: " + refVarMarginWithSign + "; refNetOptionValue: " + refNetOptionValue,
                            "varRisk: " + 0));
                }
                //リスク額 = 変動証拠金(符号あり) + 正味OptionValue
                varRisk = refVarMarginWithSign + refNetOptionValue;
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "varRisk: " + varRisk));
                }
            }

            //MarginRequirement使用の場合
            if (calcMode.useMarginRequirement()) {
                // This block must stay after the BPF and APF blocks because it sums their results.
                // With varMargin 300 and addOnCharge 50 it yields marginRequirement 350; when the
                // mode does not use a margin requirement the value stays 0.
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "loop Key: " + key
                            + "; varMargin: " + varMargin + "; addOnCharge: " + addOnCharge,
                            "marginRequirement: " + 0));
                }

                //MarginRequirement = 変動証拠金 + AddOnCharge
                marginRequirement = addOnCharge + varMargin;
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "marginRequirement: " + marginRequirement));
                }
            }

            //SPF有効の場合
            if (calcMode.useSpf()) {

                // Runs after the margin requirement is formed so the stress amount is added on top
                // of it. If the mode enables SPF without the margin requirement flag,
                // marginRequirement ends up equal to stressAddOnMargin alone.
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "loop Key: " + key + "; ",
                            "stressAddOnMargin: " + 0 + "; marginRequirement: " + marginRequirement));
                }

                //keyの値の有無チェック
                if (stressAddOnMarginCalculationRetMap != null && null != stressAddOnMarginCalculationRetMap.get(key)) {
                    // The stress map is nested as silo, then position type, then instrument code,
                    // then stress value. The HS and AS detail maps are read below with the same
                    // three keys.
                    Map<String, Map<String, Long>> siloStressAddOnMarginMap = stressAddOnMarginCalculationRetMap.get(key);
                    for (Map.Entry<String, Map<String, Long>> entrySubSet : siloStressAddOnMarginMap.entrySet()) {
                        String positionType = entrySubSet.getKey();
                        Map<String, Long> instrumentStressAddOnMarginMap = entrySubSet.getValue();
                        for (Map.Entry<String, Long> entryInstrumentCode : instrumentStressAddOnMarginMap.entrySet()) {
                            String instrumentCode = entryInstrumentCode.getKey();

                            //keyに基づき明細値を取得（AddOnChargeはNetポジションのみ対象）
                            long hsVarMarginDetail = lookupValue(hsVarRetMapDetail, key, positionType, instrumentCode);
                            long asVarMarginDetail = lookupValue(asVarRetMapDetail, key, positionType, instrumentCode);
                            long addOnChargeDetail = positionType.equals("Net") ? addOnCharge : 0;

                            //SAMを求める
                            long samDetail = Collections.max(new ArrayList<Long>(Arrays.asList(0L,
                                    (entryInstrumentCode.getValue() - (hsVarMarginDetail + asVarMarginDetail + addOnChargeDetail)))));

                            // samDetail is the stress value minus the instrument's HS, AS and
                            // AddOnCharge coverage, floored at 0. A Net entry with stress value
                            // 500, HS 200, AS 100 and addOnCharge 50 adds 150; a value of 300
                            // would give -50 and add 0. A surplus on one instrument therefore
                            // never offsets a shortfall on another.
                            stressAddOnMargin += samDetail;
                            if (logger.isTraceEnabled()) {
                                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                        String.format("Silo: %s; positionType: %s; instrumentCode: %s; hsVarMarginDetail: %s; asVarMarginDetail: %s; addOnChargeDetail: %s; (SRV-threshold): %s; samDetail: %s",
                                                key, positionType, instrumentCode, hsVarMarginDetail, asVarMarginDetail, addOnChargeDetail, entryInstrumentCode.getValue(), samDetail)));
                            }
                        }
                    }
                }

                //MarginRequirementにstressAddOnMarginを加算
                marginRequirement += stressAddOnMargin;
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "stressAddOnMargin: " + stressAddOnMargin
                            + "; marginRequirement: " + marginRequirement));
                }
            }
            //計算値配列作成(先頭はモード値)
            Long[] calcValues = new Long[8];
            // Slot 0 carries the mode as a long so addCalcList can pick the DTO type from the
            // array alone. Slots 1 to 7 follow the order documented on addCalcList, and every slot
            // is filled for every mode, with disabled features left at 0.
            calcValues[0] = (long) calcMode.getValue();
            //変動証拠金
            calcValues[1] = varMargin;
            //AddOnCharge
            calcValues[2] = addOnCharge;
            //MarginRequirement
            calcValues[3] = marginRequirement;
            //変動証拠金(符号あり)
            calcValues[4] = refVarMarginWithSign;
            //正味OptionValue
            calcValues[5] = refNetOptionValue;
            //リスク額
            calcValues[6] = varRisk;
            //stressAddOnMargin
            calcValues[7] = stressAddOnMargin;

            // This switch and the one inside addCalcList must agree. The list passed here must
            // have the element type of the DTO that addCalcList builds for calcValues[0], because
            // the add uses an unchecked cast that would not catch a mismatch.
            switch (calcMode) {
                //全機能機能結果リスト作成
                case ALL:
                    addCalcList(calcAllDtoList, positionDto, key, calcValues);
                    break;
                //VarMargin計算機能結果リスト作成
                case VARMARGIN:
                    addCalcList(calcVarMarginDtoList, positionDto, key, calcValues);
                    break;
                //AddOnCharge計算機能結果リスト作成
                case ADDONCHARGE:
                    addCalcList(calcAddOnChargeDtoList, positionDto, key, calcValues);
                    break;
                //VarRisk計算機能結果リスト作成
                case VARRISK:
                    addCalcList(calcVarRiskDtoList, positionDto, key, calcValues);
                    break;
                //StressAddOnMargin計算機能結果リスト作成
                case STRESSADDONMARGIN:
                    addCalcList(calcStressAddOnMarginDtoList, positionDto, key, calcValues);
                    break;
                // Any other mode still computes the totals but adds no row to any list.
                default:
                    break;
            }
        }

        // Only the list for the current mode is set on the result; the other four are never
        // attached, so their getters return whatever a new CalculationRetDto holds.
        switch (calcMode) {
            //全機能計算結果DTOリスト
            case ALL:
                calculationRetDto.setCalcAllDtoList(calcAllDtoList);
                break;
            //VarMargin計算結果DTOリスト
            case VARMARGIN:
                calculationRetDto.setCalcVarMarginDtoList(calcVarMarginDtoList);
                break;
            //AddOnCharge計算結果DTOリスト
            case ADDONCHARGE:
                calculationRetDto.setCalcAddOnChargeDtoList(calcAddOnChargeDtoList);
                break;
            //VarRisk計算結果DTOリスト
            case VARRISK:
                calculationRetDto.setCalcVarRiskDtoList(calcVarRiskDtoList);
                break;
            //StressAddOnMargin結果DTOリスト
            case STRESSADDONMARGIN:
                calculationRetDto.setCalcStressAddOnMarginDtoList(calcStressAddOnMarginDtoList);
                break;
            // For a mode outside these five, the result is returned with no list set.
            default:
                break;
        }

        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0069));

        if (logger.isTraceEnabled()) {
            // The full finished result is dumped only under trace, as the counterpart of the input
            // trace at the start.
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010, "calculationRetDto: " + calculationRetDto));
        }

        //計算結果を返却します
        return calculationRetDto;
    }


    /**
     * calcListに機能結果DTO追加.
     *
     * @param <T> 機能結果DTO
     * @param calcList CalcList
     * @param positionDto PositionDto
     * @param silo Silo
     * @param calcValues 計算値配列(0:モード値, 1:varMargin, 2:addOnCharge, 3:marginRequirement,
     *        4:refVarMarginWithSign, 5:refNetOptionValue, 6:varRisk, 7:stressAddOnMargin)
     */
    private static <T> void addCalcList(final List<T> calcList, final PositionDto positionDto,
            final String silo, final Long[] calcValues) {

        // The mode is looked up from slot 0 with CalcMode.getByValue. Each branch copies the same
        // twelve account attributes from positionDto, then stores only the calculated slots its
        // DTO type carries.
        switch (CalcMode.getByValue(calcValues[0].intValue())) {
            //全機能結果DTO
            case ALL: {
                //全機能結果DTOインスタンス作成
                CalcAllDto calcAllDto = new CalcAllDto();
                //ポジションDTOからセット
                calcAllDto.setId(positionDto.getId());
                //通貨
                calcAllDto.setCurrency(positionDto.getCurrency());
                //顧客口座区分
                calcAllDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                //オムニバス口座区分
                calcAllDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                //親ポートフォリオID
                calcAllDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                //覚書
                calcAllDto.setMemo(positionDto.getMemo());
                calcAllDto.setClearingFirmId(positionDto.getClearingFirmId());
                calcAllDto.setAccountId(positionDto.getAccountId());
                calcAllDto.setAccountName(positionDto.getAccountName());
                calcAllDto.setOriginType(positionDto.getOriginType());
                calcAllDto.setFundSegregationType(positionDto.getFundSegregationType());
                calcAllDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());
                //計算値をセット
                calcAllDto.setSilo(silo);
                // The all-features DTO takes slots 1 to 6.
                calcAllDto.setVarMargin(calcValues[1]);
                calcAllDto.setAddOnCharge(calcValues[2]);
                calcAllDto.setMarginRequirement(calcValues[3]);
                calcAllDto.setRefVarMarginWithSign(calcValues[4]);
                calcAllDto.setRefNetOptionValue(calcValues[5]);
                calcAllDto.setVarRisk(calcValues[6]);
                calcList.add((T) calcAllDto);
                break;
            }
            //VarMargin計算機能結果DTO
            case VARMARGIN: {
                //VarMargin計算機能結果DTOインスタンス作成
                CalcVarMarginDto calcVarMarginDto = new CalcVarMarginDto();
                //ポジションDTOからセット
                calcVarMarginDto.setId(positionDto.getId());
                //通貨
                calcVarMarginDto.setCurrency(positionDto.getCurrency());
                //顧客口座区分
                calcVarMarginDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                //オムニバス口座区分
                calcVarMarginDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                //親ポートフォリオID
                calcVarMarginDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                //覚書
                calcVarMarginDto.setMemo(positionDto.getMemo());
                calcVarMarginDto.setClearingFirmId(positionDto.getClearingFirmId());
                calcVarMarginDto.setAccountId(positionDto.getAccountId());
                calcVarMarginDto.setAccountName(positionDto.getAccountName());
                calcVarMarginDto.setOriginType(positionDto.getOriginType());
                calcVarMarginDto.setFundSegregationType(positionDto.getFundSegregationType());
                calcVarMarginDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());
                //計算値をセット
                calcVarMarginDto.setSilo(silo);
                // Only slot 1, the VaR margin, is stored for this mode; the other computed values
                // are dropped.
                calcVarMarginDto.setVarMargin(calcValues[1]);
                calcList.add((T) calcVarMarginDto);
                break;
            }
            //AddOnCharge計算機能結果DTO
            case ADDONCHARGE: {
                //AddOnCharge計算機能結果DTOインスタンス作成
                CalcAddOnChargeDto calcAddOnChargeDto = new CalcAddOnChargeDto();
                //ポジションDTOからセット
                calcAddOnChargeDto.setId(positionDto.getId());
                //通貨
                calcAddOnChargeDto.setCurrency(positionDto.getCurrency());
                //顧客口座区分
                calcAddOnChargeDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                //オムニバス口座区分
                calcAddOnChargeDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                //親ポートフォリオID
                calcAddOnChargeDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                //覚書
                calcAddOnChargeDto.setMemo(positionDto.getMemo());
                calcAddOnChargeDto.setClearingFirmId(positionDto.getClearingFirmId());
                calcAddOnChargeDto.setAccountId(positionDto.getAccountId());
                calcAddOnChargeDto.setAccountName(positionDto.getAccountName());
                calcAddOnChargeDto.setOriginType(positionDto.getOriginType());
                calcAddOnChargeDto.setFundSegregationType(positionDto.getFundSegregationType());
                calcAddOnChargeDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());
                //計算値をセット
                calcAddOnChargeDto.setSilo(silo);
                // Only slot 2, the AddOnCharge, is stored for this mode.
                calcAddOnChargeDto.setAddOnCharge(calcValues[2]);
                calcList.add((T) calcAddOnChargeDto);
                break;
            }
            //VarRisk計算機能結果DTO
            case VARRISK: {
                CalcVarRiskDto calcVarRiskDto = new CalcVarRiskDto();
                //ポジションDTOからセット
                calcVarRiskDto.setId(positionDto.getId());
                //通貨
                calcVarRiskDto.setCurrency(positionDto.getCurrency());
                //顧客口座区分
                calcVarRiskDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                //オムニバス口座区分
                calcVarRiskDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                //親ポートフォリオID
                calcVarRiskDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                //覚書
                calcVarRiskDto.setMemo(positionDto.getMemo());
                calcVarRiskDto.setClearingFirmId(positionDto.getClearingFirmId());
                calcVarRiskDto.setAccountId(positionDto.getAccountId());
                calcVarRiskDto.setAccountName(positionDto.getAccountName());
                calcVarRiskDto.setOriginType(positionDto.getOriginType());
                calcVarRiskDto.setFundSegregationType(positionDto.getFundSegregationType());
                calcVarRiskDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());
                //計算値をセット
                calcVarRiskDto.setSilo(silo);
                // Stores the unsigned varMargin together with the signed margin, net option value
                // and risk amount (slots 1, 4, 5 and 6). AddOnCharge and marginRequirement are not
                // carried.
                calcVarRiskDto.setVarMargin(calcValues[1]);
                calcVarRiskDto.setRefVarMarginWithSign(calcValues[4]);
                calcVarRiskDto.setRefNetOptionValue(calcValues[5]);
                calcVarRiskDto.setVarRisk(calcValues[6]);
                calcList.add((T) calcVarRiskDto);
                break;
            }
            //StressAddOnMargin計算機能結果DTO
            case STRESSADDONMARGIN: {
                //StressAddOnMargin計算機能結果DTOインスタンス作成
                CalcStressAddOnMarginDto calcStressAddOnMarginDto = new CalcStressAddOnMarginDto();
                //ポジションDTOからセット
                calcStressAddOnMarginDto.setId(positionDto.getId());
                //通貨
                calcStressAddOnMarginDto.setCurrency(positionDto.getCurrency());
                //顧客口座区分
                calcStressAddOnMarginDto.setCustomerAccountType(positionDto.getCustomerAccountType());
                //オムニバス口座区分
                calcStressAddOnMarginDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
                //親ポートフォリオID
                calcStressAddOnMarginDto.setParentPortfolioId(positionDto.getParentPortfolioId());
                //覚書
                calcStressAddOnMarginDto.setMemo(positionDto.getMemo());
                calcStressAddOnMarginDto.setClearingFirmId(positionDto.getClearingFirmId());
                calcStressAddOnMarginDto.setAccountId(positionDto.getAccountId());
                calcStressAddOnMarginDto.setAccountName(positionDto.getAccountName());
                calcStressAddOnMarginDto.setOriginType(positionDto.getOriginType());
                calcStressAddOnMarginDto.setFundSegregationType(positionDto.getFundSegregationType());
                calcStressAddOnMarginDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());
                //計算値をセット
                calcStressAddOnMarginDto.setSilo(silo);
                // This is the only DTO that receives all seven calculated slots.
                calcStressAddOnMarginDto.setVarMargin(calcValues[1]);
                calcStressAddOnMarginDto.setAddOnCharge(calcValues[2]);
                calcStressAddOnMarginDto.setMarginRequirement(calcValues[3]);
                calcStressAddOnMarginDto.setRefVarMarginWithSign(calcValues[4]);
                calcStressAddOnMarginDto.setRefNetOptionValue(calcValues[5]);
                calcStressAddOnMarginDto.setVarRisk(calcValues[6]);
                calcStressAddOnMarginDto.setStressAddOnMargin(calcValues[7]);
                calcList.add((T) calcStressAddOnMarginDto);
                break;
            }
            // calculate calls this method only for the five modes above, and any other mode value
            // adds nothing to the list.
            default:
                break;
        }
    }

    /**
     * 値をkeyに基づきMapから取得します.
     *
     * @param tarMap 対象Map
     * @param silo Silo
     * @param posType Position Type
     * @param instrumentCode InstrumentCode
     * @return 値(存在しない場合は0)
     */
    private static long lookupValue(final Map<String, Map<String, Map<String, Long>>> tarMap,
            final String silo, final String posType, final String instrumentCode) {
        // Each level is checked for null before descending, so a missing silo, position type or
        // instrument each gives 0. For example, a map that holds only silo A with type Net returns
        // 0 for silo A with any other type.
        if (tarMap == null
                || null == tarMap.get(silo)
                || null == tarMap.get(silo).get(posType)
                || null == tarMap.get(silo).get(posType).get(instrumentCode)) {
            return 0;
        }
        // The checks above ensure the value is non-null here, so unboxing it into a long succeeds.
        return tarMap.get(silo).get(posType).get(instrumentCode);
    }
}
