package jp.co.altario.var.core.service;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * プロパティチェッククラス.<br>
 * <br>
 * プロパティの必須チェック<br>
 * を行う.<br>
 */
public final class ParameterChecker {
    //  ----------------------------------------------------------------
    //  インスタンス変数.
    //  ----------------------------------------------------------------
    /** ロガー. */
    private static final Logger 
        log = LoggerFactory.getLogger(ParameterChecker.class);
    
    /** シングルトンインスタンス. */
    private static final ParameterChecker instance = new ParameterChecker();
    //  ----------------------------------------------------------------
    //  メソッド.
    //  ----------------------------------------------------------------
    /**
     * デフォルトコンストラクタ
     * 
     * シングルトンなのでprivateアクセス.
     */
    private ParameterChecker() {
        // Do Nothing.
    }
    
    /**
     * シングルトンインスタンスを取得する.
     * @return シングルトンインスタンス
     */
    public static ParameterChecker getInstance() {
        return instance;
    }
    //----------------------------------------------------------------
    //  システムプロパティ(APF固有)のチェック
    //----------------------------------------------------------------
    /**
     * APFプロパティをチェックする.
     * @param parameterList プロパティ
     * @return チェック結果
     */
    public static CheckOutDto checkApf(final String[] parameterList) {
        // リターンフラグ
        int retFlag = 0;
        // メッセージリスト
        List<MessageDto> messageList = new ArrayList<>();
        // リターンクラス
        CheckOutDto checkOutDto = new CheckOutDto();
        // プロパティー：軽減率の切替算出基準日
        String propApfChargeReductionDate = parameterList[1];
        // プロパティー：グレード別残高集計基準日
        String propApfGradeBalanceAggregationDate = parameterList[2];
        //  チェック対象ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_DEBUG_D0041, "APF-Date"));
        //  --------------------
        //  APF-軽減率の切替算出基準日(yyyymmdd)
        //  --------------------
        if ("".equals(propApfChargeReductionDate)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1006;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        } 
        //  --------------------
        //  APF-グレード別残高集計基準日(yyyymmdd)
        //  --------------------
        if ("".equals(propApfGradeBalanceAggregationDate)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1007;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_DEBUG_D0042, "APF-Date"));
        return checkOutDto;
    }
    //----------------------------------------------------------------
    //  システムプロパティ(BPL固有)のチェック
    //----------------------------------------------------------------
    /**
     * BPLプロパティをチェックする.
     * @param parameterList プロパティ
     * @return チェック結果
     */
    public static CheckOutDto checkBpl(final String[] parameterList) {
        // リターンフラグ
        int retFlag = 0;
        // メッセージリスト
        List<MessageDto> messageList = new ArrayList<>();
        // リターンクラス
        CheckOutDto checkOutDto = new CheckOutDto();
        // プロパティー：資産クラス分類適用基準日
        String propBplAssetClassApplyDate = parameterList[1];
        // プロパティー：カレンダ切替算出基準日
        String propBplCalendarChangeDate = parameterList[2];
        // プロパティー：7連休適用基準日
        String propBpl7HolidayApplyDate = parameterList[3];
        // プロパティー：休日登録前処理推奨日
        String propBplPreProcessingDate = parameterList[4];
        //  チェック対象ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0041, "APF-BPL"));
        //  --------------------
        //  BPL-資産クラス分類適用基準日(yyyymmdd)
        //  --------------------
        if ("".equals(propBplAssetClassApplyDate)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1009;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  BPL-カレンダ切替算出基準日(yyyymmdd)
        //  --------------------
        if ("".equals(propBplCalendarChangeDate)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1010;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  BPL-7連休適用基準日(yyyymmdd)
        //  --------------------
        if ("".equals(propBpl7HolidayApplyDate)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1011;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  BPL-休日登録前処理推奨日(yyyymmdd)
        //  --------------------
        if ("".equals(propBplPreProcessingDate)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1012;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0042, "APF-BPL"));
        return checkOutDto;
    }
    //----------------------------------------------------------------
    //  システムプロパティ(閾値固有)のチェック
    //----------------------------------------------------------------
    /**
     * 閾値プロパティをチェックする.
     * @param parameterList プロパティ
     * @return チェック結果
     */
    public static CheckOutDto checkThreshold(final String[] parameterList) {
        // リターンフラグ
        int retFlag = 0;
        // メッセージリスト
        List<MessageDto> messageList = new ArrayList<>();
        // リターンクラス
        CheckOutDto checkOutDto = new CheckOutDto();
        // プロパティー：J-12（F01）
        String propThresholdJ12F01Weekly = parameterList[1];
        // プロパティー：J-12（F01）
        String propThresholdJ12F01Monthly = parameterList[2];
        // プロパティー：J-6（F08）
        String propThresholdJ6F08Weekly = parameterList[3];
        // プロパティー：J-6（F08）
        String propThresholdJ6F08Monthly = parameterList[4];
        // プロパティー：J-3/J-6（F09）
        String propThresholdJ3J6F09Weekly = parameterList[5];
        // プロパティー：J-3/J-6（F09）
        String propThresholdJ3J6F09Monthly = parameterList[6];
        //  チェック対象ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0041, "APF-Threshold"));
        //  --------------------
        //J-12（F01）週次
        //  --------------------
        if ("".equals(propThresholdJ12F01Weekly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1014;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-12（F01）月次
        //  --------------------
        if ("".equals(propThresholdJ12F01Monthly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1015;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-6（F08）週次
        //  --------------------
        if ("".equals(propThresholdJ6F08Weekly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1016;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-6（F08）月次
        //  --------------------
        if ("".equals(propThresholdJ6F08Monthly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1017;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-3/J-6（F09）週次
        //  --------------------
        if ("".equals(propThresholdJ3J6F09Weekly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1018;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-3/J-6（F09）月次
        //  --------------------
        if ("".equals(propThresholdJ3J6F09Monthly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1019;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0042, "APF-Threshold"));
        return checkOutDto;
    }
    //----------------------------------------------------------------
    //  システムプロパティ(掛目固有)のチェック
    //----------------------------------------------------------------
    /**
     * 掛目プロパティをチェックする.
     * @param parameterList プロパティ
     * @return チェック結果
     */
    public static CheckOutDto checkRatio(final String[] parameterList) {
        // リターンフラグ
        int retFlag = 0;
        // メッセージリスト
        List<MessageDto> messageList = new ArrayList<>();
        // リターンクラス
        CheckOutDto checkOutDto = new CheckOutDto();
        // プロパティー：F00-1（国債-J-12）
        String propRatioF001J12 = parameterList[1];
        // プロパティー：F00-1（国債-J-6）
        String propRatioF001J6 = parameterList[2];
        // プロパティー：F00-1（国債-J-3）
        String propRatioF001J3 = parameterList[3];
        // プロパティー：F06-1（円金利-J-12）
        String propRatioF061J12 = parameterList[5];
        // プロパティー：F09-1（円金利）
        String propRatioJ3F091 = parameterList[6];
        //  チェック対象ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0041, "APF-Ratio"));
        //  --------------------
        //  F00-1（国債-J-12）
        //  --------------------
        if ("".equals(propRatioF001J12)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1021;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  F00-1（国債-J-6）
        //  --------------------
        if ("".equals(propRatioF001J6)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1022;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  F00-1（国債-J-3）
        //  --------------------
        if ("".equals(propRatioF001J3)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1023;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  F06-1（円金利-J-12）
        //  --------------------
        if ("".equals(propRatioF061J12)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1024;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  F09-1（円金利-J-3・J-6）
        //  --------------------
        if ("".equals(propRatioJ3F091)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1025;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0042, "APF-Ratio"));
        return checkOutDto;
    }
    //----------------------------------------------------------------
    //  システムプロパティ(調整率乗率固有)のチェック
    //----------------------------------------------------------------
    /**
     * 調整率乗率プロパティをチェックする.
     * @param parameterList プロパティ
     * @return チェック結果
     */
    public static CheckOutDto checkAdjustmentMultiplier(final String[] parameterList) {
        // リターンフラグ
        int retFlag = 0;
        // メッセージリスト
        List<MessageDto> messageList = new ArrayList<>();
        // リターンクラス
        CheckOutDto checkOutDto = new CheckOutDto();
        //F00-1（国債-J-12）週次
        String propMultiplierF001J12Weekly = parameterList[1];
        //F00-1（国債-J-12）月次
        String propMultiplierF001J12Monthly = parameterList[2];
        //F00-1（国債-J-6）週次
        String propMultiplierF001J6Weekly = parameterList[3];
        //F00-1（国債-J-6）月次
        String propMultiplierF001J6Monthly = parameterList[4];
        //F06-1（円金利-J-12）週次
        String propMultiplierF061J12Weekly = parameterList[6];
        //F06-1（円金利-J-12）月次
        String propMultiplierF061J12Monthly = parameterList[9];
        //F09-1（円金利-J-3/J-6）週次
        String propMultiplierF091J3J6Weekly = parameterList[10];
        //F09-1（円金利-J-3/J-6）月次
        String propMultiplierF091J3J6Monthly = parameterList[11];
        //  チェック対象ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0041, "APF-AdjustmentMultiplier"));
        //  --------------------
        //F00-1（国債-J-12）週次
        //  --------------------
        if ("".equals(propMultiplierF001J12Weekly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1027;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F00-1（国債-J-12）月次
        //  --------------------
        if ("".equals(propMultiplierF001J12Monthly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1028;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F00-1（国債-J-6）週次
        //  --------------------
        if ("".equals(propMultiplierF001J6Weekly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1029;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F00-1（国債-J-6）月次
        //  --------------------
        if ("".equals(propMultiplierF001J6Monthly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1030;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F06-1（円金利-J-12）週次
        //  --------------------
        if ("".equals(propMultiplierF061J12Weekly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1031;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F06-1（円金利-J-12）月次
        //  --------------------
        if ("".equals(propMultiplierF061J12Monthly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1032;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F09-1（円金利-J-3/J-6）週次
        //  --------------------
        if ("".equals(propMultiplierF091J3J6Weekly)) {
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1033;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F09-1（円金利-J-3/J-6）月次
        //  --------------------
        if ("".equals(propMultiplierF091J3J6Monthly)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1034;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0042, "APF-AdjustmentMultiplier"));
        return checkOutDto;
    }
}
