/*
 * Runs one calculation over every account. For each account it builds an input holding only the
 * portfolio data and per-account position maps that the integer mode needs (0 all, 1 VaR margin, 2
 * add-on charge, 3 VaR risk positions). It hands the whole batch to a ParallelMapper driven by
 * CalcResultProcessor, then merges the per-account results into one CalculationRetDto. The same
 * mode value decides both which inputs are filled and which result list is collected afterwards.
 * calculate is static and keeps no state between calls.
 */
package jp.co.altario.var.core.calculation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.altario.var.core.coordinator.dto.CalcInDto;
import jp.co.altario.var.core.coordinator.dto.CalcMainDto;
import jp.co.altario.var.core.coordinator.dto.CalcResultEditInDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.parallel.ParallelMapper;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 計算統制部クラスです.
 */
public final class CalculationCoordinator {

    /** ロガー. */
    private static final Logger LOGGER = LoggerFactory.getLogger(CalculationCoordinator.class);

    /** シングルトンのインスタンス. */
    private static final CalculationCoordinator INSTANCE = new CalculationCoordinator();

    /**
     * コンストラクタです.
     */
    private CalculationCoordinator() {
        super();
    }

    /**
     * インスタンスを取得します.
     * @return インスタンス
     */
    public static CalculationCoordinator getInstance() {
        return INSTANCE;
    }

