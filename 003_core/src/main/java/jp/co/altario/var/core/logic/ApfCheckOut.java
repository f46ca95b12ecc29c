/*
 * Extracts only the APF for a request and checks its date against the base date, with no BPF,
 * VARpf or position calculation. The APF is assembled with a null position list map and 2 as its
 * second argument. The add-on charge positions are then filtered from the request's own position
 * map together with an empty position list map. On success only apfDto and the add-on charge map
 * are set; a date failure nulls every field and reports 1.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.ApiApfDataRetDto;
import jp.co.altario.var.core.dto.ApiExtractionInDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** APF を抽出し、チェックするクラス.
 */
public final class ApfCheckOut {

    // ロガー
    private static final Logger logger = LoggerFactory.getLogger(ApfCheckOut.class);

    /** シングルトーンの本体のインスタンス.
     */
    private static final ApfCheckOut instance = new ApfCheckOut();

    /** プライベートのデフォルトのCtor.
     */
    private ApfCheckOut() {
    }

    /** インスタンスを取得する.
     * @return インスタンス
     */
    public static ApfCheckOut getInstance() {
        // Returns the instance made when the class loads; checkOutApf is static.
        return instance;
    }

    /** APF を抽出し、基準日をチェックする.
     *
     * @param inDto 入力情報
     * @return 抽出結果(チェック NG の場合、各 DTO は null)
     */
    public static FileExtractionOutDto checkOutApf(ApiExtractionInDto inDto) {
        FileExtractionOutDto out = new FileExtractionOutDto();
        int retFlag = 0;
        List<MessageDto> messageDtoList = new ArrayList<>();
        // 空のポジションマップ
        Map positionDtoListMap = new HashMap<>();
        // The calls that follow must stay in order: filterPositions uses the apfDto and
        // afterGrantInstrumentMap returned by assembleResult, and the date check reads the
        // assembled APF's date.
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0060));

        // APF 取得
        ApiApfDataRetDto requestApfDataRetDto = ApfLoader.getInstance().assembleResult(null, 2, inDto.instrumentCodeExistMap, inDto.instrumentCodeNotExistMap);
        // 追加ポジション取得
        Map addOnChargePositionMap = ApfLoader.getInstance().filterPositions(2, inDto.positionDtoMap, requestApfDataRetDto.apfDto, requestApfDataRetDto.afterGrantInstrumentMap, positionDtoListMap);

        // 基準日チェック
        CheckOutDto checkOutDto = CheckOutValidator.getInstance().checkBaseDate(inDto.baseDate, requestApfDataRetDto.apfDto.getApfDateDto().getDate(), "APF");
        // Only the date check runs here and there is no warning path, so any non-zero flag is
        // treated as an error below.
        if (0 != checkOutDto.getRetFlag()) {
            retFlag = checkOutDto.getRetFlag();
            messageDtoList.addAll(checkOutDto.getMessageList());
        }

        // 結果設定
        if (retFlag == 0) {
            // 正常終了の場合(0)
            out.apfDto = requestApfDataRetDto.apfDto;
            out.bpfDto = null;
            out.varPfDto = null;
            out.hsPositionDtoListMap = null;
            out.asPositionDtoListMap = null;
            out.novPositionDtoListMap = null;
            out.addOnChargePositionDtoListMap = addOnChargePositionMap;

            // The success result carries flag 0 and a null message list.
            CheckOutDto apiCheckOutDto = new CheckOutDto();
            apiCheckOutDto.setRetFlag(0);
            apiCheckOutDto.setMessageList(null);
            out.checkOutDto = apiCheckOutDto;
        } else {
            // 異常終了の場合(0以外)
            out.apfDto = null;
            out.bpfDto = null;
            out.varPfDto = null;
            out.hsPositionDtoListMap = null;
            out.asPositionDtoListMap = null;
            out.novPositionDtoListMap = null;
            out.addOnChargePositionDtoListMap = null;

            // The error result reports 1 together with the date message.
            CheckOutDto apiCheckOutDto = new CheckOutDto();
            apiCheckOutDto.setRetFlag(1);
            apiCheckOutDto.setMessageList(messageDtoList);
            out.checkOutDto = apiCheckOutDto;
        }
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0061));
        return out;
    }

}
