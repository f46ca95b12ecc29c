/*
 * Clears the BPF and VARpf buffers and reloads both from one directory, merging the two loaders'
 * results into one CheckOutDto. A loader flag of 2 counts as an error and 1 as a warning. Any
 * error yields 2, otherwise any warning yields 1, otherwise 0. Messages from both loaders are
 * gathered in BPF-then-VARpf order whenever their flag is 1 or 2.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** BPF と VARpf をまとめて読み込み、チェックするクラス.
 */
public final class CombinedCheckOut {

    // ロガー
    private static final Logger logger = LoggerFactory.getLogger(CombinedCheckOut.class);

    /** シングルトーンの本体のインスタンス.
     */
    private static final CombinedCheckOut instance = new CombinedCheckOut();

    /** プライベートのデフォルトのCtor.
     */
    private CombinedCheckOut() {
    }

    /** インスタンスを取得する.
     * @return インスタンス
     */
    public static CombinedCheckOut getInstance() {
        // Returns the instance made when the class loads; checkCombined is static.
        return instance;
    }

    /** バッファをクリアし、BPF と VARpf を読み込んで結果をまとめる.
     *
     * @param directoryPath 読み込むディレクトリのパス
     * @return checkOutDto 結果<br>
     *             2:いずれかの読み込みが 2 を返した<br>
     *             1:いずれかの読み込みが 1 を返した<br>
     *             0:正常<br>
     */
    public static CheckOutDto checkCombined(String directoryPath) {
        CheckOutDto checkOutDto = new CheckOutDto();
        BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();
        VarPfFileReadOutDto varPfResult = new VarPfFileReadOutDto();
        List<MessageDto> messageDtoList = new ArrayList<>();
        BpfFileReadInDto bpfFileReadInDto = new BpfFileReadInDto();
        // The two flags only record whether any loader returned 2 or 1; they are combined after
        // both loads, with error taking precedence.
        int retFlagError = 0;
        int retFlagWarning = 0;

        // The buffers are cleared after this log line and before either load, whatever the loads
        // then return.
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0033));

        // BPF・VARpf のバッファをクリア
        BufferClearer.getInstance().clearBpfAndVarpf();

        // BPF 読み込みのパラメータ設定
        bpfFileReadInDto.channel = 2;
        // The BPF load gets 2 as its channel, the directory as its path and empty instrument code
        // maps; the VARpf load below also receives 2.
        bpfFileReadInDto.filePath = directoryPath;
        bpfFileReadInDto.instrumentCodeExistMap = new HashMap<>();
        bpfFileReadInDto.instrumentCodeNotExistMap = new HashMap<>();
        // BPF 読み込み
        BpfLoader.getInstance().loadFiles(bpfFileReadInDto, bpfFileReadOutDto);
        // The loader reports through checkOutDto on the out object it was given; flags other than
        // 1 and 2 add no messages.
        int bpfRetFlag = bpfFileReadOutDto.checkOutDto.getRetFlag();
        List<MessageDto> bpfMessageDtoList = bpfFileReadOutDto.checkOutDto.getMessageList();
        if (bpfRetFlag == 2) {
            retFlagError = 1;
            messageDtoList.addAll(bpfMessageDtoList);
        }
        if (bpfRetFlag == 1) {
            retFlagWarning = 1;
            messageDtoList.addAll(bpfMessageDtoList);
        }

        // VARpf 読み込み
        VarPfLoader.getInstance().loadVarPf(2, directoryPath, varPfResult);
        // The VARpf load runs even when the BPF load returned 2, so both loaders' messages can be
        // reported together.
        int varPfFlag = varPfResult.checkOutDto.getRetFlag();
        List<MessageDto> varPfMessageDtoList = varPfResult.checkOutDto.getMessageList();
        if (varPfFlag == 2) {
            retFlagError = 1;
            messageDtoList.addAll(varPfMessageDtoList);
        }
        if (varPfFlag == 1) {
            retFlagWarning = 1;
            messageDtoList.addAll(varPfMessageDtoList);
        }

        // 結果設定
        if (retFlagError != 0) {
            // 戻り値 2 の場合
            checkOutDto.setRetFlag(2);
            // Error outranks warning: BPF 1 with VARpf 2 gives 2, carrying the BPF messages
            // followed by the VARpf ones.
            checkOutDto.setMessageList(messageDtoList);
        } else if (retFlagWarning != 0) {
            // 戻り値 1 の場合
            checkOutDto.setRetFlag(1);
            checkOutDto.setMessageList(messageDtoList);
        } else {
            // 正常終了の場合(0)
            checkOutDto.setRetFlag(0);
            checkOutDto.setMessageList(null);
        }

        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0034));
        return checkOutDto;
    }

}
