/*
 * Runs the full calculation for an API request and returns every result category together in one
 * FileExtractionOutDto. The steps run in a fixed order. BpfLoader extracts BPF data from the
 * existing and non-existing instrument maps and builds the position sets from it. ApfProcessor2
 * then builds APF data from those positions and derives add-on amounts. Finally PositionValidator
 * checks the copied positions. The VaR portfolio is read from MemoryBuffer, not computed here. If
 * the check yields an error status, all built data is dropped and only status 1 with the collected
 * messages is returned. Otherwise every category except stress add-on margin is filled.
 */
package jp.co.altario.var.core.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApiApfDataRetDto;
import jp.co.altario.var.core.dto.ApiBpfDataRetDto;
import jp.co.altario.var.core.dto.ApiExtractionInDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 全計算クラス.<br>
 * <br>
 * 全計算、結果作成、結果直接返却<br>
 */
public final class FullCalculator {
    //  ----------------------------------------------------------------
    //  インスタンス変数.
    //  ----------------------------------------------------------------
    /** ロガー. */
    private static final Logger 
        log = LoggerFactory.getLogger(FullCalculator.class);

    /** シングルトンインスタンス. */
    private static final FullCalculator instance = new  FullCalculator();
    //  ----------------------------------------------------------------
    //  メソッド.
    //  ----------------------------------------------------------------
    /**
     * デフォルトコンストラクタ
     */
    private FullCalculator() {
        // Do Nothing.
    }
    
    /**
     * シングルトンインスタンスを取得する.
     * @return シングルトンインスタンス
     */
    public static FullCalculator getInstance() {
        // The instance exists from class load. Because calculateAll is static, callers can run it
        // without this accessor.
        return instance;
    }
    
    /**
     * 全計算
     * @param inDto API入力データ
     * 
     * @return API結果データ
     */
    public static FileExtractionOutDto calculateAll(final ApiExtractionInDto inDto) {
        // ALL is passed to buildPositions, buildApfResult and adjustPositions, so each of them
        // follows the full-calculation path rather than the add-on-only one.
        CalcMode calcMode = CalcMode.ALL;
        // Receives the validator's messages. It goes into the result on the error path, or on the
        // normal path only when the status is non-zero. A status of 0 sends null instead.
        List<MessageDto> messageList = new ArrayList<>();
        
        //存在する銘柄コードのマップ
        Map<String, InstrumentInfoDto> instrumentCodeExistMap = inDto.getInstrumentCodeExistMap();
        //存在しない銘柄コードのマップ
        Map<InstrumentInfoDto, String> instrumentCodeNotExistMap = inDto.getInstrumentCodeNotExistMap();
        
        // 計算開始
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0031)); 
        // 計算結果格納場所
        VarPfDto varpf = MemoryBuffer.getVarpf();
        
        //BPFファイルの読み込み、及び、存在しない銘柄のマップの作成
        ApiBpfDataRetDto apiBpfDataRetDto
            = BpfLoader.getInstance().extractBpf(instrumentCodeExistMap, instrumentCodeNotExistMap);
        //ポジションデータを作る
        CalcPositionDto calcPositionDto
            = BpfLoader.getInstance().buildPositions(apiBpfDataRetDto.bpfDto, inDto.getPositionDtoMap(), apiBpfDataRetDto.afterGrantInstrumentMap, calcMode);
        
        //APFデータ作成＋存在しない銘柄の作成
        ApiApfDataRetDto apiApfDataRetDto 
            = ApfProcessor2.getInstance().buildApfResult(calcPositionDto.positionDtoListMap, calcMode, instrumentCodeExistMap, instrumentCodeNotExistMap);
        //MPRデータ作成＋アドオン証拠金算出
        Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap
            = ApfProcessor2.getInstance().adjustPositions(calcMode, null, apiApfDataRetDto.apfDto, apiBpfDataRetDto.afterGrantInstrumentMap, calcPositionDto.positionDtoListMap);
        // 指標存在チェック
        boolean errorSkip = inDto.isErrorSkip(); 
        // Validation runs only after the BPF, APF and add-on data have been built, so that work is
        // done even when the check fails. The request's errorSkip flag is forwarded unchanged, and
        // only the copied position map is checked.
        CheckOutDto checkOutDto = PositionValidator.getInstance().checkPositions(calcPositionDto.copyPositionDtoMap, errorSkip);
        // Starts from status 0. The check result supplies the status and appends its messages to
        // messageList. The value returned here decides between the error output and the normal
        // output below.
        int currentStatus = checkOutDto.getCurrentStatusAndAddMessage(0, messageList);
        // When isErrorStatus is true, the BPF, APF, position and add-on data built above are all
        // discarded. The status is written as 1 no matter which error code was returned, and the
        // log still records the end of the calculation.
        if (CheckOutDto.isErrorStatus(currentStatus)) {
            // エラー時
            FileExtractionOutDto outDto
            = FileExtractionOutDto.builder().apfDto(null)
                                            .bpfDto(null)
                                            .varPfDto(null)
                                            .hsPositionDtoListMap(null)
                                            .asPositionDtoListMap(null)
                                            .novPositionDtoListMap(null)
                                            .addOnChargePositionDtoListMap(null)
                                            .stressAddOnMarginPositionDtoListMap(null)
                                            .checkOutDto(new CheckOutDto(1, messageList))
                                            .build();
            // 計算終了
            log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0032)); 
            // Returning here means the normal result below is never built for an error status. A
            // non-error, non-zero status still goes through the normal path, carrying its
            // messages.
            return outDto;
        }
        
        //結果をFileExtractionOutDtoに入れる
        FileExtractionOutDto outDto
            = FileExtractionOutDto.builder().apfDto(apiApfDataRetDto.apfDto)
                                            .bpfDto(apiBpfDataRetDto.bpfDto)
                                            .varPfDto(varpf)
                                            .hsPositionDtoListMap(calcPositionDto.hsPositionDtoListMap)
                                            .asPositionDtoListMap(calcPositionDto.asPositionDtoListMap)
                                            .novPositionDtoListMap(calcPositionDto.novPositionDtoListMap)
                                            .addOnChargePositionDtoListMap(addOnChargePositionDtoListMap)
                                            .stressAddOnMarginPositionDtoListMap(null) // 全計算SAOMではnullとする
                                            .checkOutDto(new CheckOutDto(currentStatus,
                                                    currentStatus == 0 ? null : messageList))
                                            .build();
        
        // 計算終了
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0032)); 
        //本メソッドは全カテゴリをまとめた一つのデータを返す
        return outDto;
    }

}
