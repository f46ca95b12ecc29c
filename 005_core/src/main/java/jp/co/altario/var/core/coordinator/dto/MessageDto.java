/*
 * Carries a result code and its resolved message text, built either field by field or directly
 * from a message code plus format arguments.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * メッセージDTO
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MessageDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 結果コード */
    private String retCd;
    /** 結果メッセージ */
    private String retMessage;

    /**
     * 結果コードとパラメータを指定して{@link MessageDto}を生成する。
     *
     * @param messageCode  メッセージコード
     * @param params 引数
     */
    public MessageDto(final MessageCode messageCode, final Object... params) {
        // The message code's value() becomes the result code; a null messageCode fails here with a
        // NullPointerException before any message lookup.
        this.retCd = messageCode.value();
        // The text is looked up through PropertyUtil from the same code and params, so both fields
        // always describe one message.
        this.retMessage = PropertyUtil.getMessage(messageCode, params);
    }
}
