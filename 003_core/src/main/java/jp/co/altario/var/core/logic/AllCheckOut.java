/*
 * Extracts BPF, APF and VARpf data for one request, computes positions from the BPF, and checks
 * leftover positions and both file dates against the base date. Every extraction and calculation
 * runs before any check, so all loaders are called even when a check then fails. The check flags
 * collapse into one outcome. With 0 or 3 every extracted object is returned. With any other flag
 * all data fields are null and the flag is reported as 1 with the collected messages.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.ApiApfDataRetDto;
import jp.co.altario.var.core.dto.ApiBpfDataRetDto;
import jp.co.altario.var.core.dto.ApiExtractionInDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** BPF・APF・VARpf を一括で抽出し、チェックするクラス.
 */
public final class AllCheckOut {

    // ロガー
    private static final Logger logger = LoggerFactory.getLogger(AllCheckOut.class);

    /** シングルトーンの本体のインスタンス.
     */
    private static final AllCheckOut instance = new AllCheckOut();

    /** プライベートのデフォルトのCtor.
     */
    private AllCheckOut() {
    }

    /** インスタンスを取得する.
     * @return インスタンス
     */
    public static AllCheckOut getInstance() {
        // Returns the instance made when the class loads; checkOutAll is static and keeps no state
        // between calls.
        return instance;
    }

    /** BPF・APF・VARpf を抽出し、ポジションと基準日をチェックする.
     *
     * @param inDto 入力情報
     * @return 抽出結果(警告の場合は結果を設定し、エラーの場合、各 DTO は null)
     */
    public static FileExtractionOutDto checkOutAll(ApiExtractionInDto inDto) {
        FileExtractionOutDto out = new FileExtractionOutDto();
        // Each check that reports non-zero overwrites retFlag, so the last failing check decides
        // the outcome. A position warning 3 followed by an APF date error 1 ends as 1, while a
        // position error 1 with both dates passing stays 1.
        int retFlag = 0;
        List<MessageDto> messageDtoList = new ArrayList<>();
        // The same two instrument code maps go to both the BPF subset extraction and the APF
        // assembly below.
        Map instrumentCodeExistMap = inDto.instrumentCodeExistMap;
        Map instrumentCodeNotExistMap = inDto.instrumentCodeNotExistMap;
        // The steps below must keep their order. The BPF subset supplies bpfDto and
        // afterGrantInstrumentMap to calculatePositions, whose positionDtoListMap feeds both the
        // APF assembly and filterPositions. Here filterPositions receives null as its position map
        // and 0 as its first argument.
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0031));

        // VARpf 取得
        VarPfDto varPfDto = MemoryBuffer.getVarpf();

        // BPF 取得
        ApiBpfDataRetDto apiBpfDataRetDto = BpfLoader.getInstance().extractSubset(instrumentCodeExistMap, instrumentCodeNotExistMap);

        // ポジション計算
        CalcPositionDto calcPositionDto = BpfLoader.getInstance().calculatePositions(apiBpfDataRetDto.bpfDto, inDto.positionDtoMap, apiBpfDataRetDto.afterGrantInstrumentMap, 0);

        // APF 取得
        ApiApfDataRetDto apiApfDataRetDto = ApfLoader.getInstance().assembleResult(calcPositionDto.positionDtoListMap, 0, instrumentCodeExistMap, instrumentCodeNotExistMap);

        // 追加ポジション取得
        Map addOnChargePositionMap = ApfLoader.getInstance().filterPositions(0, null,
                                                                                                     apiApfDataRetDto.apfDto, apiBpfDataRetDto.afterGrantInstrumentMap,
                                                                                                     calcPositionDto.positionDtoListMap);

        // ポジションチェック
        CheckOutDto positionCheckOutDto = CheckOutValidator.getInstance().checkPositionsAsWarning(calcPositionDto.copyPositionDtoMap, inDto.errorSkip);
        // copyPositionDtoMap holds the positions left after calculation; the check's messages are
        // merged only when its flag is non-zero.
        if (0 != positionCheckOutDto.getRetFlag()) {
            retFlag = positionCheckOutDto.getRetFlag();
            messageDtoList.addAll(positionCheckOutDto.getMessageList());
        }

        // 基準日チェック(BPF)
        CheckOutDto bpfCheckOutDto = CheckOutValidator.getInstance().checkBaseDate(inDto.baseDate, apiBpfDataRetDto.bpfDto.getBpfDateDto().getDate(), "BPF");
        // The BPF date comes from the extracted bpfDto, and a date error here replaces a position
        // warning.
        if (0 != bpfCheckOutDto.getRetFlag()) {
            retFlag = bpfCheckOutDto.getRetFlag();
            messageDtoList.addAll(bpfCheckOutDto.getMessageList());
        }

        // 基準日チェック(APF)
        CheckOutDto apfCheckOutDto = CheckOutValidator.getInstance().checkBaseDate(inDto.baseDate, apiApfDataRetDto.apfDto.getApfDateDto().getDate(), "APF");
        // The APF date check runs last, so an error flag from it is the final flag.
        if (0 != apfCheckOutDto.getRetFlag()) {
            retFlag = apfCheckOutDto.getRetFlag();
            messageDtoList.addAll(apfCheckOutDto.getMessageList());
        }

        // 結果設定
        if (retFlag == 0) {
            // 正常終了の場合(0)
            out.apfDto = apiApfDataRetDto.apfDto;
            out.bpfDto = apiBpfDataRetDto.bpfDto;
            out.varPfDto = varPfDto;
            out.hsPositionDtoListMap = calcPositionDto.hsPositionDtoListMap;
            out.asPositionDtoListMap = calcPositionDto.asPositionDtoListMap;
            out.novPositionDtoListMap = calcPositionDto.novPositionDtoListMap;
            out.addOnChargePositionDtoListMap = addOnChargePositionMap;

            // A success result carries flag 0 and a null message list rather than the empty list
            // built above.
            CheckOutDto apiCheckOutDto = new CheckOutDto();
            apiCheckOutDto.setRetFlag(0);
            apiCheckOutDto.setMessageList(null);
            out.checkOutDto = apiCheckOutDto;
        } else if (3 == retFlag) {
            // 警告終了の場合(3)
            out.apfDto = apiApfDataRetDto.apfDto;
            out.bpfDto = apiBpfDataRetDto.bpfDto;
            out.varPfDto = varPfDto;
            out.hsPositionDtoListMap = calcPositionDto.hsPositionDtoListMap;
            out.asPositionDtoListMap = calcPositionDto.asPositionDtoListMap;
            out.novPositionDtoListMap = calcPositionDto.novPositionDtoListMap;
            out.addOnChargePositionDtoListMap = addOnChargePositionMap;

            // A warning keeps every extracted object and all warning messages collected by the
            // position check.
            out.checkOutDto = new CheckOutDto(3, messageDtoList);
        } else {
            // 異常終了の場合(0,3以外)
            out.apfDto = null;
            out.bpfDto = null;
            out.varPfDto = null;
            out.hsPositionDtoListMap = null;
            out.asPositionDtoListMap = null;
            out.novPositionDtoListMap = null;
            out.addOnChargePositionDtoListMap = null;

            // Flags other than 0 and 3 are reported as 1, and the message list may also hold
            // warnings gathered before the error.
            CheckOutDto apiCheckOutDto = new CheckOutDto();
            apiCheckOutDto.setRetFlag(1);
            apiCheckOutDto.setMessageList(messageDtoList);
            out.checkOutDto = apiCheckOutDto;
        }
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0032));
        return out;
    }

}
