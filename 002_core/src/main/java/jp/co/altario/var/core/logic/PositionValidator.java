/*
 * Validates positions supplied as a PositionJsonDto rather than a file, using the same
 * PositionValidator2 checks and PositionAggregator maps as the file reader. The header is checked
 * once, then each position's quantities and fields, and only positions that pass both checks are
 * aggregated. Statuses are merged so that a 1 is never replaced. The result is packed into a new
 * PositionFileReadOutDto whose status is 0, 3 or 1.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.coordinator.dto.PositionJsonDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.PositionFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.service.PositionValidator2;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/** ポジションバリデータ */
@Slf4j
public final class PositionValidator {

    /** インスタンス */
    private static final PositionValidator INSTANCE = new PositionValidator();

    /**
     * デフォルトコンストラクタ
     *
     */
    private PositionValidator() {}

    /**
     * インスタンス取得メソッド
     *
     * @return インスタンス
     */
    public static PositionValidator getInstance() {
        // Returns the shared instance; validatePositions itself is static.
        return INSTANCE;
    }

    /**
     * ポジションのバリデート
     *
     * @param pojson ポジションJSON DTO
     * @param chkFnancialInstrumentTypeCdFlg 商品種別存在チェックフラグ(true:する false:しない)
     * @return ※retFlag = 3 の場合 → ポジション情報及び問題ポジション情報セット
     *     ※retFlag = 1 の場合 → エラーメッセージセット ※retFlag = 0 の場合
     *     → ポジション情報セット
     */
    public static PositionFileReadOutDto validatePositions(
            final PositionJsonDto pojson, final boolean chkFnancialInstrumentTypeCdFlg) {
        // 実行計算情報
        CalcInfoDto calcInfo = pojson.getCalcInfoDto();
        // ポジションDTOリスト
        List<PositionDto> positionDtoList = pojson.getPositionDtoList();

        // 出力用DTO
        PositionFileReadOutDto positionFileReadOutDto = new PositionFileReadOutDto();

        // 処理ステータス
        int retFlag = 0;
        // エラーメッセージ格納用
        List<MessageDto> errMsgList = new ArrayList<>();
        // ポジションMap
        HashMap<AccountDto, InstrumentPositionDto> positionMap = new HashMap<>();
        // 商品コード存在Map
        HashMap<String, InstrumentInfoDto> instrumentCodeExist = new HashMap<>();
        // 商品コード非存在Map
        HashMap<InstrumentInfoDto, String> instrumentCodeNotExist = new HashMap<>();
        // 口座ポジションMap
        HashMap<AccountDto, PositionDto> accountPositionMap = new HashMap<>();
        // 実行計算情報チェックの実行
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0029));

        // データチェック共通クラス
        PositionValidator2 chkObj = PositionValidator2.getInstance();
        // 実行計算情報の存在、項目属性チェック
        CheckOutDto checkOutDto = chkObj.validateHeader(calcInfo, pojson.getBaseDate(), 1L);
        // The header uses record number 1, and positions are also numbered from 1, so a message
        // for record 1 can refer to either.
        if (0 != checkOutDto.getRetFlag()) {
            retFlag = checkOutDto.getRetFlag();
            errMsgList.addAll(checkOutDto.getMessageList());
        }

        // An empty position list skips the loop. The status then rests on the header check alone,
        // and the output carries empty maps.
        for (int i = 0; i < positionDtoList.size(); i++) {
            // chkFlg tracks only this record; either failed check clears it and keeps the record
            // out of the maps.
            boolean chkFlg = true;
            // ポジションDTOリストから1レコード取得
            PositionDto positionDto = positionDtoList.get(i);
            // 数値項目
            String[] positionNums = positionDto.getLongItems();

            // 数値項目のType,Formatチェック
            chkObj = PositionValidator2.getInstance();
            // Record numbers passed here are list positions counted from 1. The flag argument is
            // the caller's instrument-type check flag, passed through unchanged.
            checkOutDto =
                    chkObj.validateQuantity(
                            positionNums,
                            i + 1L,
                            chkFnancialInstrumentTypeCdFlg);
            // The quantities are parsed from the array after the check, whatever status it
            // returned, replacing the values held in positionDto.
            positionDto.setNetPosition(Long.parseLong(positionNums[0]));
            positionDto.setNakedLongQuantity(Long.parseLong(positionNums[1]));
            positionDto.setNakedShortQuantity(Long.parseLong(positionNums[2]));

            if (0 != checkOutDto.getRetFlag()) {
                // Status 1 is sticky: once any check reports 1 it is kept, while any other
                // non-zero value is replaced by the latest one. For example, records returning 3,
                // 1, 3 end with 1, and records returning 3 then 2 end with 2.
                if (1 != retFlag) {
                    retFlag = checkOutDto.getRetFlag();
                }
                errMsgList.addAll(checkOutDto.getMessageList());
                chkFlg = false;
            }

            // ポジション情報の存在、項目属性チェック
            chkObj = PositionValidator2.getInstance();
            // validatePosition runs even when the quantity check failed, so one record can add
            // messages from both checks.
            checkOutDto =
                    chkObj.validatePosition(
                            positionDto,
                            i + 1L,
                            chkFnancialInstrumentTypeCdFlg);

            // 処理ステータスが正常以外の場合
            if (0 != checkOutDto.getRetFlag()) {
                // 既にファイル不正が発生していない場合
                if (1 != retFlag) {
                    retFlag = checkOutDto.getRetFlag();
                }
                errMsgList.addAll(checkOutDto.getMessageList());
                chkFlg = false;
            }

            // チェックエラーがない場合
            if (chkFlg) {
                // ポジションMap作成
                PositionAggregator.getInstance()
                        .aggregatePosition(
                                positionDto,
                                positionMap,
                                instrumentCodeExist,
                                instrumentCodeNotExist);

                // 口座ポジションMap作成
                PositionAggregator.getInstance()
                        .initPosition(positionDto, accountPositionMap);
            }
        }
        // Every branch fills the same maps and calc info; only the status and the message list
        // differ.
        if (retFlag == 0) {
            // 実行計算情報に設定
            positionFileReadOutDto.setCalcInfoDto(calcInfo);
            // ポジションMapに設定
            positionFileReadOutDto.setPositionDtoMap(positionMap);
            // 商品コード存在Mapに設定
            positionFileReadOutDto.setInstrumentCodeExistMap(instrumentCodeExist);
            // 商品コード非存在Mapに設定
            positionFileReadOutDto.setInstrumentCodeNotExistMap(instrumentCodeNotExist);
            // 口座ポジションMapに設定
            positionFileReadOutDto.setAccountPositionDtoMap(accountPositionMap);
            // 処理ステータスを正常で設定
            CheckOutDto outCheckOutDto = new CheckOutDto();
            // On success the message list is null, not empty.
            outCheckOutDto.setRetFlag(0);
            outCheckOutDto.setMessageList(null);
            positionFileReadOutDto.setCheckOutDto(outCheckOutDto);
        } else if (3 == retFlag) {
            // 実行計算情報に設定
            positionFileReadOutDto.setCalcInfoDto(calcInfo);
            // ポジションMapに設定
            positionFileReadOutDto.setPositionDtoMap(positionMap);
            // 商品コード存在Mapに設定
            positionFileReadOutDto.setInstrumentCodeExistMap(instrumentCodeExist);
            // 商品コード非存在Mapに設定
            positionFileReadOutDto.setInstrumentCodeNotExistMap(instrumentCodeNotExist);
            // 口座ポジションMapに設定
            positionFileReadOutDto.setAccountPositionDtoMap(accountPositionMap);
            // 処理ステータスに設定
            CheckOutDto outCheckOutDto = new CheckOutDto(3, errMsgList);
            // Status 3 keeps the collected messages together with the maps built from the records
            // that passed.
            positionFileReadOutDto.setCheckOutDto(outCheckOutDto);
        } else {
            // 実行計算情報に設定
            positionFileReadOutDto.setCalcInfoDto(calcInfo);
            // ポジションMapに設定
            positionFileReadOutDto.setPositionDtoMap(positionMap);
            // 商品コード存在Mapに設定
            positionFileReadOutDto.setInstrumentCodeExistMap(instrumentCodeExist);
            // 商品コード非存在Mapに設定
            positionFileReadOutDto.setInstrumentCodeNotExistMap(instrumentCodeNotExist);
            // 口座ポジションMapに設定
            positionFileReadOutDto.setAccountPositionDtoMap(accountPositionMap);
            // 処理ステータスを不正で設定
            CheckOutDto outCheckOutDto = new CheckOutDto();
            // Any other non-zero status, such as the 2 in the example above, is reported as 1 with
            // all collected messages.
            outCheckOutDto.setRetFlag(1);
            outCheckOutDto.setMessageList(errMsgList);
            positionFileReadOutDto.setCheckOutDto(outCheckOutDto);
        }
        // 実行計算情報チェックの終了
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0030));

        // 結果
        return positionFileReadOutDto;
    }
}
