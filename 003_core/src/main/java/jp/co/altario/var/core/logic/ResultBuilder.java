/*
 * Resets every data field of a FileExtractionOutDto to null and attaches the given check result,
 * the same shape as the failure results the extraction classes build inline. The check result is
 * stored as given, without normalizing its flag or messages.
 */
package jp.co.altario.var.core.logic;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * チェック結果を設定するクラス。
 */
public final class ResultBuilder {

    /** ロガー. */
    public static final Logger logger = LoggerFactory.getLogger(ResultBuilder.class);

    /** インスタンス.
     */
    private static final ResultBuilder instance = new ResultBuilder();

    /** デフォルトコンストラクタ.
     */
    private ResultBuilder() {
    }

    /** インスタンスを取得.
     * @return resultBuilder インスタンス
     */
    public static ResultBuilder getInstance() {
        // Returns the instance made when the class loads; setResult is static.
        return instance;
    }

    /**
     * 出力の DTO をすべて null とし、チェック結果を設定する。
     *
     * @param out 出力<br>
     * @param checkOutDto チェック結果<br>
     */
    public static void setResult(FileExtractionOutDto out, CheckOutDto checkOutDto) {
        out.apfDto = null;
        out.bpfDto = null;
        out.varPfDto = null;
        out.hsPositionDtoListMap = null;
        out.asPositionDtoListMap = null;
        out.novPositionDtoListMap = null;
        out.addOnChargePositionDtoListMap = null;
        out.checkOutDto = checkOutDto;
    }

}
