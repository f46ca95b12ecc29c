/*
 * Serializable code and message pair. Besides Lombok's empty and all-field constructors, it can be
 * built from a MessageCode, which supplies both the code string and the message text.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * MessageDto.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MessageDto implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * メッセージコード.
     */
    private String retCd;
    /**
     * メッセージ内容.
     */
    private String retMessage;

    /**
     * コンストラクタ.
     * 
     * @param msgCode メッセージコード.
     * @param args    メッセージパラメータ.
     */
    public MessageDto(MessageCode msgCode, Object... args) {
        // The stored code is whatever the enum's value() returns.
        this.retCd = msgCode.value();
        // The message text is resolved through PropertyUtil for the same MessageCode, with args
        // filling its parameters.
        this.retMessage = PropertyUtil.getMessage(msgCode, args);
    }
}
