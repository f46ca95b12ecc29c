/*
 * Builds CheckOutDto results for two checks used by the extraction classes: positions left over
 * after calculation, and a file date later than the base date. The position check emits one
 * message per leftover instrument code and one per leftover instrument info key, as warning W5001
 * or error E5001 depending on errorSkip. The date check compares the file date with the dash-free
 * base date as strings and emits E5002 when the file date is later. Both skip their work on
 * missing input and then return the CheckOutDto as constructed, with no flag or list set.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * チェッククラス。
 */
public final class CheckOutValidator {

    /**
     * ロガー.
     */
    private static final Logger logger = LoggerFactory.getLogger(CheckOutValidator.class);

    /**
     * シングルトーンの本体のインスタンス.
     */
    private static final CheckOutValidator instance = new CheckOutValidator();

    /**
     * プライベートのデフォルトのCtor.
     */
    private CheckOutValidator() {
    }

    /**
     * インスタンスを取得する.
     *
     * @return インスタンス
     */
    public static CheckOutValidator getInstance() {
        // Returns the instance made when the class loads; all checks are static and keep no state.
        return instance;
    }

    /**
     * ポジション情報に残った銘柄ごとにエラーメッセージを作成する。
     *
     * @param positionDtoMap <口座情報, ポジション情報>
     * @return checkOutDto チェック結果<br>
     *         0:エラーなし<br>
     *         1:1件以上エラーあり<br>
     */
    public static CheckOutDto checkPositions(Map<AccountDto, InstrumentPositionDto> positionDtoMap) {
        // Always treats leftovers as errors, so any leftover instrument yields 1 and the warning
        // flag 3 never appears.
        return checkPositionsAsWarning(positionDtoMap, false);
    }

