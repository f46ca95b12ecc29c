/*
 * Validates rows of system properties for APF dates, BPL, threshold, ratio and
 * adjustment-multiplier settings. It does this by testing fixed positions of an array of strings
 * that has already been split. Each check reads its own set of indices, never index 0, and
 * compares each value with "".equals. For every empty value it logs and records its own error
 * code. Each check returns a new CheckOutDto holding retFlag 0 or 1 and the full message list. A
 * check does not stop at the first empty value, so one call can report several errors in index
 * order. No state is shared between calls.
 */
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
        // Every check method is static and the instance holds no fields of its own, so this
        // accessor adds no behaviour beyond the static calls.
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
            // E1006 is tied to index 1. The array must hold at least three elements, or the reads
            // above throw ArrayIndexOutOfBoundsException before anything is logged. A null element
            // does not equal "", so null passes this test, and so does a value made only of
            // spaces.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1006;
            // The error is logged at error level when it is found, not after all the checks have
            // run.
            log.error(PropertyUtil.getMessageInfo(errorCode));
            // The same code is also added to the returned list, so the caller sees every failure
            // without reading the log.
            messageList.add(new MessageDto(errorCode));
        } 
        //  --------------------
        //  APF-グレード別残高集計基準日(yyyymmdd)
        //  --------------------
        if ("".equals(propApfGradeBalanceAggregationDate)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 2 is tested independently of index 1. If both dates are empty, the result is
            // retFlag 1 with two messages in the order E1006, E1007.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1007;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        // The list is attached even when no error was found, so on success the caller gets an
        // empty list rather than null.
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                MessageCode.ENUM_DEBUG_D0042, "APF-Date"));
        // The D0042 debug message above is written on every return, whether retFlag ends as 0 or
        // 1.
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
        // 1列目
        String column1 = parameterList[1];
        // 2列目
        String column2 = parameterList[2];
        // 集計グループ
        String aggregationGroup = parameterList[3];
        // BPL値
        String bplValue = parameterList[4];
        //  チェック対象ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0041, "APF-BPL"));
        //  --------------------
        //  BPL-資産クラス分類適用基準日(yyyymmdd)
        //  --------------------
        if ("".equals(column1)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // E1009 is tied to index 1. This check reads indices 1 to 4, so the array needs at
            // least five elements. Null and blank values are not treated as empty.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1009;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  BPL-カレンダ切替算出基準日(yyyymmdd)
        //  --------------------
        if ("".equals(column2)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 2 is checked even if index 1 already failed. An error raised earlier is never
            // cleared, because retFlag is only ever set to 1.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1010;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  BPL-7連休適用基準日(yyyymmdd)
        //  --------------------
        if ("".equals(aggregationGroup)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 3 is the third of the four fields read here. Index 0 is never read.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1011;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  BPL-休日登録前処理推奨日(yyyymmdd)
        //  --------------------
        if ("".equals(bplValue)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 4 is the last field checked. If all four are empty, the list receives E1009,
            // E1010, E1011 and E1012 in that order.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1012;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        // An empty list here means the check passed. The caller still gets the retFlag and message
        // list separately.
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0042, "APF-BPL"));
        // The returned object is new on each call, so results from separate rows never share a
        // message list.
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
        // 1列目
        String column1 = parameterList[1];
        // 2列目
        String column2 = parameterList[2];
        // 集計グループ
        String aggregationGroup = parameterList[3];
        // 閾値区分
        String thresholdType = parameterList[4];
        // 閾値
        String threshold = parameterList[5];
        // システム値
        String systemValue = parameterList[6];
        //  チェック対象ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0041, "APF-Threshold"));
        //  --------------------
        //J-12（F01）週次
        //  --------------------
        if ("".equals(column1)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // E1014 is tied to index 1. This check reads indices 1 to 6, so the array needs at
            // least seven elements. For example, for the array "x","a","","b","c","","d", indices
            // 2 and 5 are empty, giving retFlag 1 with E1015 then E1018.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1014;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-12（F01）月次
        //  --------------------
        if ("".equals(column2)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 2 is tested even when index 1 failed, so one row can produce up to six
            // messages.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1015;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-6（F08）週次
        //  --------------------
        if ("".equals(aggregationGroup)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 3 is read into the variable named aggregationGroup and is tested only for
            // emptiness, not for its value.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1016;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-6（F08）月次
        //  --------------------
        if ("".equals(thresholdType)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 4 is checked only for emptiness. Its content is not checked against any set of
            // allowed values.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1017;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-3/J-6（F09）週次
        //  --------------------
        if ("".equals(threshold)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 5 holds the value checked here. Any non-empty text passes, including a value
            // that is not a number.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1018;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //J-3/J-6（F09）月次
        //  --------------------
        if ("".equals(systemValue)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 6 is the last index this check reads. Elements beyond it are ignored.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1019;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        // The list keeps the order of the checks, running from index 1 up to index 6.
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0042, "APF-Threshold"));
        // The D0042 debug message is written even when retFlag is 1, so that message alone does
        // not show whether the check passed.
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
        // 1列目
        String column1 = parameterList[1];
        // 階層レベル
        String level = parameterList[2];
        // 集計グループ
        String aggregationGroup = parameterList[3];
        // タイプ
        String type = parameterList[5];
        // パラメータ数
        String numberOfParam = parameterList[6];
        //  チェック対象ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0041, "APF-Ratio"));
        //  --------------------
        //  F00-1（国債-J-12）
        //  --------------------
        if ("".equals(column1)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // E1021 is tied to index 1. This check reads indices 1, 2, 3, 5 and 6 and skips index
            // 4, so an empty value at index 4 causes no error. The array needs at least seven
            // elements.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1021;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  F00-1（国債-J-6）
        //  --------------------
        if ("".equals(level)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 2 is checked independently of index 1.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1022;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  F00-1（国債-J-3）
        //  --------------------
        if ("".equals(aggregationGroup)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 3 is the last field before the skipped index 4.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1023;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  F06-1（円金利-J-12）
        //  --------------------
        if ("".equals(type)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 5 is read into the variable named type. It is compared only with "", and no
            // other validation is done.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1024;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //  F09-1（円金利-J-3・J-6）
        //  --------------------
        if ("".equals(numberOfParam)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 6 is read into the variable named numberOfParam. It is tested only for
            // emptiness, not parsed as a number.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1025;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        // With the indices skipped as described, at most five messages can be added, running from
        // E1021 to E1025.
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0042, "APF-Ratio"));
        // The D0042 debug message is written on every return, whether or not an error was found.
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
        // 1列目
        String column1 = parameterList[1];
        // 商品グループコード
        String productGroupCode = parameterList[2];
        // 商品コード
        String productCode = parameterList[3];
        // 商品種別
        String contractType = parameterList[4];
        // 限月
        String contractPeriodCode = parameterList[6];
        // 銘柄コード
        String instrumentCode = parameterList[9];
        // レベル1集計グループ
        String level1AggregationGroup = parameterList[10];
        // レベル1調整倍率
        String level1AdjustmentMultiplier = parameterList[11];
        //  チェック対象ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0041, "APF-AdjustmentMultiplier"));
        //  --------------------
        //F00-1（国債-J-12）週次
        //  --------------------
        if ("".equals(column1)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // E1027 is tied to index 1. This check reads indices 1, 2, 3, 4, 6, 9, 10 and 11, so
            // the array needs at least twelve elements. Empty values at indices 5, 7 and 8 are not
            // checked.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1027;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F00-1（国債-J-12）月次
        //  --------------------
        if ("".equals(productGroupCode)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 2 is checked even if index 1 has already failed.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1028;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F00-1（国債-J-6）週次
        //  --------------------
        if ("".equals(productCode)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 3 is tested independently, and its error code follows E1028.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1029;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F00-1（国債-J-6）月次
        //  --------------------
        if ("".equals(contractType)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 4 is the last of the consecutive indices read before the gap at index 5.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1030;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F06-1（円金利-J-12）週次
        //  --------------------
        if ("".equals(contractPeriodCode)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 6 is read after skipping index 5.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1031;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F06-1（円金利-J-12）月次
        //  --------------------
        if ("".equals(instrumentCode)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 9 is read after skipping indices 7 and 8.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1032;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F09-1（円金利-J-3/J-6）週次
        //  --------------------
        if ("".equals(level1AggregationGroup)) {
            // Like every other branch, this one only sets retFlag to 1, so an earlier failure is
            // never reset.
            retFlag = 1;
            // Index 10 maps to E1033.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1033;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  --------------------
        //F09-1（円金利-J-3/J-6）月次
        //  --------------------
        if ("".equals(level1AdjustmentMultiplier)) {
            //  ログにエラー内容を出力
            retFlag = 1;
            // Index 11 is the highest index read here. If all eight checked fields are empty, the
            // list holds eight codes, from E1027 to E1034, in order.
            MessageCode errorCode = MessageCode.ENUM_ERROR_E1034;
            log.error(PropertyUtil.getMessageInfo(errorCode));
            messageList.add(new MessageDto(errorCode));
        }
        //  チェック結果を設定
        checkOutDto.setRetFlag(retFlag);
        // The message list follows index order, which lets a caller match each code to its field
        // position.
        checkOutDto.setMessageList(messageList);
        //  チェック対象成功ログを出力
        log.debug(PropertyUtil.getMessageInfo(
                                    MessageCode.ENUM_DEBUG_D0042, "APF-AdjustmentMultiplier"));
        // A new CheckOutDto is returned. The D0042 debug message above is written whether or not
        // retFlag is 1.
        return checkOutDto;
    }
}