    /**
     * 計算を行います.
     *
     * @param calcMode 計算モード
     * @param dto CalcMainDto
     * @param positionMap 口座ごとの建玉Dto
     * @return 計算結果Dto
     */
    public static CalculationRetDto calculate(int calcMode, CalcMainDto dto, Map<AccountDto, PositionDto> positionMap) {
        // One request per account, added in the iteration order of positionMap.
        List<CalcResultEditInDto> inList = new ArrayList<>();
        // Raw lists, one per mode; only the list matching calcMode is filled, and the others are
        // returned empty.
        List calcAllDtoList = new ArrayList<>();
        List calcVarMarginDtoList = new ArrayList<>();
        List calcAddOnChargeDtoList = new ArrayList<>();
        List calcVarRiskDtoList = new ArrayList<>();
        CalculationRetDto calculationRetDto = new CalculationRetDto();

        LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0052));

        for (Entry<AccountDto, PositionDto> entry : positionMap.entrySet()) {
            AccountDto accountDto = entry.getKey();

            CalcInDto calcInDto = new CalcInDto();
            CalcResultEditInDto calcResultEditInDto = new CalcResultEditInDto();

            if (calcMode == 0) {
                // 計算実行区分0:計算結果（全て）の場合
                calcInDto.setApfDto(dto.getApfDto());
                calcInDto.setBpfDto(dto.getBpfDto());
                calcInDto.setVarPfDto(dto.getVarPfDto());
                // The per-account maps are looked up with the same AccountDto key as positionMap,
                // so AccountDto equality must agree across these maps; an account absent from one
                // of them leaves that input null.
                calcInDto.setHsPositionDtoMap(dto.getHsPositionDtoListMap().get(accountDto));
                calcInDto.setAsPositionDtoMap(dto.getAsPositionDtoListMap().get(accountDto));
                calcInDto.setNovPositionDtoMap(dto.getNovPositionDtoListMap().get(accountDto));
                calcInDto.setAddonChargePositionDtoMap(dto.getAddOnChargePositionDtoListMap().get(accountDto));

            } else if (1 == calcMode) {
                // 計算実行区分1:VaR証拠金を出力する場合
                calcInDto.setApfDto(null);
                // Mode 1 sets apfDto, the NOV map and the add-on map to null, keeping only the
                // inputs used for VaR margin.
                calcInDto.setBpfDto(dto.getBpfDto());
                calcInDto.setVarPfDto(dto.getVarPfDto());
                calcInDto.setHsPositionDtoMap(dto.getHsPositionDtoListMap().get(accountDto));
                calcInDto.setAsPositionDtoMap(dto.getAsPositionDtoListMap().get(accountDto));
                calcInDto.setNovPositionDtoMap(null);
                calcInDto.setAddonChargePositionDtoMap(null);

            } else if (2 == calcMode) {
                // 計算実行区分2:アドオンチャージを出力する場合
                calcInDto.setApfDto(dto.getApfDto());
                // Mode 2 keeps only apfDto and the account's add-on charge map; every VaR-related
                // input is null.
                calcInDto.setBpfDto(null);
                calcInDto.setVarPfDto(null);
                calcInDto.setHsPositionDtoMap(null);
                calcInDto.setAsPositionDtoMap(null);
                calcInDto.setNovPositionDtoMap(null);
                calcInDto.setAddonChargePositionDtoMap(dto.getAddOnChargePositionDtoListMap().get(accountDto));
            } else if (3 == calcMode) {
                // 計算実行区分3:VaRリスクポジション情報を出力する場合
                calcInDto.setApfDto(null);
                // Mode 3 is mode 1 plus the NOV map. A calcMode outside 0 to 3 matches no branch,
                // so calcInDto is sent with no field set and the merge loop below collects
                // nothing.
                calcInDto.setBpfDto(dto.getBpfDto());
                calcInDto.setVarPfDto(dto.getVarPfDto());
                calcInDto.setHsPositionDtoMap(dto.getHsPositionDtoListMap().get(accountDto));
                calcInDto.setAsPositionDtoMap(dto.getAsPositionDtoListMap().get(accountDto));
                calcInDto.setNovPositionDtoMap(dto.getNovPositionDtoListMap().get(accountDto));
                calcInDto.setAddonChargePositionDtoMap(null);
            }
            // The mode travels with each input so the processor can act on it, together with the
            // account's PositionDto taken from positionMap.
            calcResultEditInDto.setCalcMode(CalcMode.getByValue(calcMode));
            calcResultEditInDto.setCalcInDto(calcInDto);
            calcResultEditInDto.setPositionDto(positionMap.get(accountDto));

            inList.add(calcResultEditInDto);
        }

        ParallelMapper<CalcResultEditInDto, CalculationRetDto> parallelMapper =
                new ParallelMapper<>(CalcResultProcessor.getInstance());
        // items is assigned directly on the mapper and must be in place before either map call;
        // its size also drives the parallel or serial choice below.
        parallelMapper.items = inList;

        // 口座ごとの計算処理を、実行環境があり件数が閾値以上なら並列で、それ以外は逐次で行う
        List<CalculationRetDto> calculationRetDtoList =
                ParallelMapper.executorService != null && ParallelMapper.threshold <= parallelMapper.items.size()
                        ? parallelMapper.mapConcurrently()
                        : parallelMapper.mapSerially();

        for (CalculationRetDto calculationRetDtoItem : calculationRetDtoList) {
            if (calcMode == 0) {
                // Each per-account result contributes only the list for the current mode; addAll
                // concatenates them in the order the mapper returned the results.
                calcAllDtoList.addAll(calculationRetDtoItem.getCalcAllDtoList());
            } else if (1 == calcMode) {
                calcVarMarginDtoList.addAll(calculationRetDtoItem.getCalcVarMarginDtoList());
            } else if (2 == calcMode) {
                calcAddOnChargeDtoList.addAll(calculationRetDtoItem.getCalcAddOnChargeDtoList());
            } else if (3 == calcMode) {
                calcVarRiskDtoList.addAll(calculationRetDtoItem.getCalcVarRiskDtoList());
            }
        }

        // All four lists are set, so the returned DTO carries a non-null list for every mode,
        // empty for modes not requested.
        calculationRetDto.setCalcAllDtoList(calcAllDtoList);
        calculationRetDto.setCalcVarMarginDtoList(calcVarMarginDtoList);
        calculationRetDto.setCalcAddOnChargeDtoList(calcAddOnChargeDtoList);
        calculationRetDto.setCalcVarRiskDtoList(calcVarRiskDtoList);

        LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0053));

        return calculationRetDto;
    }

}