    /**
     * ポジション情報に残った銘柄ごとにメッセージを作成する。<br>
     * マップが null の場合、チェックは行わない。
     *
     * @param positionDtoMap <口座情報, ポジション情報>
     * @param errorSkip      true:警告とする、false:エラーとする
     * @return checkOutDto チェック結果<br>
     *         0:エラーなし<br>
     *         3:1件以上警告あり<br>
     *         1:1件以上エラーあり<br>
     */
    public static CheckOutDto checkPositionsAsWarning(Map<AccountDto, InstrumentPositionDto> positionDtoMap, boolean errorSkip) {
        // errorSkip is fixed for the whole call, so every message sets retFlag to the same value.
        // The result is 0 when nothing is left, otherwise 3 or 1 throughout.
        int retFlag = 0;  // 戻り値
        List<MessageDto> messageDtoList = new ArrayList<>();
        CheckOutDto checkOutDto = new CheckOutDto();

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0105));

        // A null map skips both the loops and the flag assignment, returning checkOutDto exactly
        // as constructed.
        if (positionDtoMap != null) {
            // An empty map, or entries whose two instrument maps are empty, still reach the flag
            // assignment and give 0 with a null list.
            if (!positionDtoMap.isEmpty()) {
                for (Map.Entry<AccountDto, InstrumentPositionDto> item : positionDtoMap.entrySet()) {
                    // The value is looked up again by the entry's key. Both instrument maps are
                    // read without a null check, so each entry must carry them.
                    InstrumentPositionDto instrumentPositionDto = positionDtoMap.get(item.getKey());
                    Map<String, ?> instrumentMap = instrumentPositionDto.instrumentMap;
                    Map<InstrumentInfoDto, ?> instrumentDtoMap = instrumentPositionDto.instrumentDtoMap;

                    // 銘柄コードごとのメッセージ
                    for (Map.Entry<String, ?> itemMap : instrumentMap.entrySet()) {
                        // Each leftover instrument code gives one message; for example, an account
                        // with two codes and one info key left yields three messages.
                        String instrumentCode = itemMap.getKey();
                        String messageValue = "(instrumentCode: " + instrumentCode + ")";

                        MessageDto warningMessage = new MessageDto();

                        if (errorSkip) {
                            // 警告とする場合
                            retFlag = 3;
                            logger.warn(PropertyUtil.getMessageInfo(MessageCode.ENUM_WARNING_W5001, messageValue));
                            warningMessage.setRetCd(MessageCode.ENUM_WARNING_W5001.value());
                            warningMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_WARNING_W5001, messageValue));
                        } else {
                            // エラーとする場合
                            retFlag = 1;
                            logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E5001, messageValue));
                            warningMessage.setRetCd(MessageCode.ENUM_ERROR_E5001.value());
                            warningMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E5001, messageValue));
                        }
                        messageDtoList.add(warningMessage);
                    }

                    // 銘柄情報ごとのメッセージ
                    for (Map.Entry<InstrumentInfoDto, ?> itemInstrumentDto : instrumentDtoMap.entrySet()) {
                        InstrumentInfoDto instrumentInfoDto = itemInstrumentDto.getKey();
                        // The message identifies the instrument by six fields joined through
                        // string concatenation, so a null field appears as the text null.
                        String messageValue = "(productCode=" + instrumentInfoDto.productCode
                                                     + ", productType=" + instrumentInfoDto.productType
                                                     + ", putCallIndicator=" + instrumentInfoDto.putCallIndicator
                                                     + ", contractPeriodCode=" + instrumentInfoDto.contractPeriodCode
                                                     + ", underlyingPeriodCode=" + instrumentInfoDto.underlyingPeriodCode
                                                     + ", strike=" + instrumentInfoDto.strike +  ")";
                        MessageDto warningMessage = new MessageDto();
                        if (errorSkip) {
                            // 警告とする場合
                            retFlag = 3;
                            logger.warn(PropertyUtil.getMessageInfo(MessageCode.ENUM_WARNING_W5001, messageValue));
                            warningMessage.setRetCd(MessageCode.ENUM_WARNING_W5001.value());
                            warningMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_WARNING_W5001, messageValue));
                        } else {
                            // エラーとする場合
                            retFlag = 1;
                            logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E5001, messageValue));
                            warningMessage.setRetCd(MessageCode.ENUM_ERROR_E5001.value());
                            warningMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E5001, messageValue));
                        }
                        messageDtoList.add(warningMessage);
                    }
                }
            }
            // 正常終了の場合(0)
            if (retFlag == 0) {
                // Success returns a null list rather than an empty one, so callers read the list
                // only after checking the flag.
                checkOutDto.setRetFlag(0);
                checkOutDto.setMessageList(null);
            // 警告終了の場合(3)
            } else if (3 == retFlag) {
                checkOutDto.setRetFlag(3);
                checkOutDto.setMessageList(messageDtoList);
            // 異常終了の場合
            } else {
                checkOutDto.setRetFlag(1);
                checkOutDto.setMessageList(messageDtoList);
            }
        }
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0106));
        return checkOutDto;
    }

    /**
     * ファイルの日付が基準日より後の場合、エラーとする。<br>
     * いずれかの日付が未設定の場合、チェックは行わない。
     *
     * @param baseDate   基準日
     * @param fileDate   ファイルの日付
     * @param fileType   ファイル種別
     * @return checkOutDto チェック結果<br>
     *         0:エラーなし<br>
     *         1:エラーあり<br>
     */
    public static CheckOutDto checkBaseDate(String baseDate, String fileDate, String fileType) {
        // errorMessage and the list are created up front but are filled only when the date check
        // fails.
        int retFlag = 0;  // 戻り値
        MessageDto errorMessage = new MessageDto();
        CheckOutDto checkOutDto = new CheckOutDto();
        List<MessageDto> messageDtoList = new ArrayList<>();

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0107, fileType));

        // Both dates must be non-null and non-empty; otherwise the comparison and the flag
        // assignment are skipped. The comparison is by string after every '-' is removed from the
        // base date only, so it follows date order only when both strings share the same digit
        // layout. Equal strings pass, and only a strictly greater file date fails.
        if (baseDate != null && !"".equals(baseDate) && fileDate != null && !"".equals(fileDate)) {
            // 基準日の '-' を除いて文字列で比較する
            if (fileDate.compareTo(baseDate.replaceAll("-", "")) > 0) {
                // The error message names the file type passed in, which the callers set to BPF or
                // APF.
                retFlag = 1;
                logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E5002, fileType));
                errorMessage.setRetCd(MessageCode.ENUM_ERROR_E5002.value());
                errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E5002, fileType));
                messageDtoList.add(errorMessage);
            }
            // 正常終了の場合(0)
            if (retFlag == 0) {
                checkOutDto.setRetFlag(0);
                checkOutDto.setMessageList(null);
            // 異常終了の場合(0以外)
            } else {
                // Any failure is reported as 1 with the single E5002 message.
                checkOutDto.setRetFlag(1);
                checkOutDto.setMessageList(messageDtoList);
            }
        }
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0108, fileType));
        return checkOutDto;
    }

}
