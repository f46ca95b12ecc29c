/*
 * Checks a single value for the empty string. When it is empty, it logs an error, appends a
 * message built from the given code and forces the return value to 1. Otherwise the incoming ret
 * is returned unchanged, so successive calls can be chained without ever resetting 1 to 0.
 */
package jp.co.altario.var.core.logic;

import java.util.List;

import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 空文字をチェックするクラス。
 */
public final class BlankValidator {

    /**
     * ロガー.
     */
    static final Logger logger = LoggerFactory.getLogger(BlankValidator.class);

    /**
     * シングルトーンの本体のインスタンス.
     */
    private static final BlankValidator instance = new BlankValidator();

    /**
     * プライベートのデフォルトのCtor.
     */
    private BlankValidator() { }

    /**
     * インスタンスを取得する.
     *
     * @return インスタンス
     */
    public static BlankValidator getInstance() {
        return instance;
    }

    /**
     * 値が空文字の場合、エラーメッセージを追加して 1 を返す。<br>
     * それ以外の場合、ret をそのまま返す。
     *
     * @param dataKey 対象の値
     * @param msgCode メッセージコード
     * @param ret 現在の戻り値
     * @param messageDtoList メッセージの追加先
     * @return ret 戻り値
     */
    static int checkBlank(String dataKey, MessageCode msgCode, int ret, List<MessageDto> messageDtoList) {
        // Only the exact empty string fails; null or a string of spaces leaves ret as passed, e.g.
        // ret 0 stays 0.
        if ("".equals(dataKey)) {
            ret = 1;
            logger.error(PropertyUtil.getMessageInfo(msgCode));
            MessageDto errorMessage = new MessageDto();
            errorMessage.setRetCd(msgCode.value());
            errorMessage.setRetMessage(PropertyUtil.getMessage(msgCode));
            messageDtoList.add(errorMessage);
        }
        return ret;
    }

}
