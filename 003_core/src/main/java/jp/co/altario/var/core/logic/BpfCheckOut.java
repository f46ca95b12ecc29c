/*
 * Extracts the BPF subset and VARpf for a request, computes positions from the BPF, then checks
 * leftover positions and the BPF date against the base date. The steps run in this order because
 * calculatePositions needs the extracted bpfDto and afterGrantInstrumentMap. With flag 0 or 3 the
 * BPF, VARpf and the hs and as position maps are returned; any other flag nulls every field and
 * reports 1. The APF, nov and add-on charge fields are null in every outcome.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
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

/** BPF・VARpf を抽出し、チェックするクラス.
 */
public final class BpfCheckOut {

    // ロガー
    private static final Logger logger = LoggerFactory.getLogger(BpfCheckOut.class);

    /** シングルトーンの本体のインスタンス.
     */
    private static final BpfCheckOut instance = new BpfCheckOut();

    /** プライベートのデフォルトのCtor.
     */
    private BpfCheckOut() {
    }

    /** インスタンスを取得する.
     * @return インスタンス
     */
    public static BpfCheckOut getInstance() {
        // Returns the instance made when the class loads; checkOutBpf is static.
        return instance;
    }

    /** BPF・VARpf を抽出し、ポジションと基準日をチェックする.
     *
     * @param inDto 入力情報
     * @return 抽出結果(警告の場合は結果を設定し、エラーの場合、各 DTO は null)
     */
    public static FileExtractionOutDto checkOutBpf(ApiExtractionInDto inDto) {
        FileExtractionOutDto out = new FileExtractionOutDto();
        int retFlag = 0;
        List<MessageDto> messageDtoList = new ArrayList<>();
        // VARpf is taken from the memory buffer as is, not filtered by the request's instrument
        // codes. The position calculation receives 1 as its last argument, where AllCheckOut
        // passes 0 and BpfNovCheckOut passes 3.
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0040));

        // VARpf 取得
        VarPfDto varPfDto = MemoryBuffer.getVarpf();

        // BPF 取得
        ApiBpfDataRetDto apiDataRetDto = BpfLoader.getInstance().extractSubset(inDto.instrumentCodeExistMap, inDto.instrumentCodeNotExistMap);

        // ポジション計算
        CalcPositionDto calcPositionDto = BpfLoader.getInstance().calculatePositions(apiDataRetDto.bpfDto, inDto.positionDtoMap, apiDataRetDto.afterGrantInstrumentMap, 1);

        // ポジションチェック
        CheckOutDto positionCheckOutDto = CheckOutValidator.getInstance().checkPositionsAsWarning(calcPositionDto.copyPositionDtoMap, inDto.errorSkip);
        // The leftover position check gives 3 when errorSkip is true and any position is left, and
        // 1 when it is false; its messages are kept only for a non-zero flag.
        if (0 != positionCheckOutDto.getRetFlag()) {
            retFlag = positionCheckOutDto.getRetFlag();
            messageDtoList.addAll(positionCheckOutDto.getMessageList());
        }

        // 基準日チェック(BPF)
        CheckOutDto bpfCheckOutDto = CheckOutValidator.getInstance().checkBaseDate(inDto.baseDate, apiDataRetDto.bpfDto.getBpfDateDto().getDate(), "BPF");
        // A BPF date error overwrites a position warning: 3 followed by 1 ends as 1 and discards
        // the data.
        if (0 != bpfCheckOutDto.getRetFlag()) {
            retFlag = bpfCheckOutDto.getRetFlag();
            messageDtoList.addAll(bpfCheckOutDto.getMessageList());
        }

        // 結果設定
        if (retFlag == 0) {
            // 正常終了の場合(0)
            out.apfDto = null;
            out.bpfDto = apiDataRetDto.bpfDto;
            out.varPfDto = varPfDto;
            out.hsPositionDtoListMap = calcPositionDto.hsPositionDtoListMap;
            out.asPositionDtoListMap = calcPositionDto.asPositionDtoListMap;
            out.novPositionDtoListMap = null;
            out.addOnChargePositionDtoListMap = null;

            // Success carries flag 0 and a null message list.
            CheckOutDto apiCheckOutDto = new CheckOutDto();
            apiCheckOutDto.setRetFlag(0);
            apiCheckOutDto.setMessageList(null);
            out.checkOutDto = apiCheckOutDto;
        } else if (3 == retFlag) {
            // 警告終了の場合(3)
            out.apfDto = null;
            out.bpfDto = apiDataRetDto.bpfDto;
            out.varPfDto = varPfDto;
            out.hsPositionDtoListMap = calcPositionDto.hsPositionDtoListMap;
            out.asPositionDtoListMap = calcPositionDto.asPositionDtoListMap;
            out.novPositionDtoListMap = null;
            out.addOnChargePositionDtoListMap = null;

            // A warning returns the same data as success along with the warning messages.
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

            // Errors are reported as 1 with every collected message.
            CheckOutDto apiCheckOutDto = new CheckOutDto();
            apiCheckOutDto.setRetFlag(1);
            apiCheckOutDto.setMessageList(messageDtoList);
            out.checkOutDto = apiCheckOutDto;
        }
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0041));
        return out;
    }

}
