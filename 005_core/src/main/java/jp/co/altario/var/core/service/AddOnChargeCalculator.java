/*
 * Computes add-on margin amounts for an API request without reading BPF data or building position
 * sets. calculate first asks ApfProcessor2 to build APF data from the request's maps of existing
 * and non-existing instruments. It then passes the request's positions and that APF data to
 * adjustPositions, which returns, for each account, a map from string keys to Long amounts. The
 * returned FileExtractionOutDto holds only the APF data and that add-on map. Every other category
 * is null, and the check result has status 0 and no message list. The class keeps no mutable
 * state, and its single instance is created when the class loads.
 */
package jp.co.altario.var.core.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApiApfDataRetDto;
import jp.co.altario.var.core.dto.ApiExtractionInDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アドオン証拠金計算クラス.<br>
 * <br>
 * アドオン証拠金計算、結果作成、結果直接返却<br>
 */
public final class AddOnChargeCalculator {
    //  ----------------------------------------------------------------
    //  インスタンス変数.
    //  ----------------------------------------------------------------
    /** ロガー. */
    private static final Logger 
        log = LoggerFactory.getLogger(AddOnChargeCalculator.class);

    /** シングルトンインスタンス. */
    private static final AddOnChargeCalculator instance = new  AddOnChargeCalculator();
    //  ----------------------------------------------------------------
    //  メソッド.
    //  ----------------------------------------------------------------
    /**
     * デフォルトコンストラクタ
     */
    private AddOnChargeCalculator() {
        // Do Nothing.
    }
    
    /**
     * シングルトンインスタンスを取得する.
     * @return シングルトンインスタンス
     */
    public static AddOnChargeCalculator getInstance() {
        // The instance exists from class load. Because calculate is static, callers can run the
        // calculation without calling this accessor.
        return instance;
    }
    
    /**
     * アドオン証拠金計算
     * @param inDto API入力データ
     * 
     * @return API結果データ
     */
    public static FileExtractionOutDto calculate(final ApiExtractionInDto inDto) {
        // ADDONCHARGE is passed to both ApfProcessor2 calls, so both take the add-on-only path
        // instead of the full calculation path.
        CalcMode calcMode = CalcMode.ADDONCHARGE; //CalcModeのADDONCHARGE指定
        // Starts empty and is passed as the last argument to adjustPositions. This method never
        // reads it again and does not put it in the result.
        Map<AccountDto, Map<String, PositionDto>> positionDtoListMap = new HashMap<>(); // 銘柄コード別ポジション用
        // 本メソッドに関わるログ出力
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0060)); // 計算開始
        //APFデータ作成＋存在しない銘柄の作成
        ApiApfDataRetDto apiApfDataRetDto = ApfProcessor2.getInstance().buildApfResult(null, calcMode, inDto.getInstrumentCodeExistMap(), inDto.getInstrumentCodeNotExistMap());
        //MPRデータ作成＋アドオン証拠金算出
        Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap = ApfProcessor2.getInstance().adjustPositions(calcMode, inDto.getPositionDtoMap(), apiApfDataRetDto.apfDto, apiApfDataRetDto.afterGrantInstrumentMap, positionDtoListMap);
        //結果をFileExtractionOutDtoに入れる
        FileExtractionOutDto outDto
            = FileExtractionOutDto.builder().apfDto(apiApfDataRetDto.apfDto)
                                            .bpfDto(null)
                                            .varPfDto(null)
                                            .hsPositionDtoListMap(null)
                                            .asPositionDtoListMap(null)
                                            .novPositionDtoListMap(null) //アドオン証拠金でNOV無し
                                            .addOnChargePositionDtoListMap(addOnChargePositionDtoListMap)
                                            .stressAddOnMarginPositionDtoListMap(null)
                                            .checkOutDto(new CheckOutDto(0, null))
                                            .build();
        
        // 本メソッドに関わるログ出力
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0061)); // 計算終了
        //本メソッドは全カテゴリをまとめた一つのデータを返す
        return outDto;
    }

}
