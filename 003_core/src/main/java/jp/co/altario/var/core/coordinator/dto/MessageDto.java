/*
 * Pairs a return code with its message; ReadReleaseApiOutDto keeps a list of these as its status
 * entries.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the code first, then the message.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
/**
 * 標準DTO
 * var-coordinator内の返戻値
 */
public class MessageDto implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 返戻値コード */
    private String retCd;

    /** 返戻値メッセージ */
    private String retMessage;
}
