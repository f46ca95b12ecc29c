package jp.co.altario.var.core.exception;

import java.util.List;

import jp.co.altario.var.core.coordinator.dto.MessageDto;

/**
 * 基底例外
 */
public abstract class BaseException extends RuntimeException {

    // ------------------------------------------------------ instance fields

    // [メッセージリスト] フィールド
    private List<MessageDto> errorMessages;

    // ------------------------------------------------------ constructors

    /**
     * 例外クラスのコンストラクタ
     *
     * @param errorMessages
     *            エラーメッセージリスト
     */
    protected BaseException(List<MessageDto> errorMessages) {
        // The list is kept as given, not copied, so getErrorMessageList returns this same list
        // object.
        this.errorMessages = errorMessages;
    }

    /**
     * 例外クラスのコンストラクタ
     *
     * @param e
     *            例外
     */
    protected BaseException(final Throwable e) {
        // This constructor never sets errorMessages, so getErrorMessageList returns null for
        // exceptions built from a cause.
        super(e);
    }

    // ------------------------------------------------------ getter methods

    /**
     * メッセージリストを取得する。
     *
     * @return エラーメッセージリスト
     */
    public List<MessageDto> getErrorMessageList() {
        return this.errorMessages;
    }
}
