/*
 * Reads the BPF files, then the VarPF data, then checks the BPF base date and the calculated
 * positions, and merges every stage's check-out result into one FileExtractionOutDto. Each stage
 * returns a CheckOutDto whose flag (0 normal, 1 warning, 2 error) can raise a shared error or
 * warning flag and whose messages are added to one list. Positions are calculated only when the
 * BPF load returns 0. At the end an error outranks a warning, and both leave every data field
 * null. Only a run that raises neither flag returns the BPF, VarPF and HS/AS position maps.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.dto.FileExtractionInDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BPF読み込み/チェックアウトサービスクラス
 */
public final class BpfCheckOutService {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(BpfCheckOutService.class);

    /**
     * Eagerly created singleton. buildCheckOut is static and does not use it.
     */
    private static final BpfCheckOutService instance = new BpfCheckOutService();

    private BpfCheckOutService() {
    }

    /**
     * インスタンス取得
     */
    public static BpfCheckOutService getInstance() {
        return instance;
    }

    /**
     * BPF読み込み/チェックアウトを行う
     * 
     * @param inputDto
     *            ＜入力＞ファイル抜き出しIN項目
     * @return ファイル抜き出しOUT項目
     */
    public static FileExtractionOutDto buildCheckOut(final FileExtractionInDto inputDto) {

        // 処理結果リスト
        List messageList = new ArrayList<>();
        // IN-読み込みIN項目
        BpfFileReadInDto preReadInDto = new BpfFileReadInDto();
        // OUT-読み込みOUT項目
        BpfFileReadOutDto preReadOutDto = new BpfFileReadOutDto();
        // OUT-VarPF読み込みOUT項目
        VarPfFileReadOutDto varFixedDataPfFileReadOutDto = new VarPfFileReadOutDto();
        // OUT-ポジション計算結果
        CalcPositionDto outDto = new CalcPositionDto();
        // OUT-ファイル抜き出しOUT項目
        FileExtractionOutDto returnDto = new FileExtractionOutDto();

        // These flags only ever go from false to true. The branch at the end reads them, and
        // errorFlag outranks warningFlag.
        boolean errorFlag = false;
        boolean warningFlag = false;
        String inputFolderPath = inputDto.filePath;
        String strBaseDate = inputDto.baseDate;

        // 開始ログ
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0058));

        // ▼BPF読み込みIN項目 セット
        preReadInDto.channel = 1;
        // The instrument code maps are handed to the loader as the same references the caller
        // passed in.
        preReadInDto.filePath = inputFolderPath;
        preReadInDto.instrumentCodeExistMap = inputDto.instrumentCodeExistMap;
        preReadInDto.instrumentCodeNotExistMap = inputDto.instrumentCodeNotExistMap;

        // BPF読み込み
        BpfLoader.getInstance().loadFiles(preReadInDto, preReadOutDto);

        // OUT-BP/Fデータ項目
        BpfDto bpfDto = preReadOutDto.bpfDto;

        // チェックアウト
        // OUT-チェックアウト結果
        CheckOutDto checkOutDto = preReadOutDto.checkOutDto;
        // 戻り値フラグ
        int retFlag = checkOutDto.getRetFlag();
        // 戻り値メッセージ
        List list = checkOutDto.getMessageList();

        // If the flag is 2 or 1, positions are not calculated. outDto then stays the
        // CalcPositionDto built above, and the position check below runs on its copyPositionDtoMap
        // as constructed. A flag outside 0 to 2 changes nothing here.
        if (retFlag == 2) {
            // ERRORの場合、エラーフラグをtrueに変更
            errorFlag = true;
            // 処理結果リストに追加
            messageList.addAll(list);
        } else if (retFlag == 1) {
            // WARNINGの場合、ワーニングフラグをtrueに変更
            warningFlag = true;
            // 処理結果リストに追加
            messageList.addAll(list);
        } else if (retFlag == 0) {
            // ポジションの計算を行う
            outDto = BpfLoader.getInstance().calculatePositions(bpfDto, inputDto.positionDtoMap,
                    preReadOutDto.afterGrantInstrumentMap, 1);
        }

        // VarPF読み込み
        VarPfLoader.getInstance().loadVarPf(1, inputFolderPath, varFixedDataPfFileReadOutDto);

        // チェックアウト
        // OUT-チェックアウト結果
        checkOutDto = varFixedDataPfFileReadOutDto.checkOutDto;
        // 戻り値フラグ
        retFlag = checkOutDto.getRetFlag();
        // 戻り値メッセージ
        list = checkOutDto.getMessageList();
        // VarPF loading runs even when BPF loading failed, so messages from both loaders can end
        // up in one list. No position step depends on this result.
        if (retFlag == 2) {
            // ERRORの場合、エラーフラグをtrueに変更
            errorFlag = true;
            // 処理結果リストに追加
            messageList.addAll(list);
        } else if (retFlag == 1) {
            // WARNINGの場合、ワーニングフラグをtrueに変更
            warningFlag = true;
            // 処理結果リストに追加
            messageList.addAll(list);
        }

        // BPFデータの日付チェック
        checkOutDto = CheckOutValidator.getInstance().checkBaseDate(strBaseDate, bpfDto.getBpfDateDto().getDate(), "BPF");
        // Any non-zero result, including 2, raises only the warning flag. A base-date mismatch on
        // its own therefore yields an overall result of 1, not 2.
        retFlag = checkOutDto.getRetFlag();
        // retFlagとしてチェックアウト結果を返却(0：正常、1：警告、2：エラー)
        if (retFlag != 0) {
            // 戻り値がゼロでない場合、ワーニングフラグをtrueに変更
            warningFlag = true;
            // メッセージリストに追加
            messageList.addAll(checkOutDto.getMessageList());
        }

        // ポジションチェック
        checkOutDto = CheckOutValidator.getInstance().checkPositions(outDto.copyPositionDtoMap);
        // Handled like the date check: any non-zero flag is downgraded to a warning, and its
        // messages are appended.
        retFlag = checkOutDto.getRetFlag();
        // retFlagとしてチェックアウト結果を返却(0：正常、1：警告、2：エラー)
        if (retFlag != 0) {
            // 戻り値がゼロでない場合、ワーニングフラグをtrueに変更
            warningFlag = true;
            // メッセージリストに追加
            messageList.addAll(checkOutDto.getMessageList());
        }

        // チェックアウト結果の中にERRORレベルが一つでもある場合、エラーフラグがtrueに変更
        // WARNINGレベルが一つでもある場合、ワーニングフラグをtrueに変更
        // エラーフラグがtrueの場合、ERRORで返す

        // 返却するチェックアウト結果
        CheckOutDto returnCheckOutDto = new CheckOutDto();

        // Error result: no data is returned. The merged messages from every stage that reported a
        // problem go back with flag 2.
        if (errorFlag) {
            // パラメータセット
            returnDto.apfDto = null;
            returnDto.bpfDto = null;
            returnDto.varPfDto = null;
            returnDto.hsPositionDtoListMap = null;
            returnDto.asPositionDtoListMap = null;
            returnDto.novPositionDtoListMap = null;
            returnDto.addOnChargePositionDtoListMap = null;

            // 戻り値（ポジションファイル抜き出しチェックアウトデータエンティティ）
            returnCheckOutDto.setRetFlag(2);
            returnCheckOutDto.setMessageList(messageList);
            returnDto.checkOutDto = returnCheckOutDto;
        } else if (warningFlag) {
            // パラメータセット
            returnDto.apfDto = null;
            // A warning also discards all loaded data, so callers get only flag 1 and the
            // messages.
            returnDto.bpfDto = null;
            returnDto.varPfDto = null;
            returnDto.hsPositionDtoListMap = null;
            returnDto.asPositionDtoListMap = null;
            returnDto.novPositionDtoListMap = null;
            returnDto.addOnChargePositionDtoListMap = null;

            // 戻り値（ポジションファイル抜き出しチェックアウトデータエンティティ）
            returnCheckOutDto.setRetFlag(1);
            returnCheckOutDto.setMessageList(messageList);
            returnDto.checkOutDto = returnCheckOutDto;
        } else {
            // パラメータセット
            returnDto.apfDto = null;
            // Even on success, apfDto, novPositionDtoListMap and addOnChargePositionDtoListMap are
            // always null, because this flow only builds BPF, VarPF and HS/AS positions.
            returnDto.bpfDto = bpfDto;
            returnDto.varPfDto = varFixedDataPfFileReadOutDto.varPfDto;
            returnDto.hsPositionDtoListMap = outDto.hsPositionDtoListMap;
            returnDto.asPositionDtoListMap = outDto.asPositionDtoListMap;
            returnDto.novPositionDtoListMap = null;
            returnDto.addOnChargePositionDtoListMap = null;

            // 戻り値（ポジションファイル抜き出しチェックアウトデータエンティティ）
            returnCheckOutDto.setRetFlag(0);
            // On success the message list is null rather than empty, so callers must check the
            // flag before reading messages.
            returnCheckOutDto.setMessageList(null);
            returnDto.checkOutDto = returnCheckOutDto;
        }

        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0059));
        return returnDto;
    }
}
