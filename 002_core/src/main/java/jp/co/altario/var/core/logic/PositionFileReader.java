/*
 * Reads a comma-separated position file line by line and turns it into calculation-run header data
 * plus aggregated position maps, all delivered through the caller's PositionFileReadOutDto. The
 * second line is the header, and each line from the fourth on is one position; lines one and three
 * are read but skipped. Each line is split, its field count is checked by isDiffInsufficient, and
 * it is then validated through PositionValidator2 and handed to PositionAggregator, which fills
 * the four maps. Errors are collected rather than thrown, and the finally block writes the maps
 * and a CheckOutDto status into the output DTO.
 */
package jp.co.altario.var.core.logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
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

/** 建玉ファイル読込 */
@Slf4j
public final class PositionFileReader {

    /** ポジションファイル種別 */
    private static final String POSITION_KIND = "Position";

    /** インスタンス */
    private static final PositionFileReader INSTANCE = new PositionFileReader();

    /**
     * デフォルトコンストラクタ
     *
     */
    private PositionFileReader() {}

    /**
     * インスタンス取得メソッド
     *
     * @return インスタンス
     */
    public static PositionFileReader getInstance() {
        // The same instance is returned on every call; readPositionFile is static, so it can also
        // be called without it.
        return INSTANCE;
    }

    /** ポジションファイルの読込 */
    public static void readPositionFile(
            final String spanPositionFile,
            final String spanBaseDate,
            final PositionFileReadOutDto outDto) {
        // 実行計算情報（第二レコードから読み込んだ内容）
        CalcInfoDto calcInfoDto = new CalcInfoDto();
        // ポジション情報（第四レコード以降から読み込んだ内容）
        PositionDto positionDto = new PositionDto();
        // 処理ステータス
        int retFlag = 0;
        // エラーレコードメッセージリスト
        List<MessageDto> messageList = new ArrayList<>();
        // ポジションMap
        HashMap<AccountDto, InstrumentPositionDto> positionMap = new HashMap<>();
        // 商品コード存在Map
        HashMap<String, InstrumentInfoDto> instrumentCodeExist = new HashMap<>();
        // 商品コード非存在Map
        HashMap<InstrumentInfoDto, String> instrumentCodeNotExist = new HashMap<>();
        // 口座ポジションMap
        HashMap<AccountDto, PositionDto> accountPositionMap = new HashMap<>();
        // レコード番号
        long recordNbr = 1L;
        // データ文字列の読み込み１行
        String readLine1;
        // レコードごとにカンマで分割された、データ要素の配列
        String[] records;

        // 建玉ファイルの読込開始のログを出力
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0042));

        // FileNotFoundException is an IOException, so a missing path lands in the catch below with
        // status 2; try-with-resources closes the reader on every exit path.
        try (BufferedReader br = new BufferedReader(new FileReader(new File(spanPositionFile)))) {
            // 次の行を読み込む
            readLine1 = br.readLine();
            // recordNbr counts physical lines from 1, so it matches the line number in the file
            // and is the number the error messages report.
            while (null != readLine1) {
                if (2 == recordNbr) {
                    // 第２レコードの場合、項目数を分割し、項目数のチェックを行う
                    records = readLine1.split(",", 8);
                    // The limit of 8 keeps everything after the seventh comma in one extra
                    // element. A header "a,b,c,d,e,f,g,," splits into 8 items whose last is ",",
                    // which is accepted, while "a,b,c,d,e,f,g,x" is rejected.
                    if (isDiffInsufficient(records.length, 7, records)) {
                        // Status 1 marks a malformed file, but a later record can still overwrite
                        // it with a validator status.
                        retFlag = 1;

                        // 項目数不正エラーのメッセージを作成
                        MessageCode msgCode = MessageCode.ENUM_ERROR_E0403;
                        log.error(
                                PropertyUtil.getMessageInfo(
                                        msgCode, POSITION_KIND, Long.valueOf(recordNbr)));

                        // The message is both logged and kept, so the caller can report it with
                        // its line number.
                        messageList.add(new MessageDto(msgCode, POSITION_KIND, recordNbr));

                    } else {
                        // 実行計算情報を編集
                        calcInfoDto.setRequestID(records[0]);
                        calcInfoDto.setVersion(records[1]);
                        calcInfoDto.setSentTime(records[2]);
                        calcInfoDto.setBusinessDate(records[3]);
                        calcInfoDto.setCycleCode(records[4]);
                        calcInfoDto.setRunNumber(records[5]);
                        calcInfoDto.setTime(records[6]);

                        // 実行計算情報の存在、項目属性チェック
                        PositionValidator2 dataCheckUtil = PositionValidator2.getInstance();
                        // The header is checked against the base date passed in by the caller,
                        // under its file line number 2.
                        CheckOutDto checkOutDto =
                                dataCheckUtil.validateHeader(calcInfoDto, spanBaseDate, recordNbr);

                        // 処理ステータスが正常以外の場合
                        if (0 != checkOutDto.getRetFlag()) {
                            // A header failure replaces any earlier status with the validator's
                            // value; the fields stay in calcInfoDto either way.
                            retFlag = checkOutDto.getRetFlag();
                            messageList.addAll(checkOutDto.getMessageList());
                        }
                    }

                } else if (4 <= recordNbr) {
                    // 第四レコード以降の場合
                    // レコード番号、カンマで区切られたデータを配列にして分割
                    records = readLine1.split(",", 25);
                    // This uses the same scheme as the header with a limit of 25. A position needs
                    // exactly 24 fields, and any trailing part after the 24th comma must be empty
                    // or commas only.
                    if (isDiffInsufficient(records.length, 24, records)) {
                        retFlag = 1;

                        // 項目数不正エラーのメッセージを作成
                        MessageCode msgCode = MessageCode.ENUM_ERROR_E0403;
                        log.error(
                                PropertyUtil.getMessageInfo(
                                        msgCode, POSITION_KIND, Long.valueOf(recordNbr)));

                        messageList.add(new MessageDto(msgCode, POSITION_KIND, recordNbr));
                    } else {
                        // 数値項目（ネットポジション、ネイキッドロング数量、ネイキッドショート数量）
                        String[] longItems = {records[12], records[13], records[14]};

                        // 数値項目のType,Formatチェック
                        PositionValidator2 dataCheckUtil = PositionValidator2.getInstance();
                        // Net position, naked long and naked short go in as a fresh array. The
                        // array's contents are copied back into records after the call, so
                        // whatever the validator leaves in it is what Long.parseLong parses below.
                        CheckOutDto checkOutDto =
                                dataCheckUtil.validateQuantity(longItems, recordNbr, false);

                        // レコードに数字変換
                        records[12] = longItems[0];
                        records[13] = longItems[1];
                        records[14] = longItems[2];

                        // 処理ステータスが正常以外の場合
                        if (0 != checkOutDto.getRetFlag()) {
                            // Throughout this loop the latest non-zero status wins over earlier
                            // ones, so the final retFlag reflects the last failing check rather
                            // than the first.
                            retFlag = checkOutDto.getRetFlag();
                            messageList.addAll(checkOutDto.getMessageList());
                        }

                        // ポジション情報（第四レコード以降から読み込んだ内容）を編集
                        positionDto.setId(records[0]);
                        // One PositionDto is created before the loop, and each data line
                        // overwrites its fields. The values set here are what the validator and
                        // the aggregator see for this record.
                        positionDto.setCurrency(records[1]);
                        positionDto.setCustomerAccountType(records[2]);
                        positionDto.setOmnibusIndicator(records[3]);
                        positionDto.setParentPortfolioId(records[4]);
                        positionDto.setMemo(records[5]);
                        positionDto.setClearingFirmId(records[6]);
                        positionDto.setAccountId(records[7]);
                        positionDto.setAccountName(records[8]);
                        positionDto.setOriginType(records[9]);
                        positionDto.setFundSegregationType(records[10]);
                        positionDto.setCustomerAccountType2(records[11]);
                        positionDto.setNetPosition(Long.parseLong(records[12]));
                        positionDto.setNakedLongQuantity(Long.parseLong(records[13]));
                        positionDto.setNakedShortQuantity(Long.parseLong(records[14]));
                        positionDto.setClearingOrganizationId(records[15]);
                        positionDto.setExchangeId(records[16]);
                        positionDto.setProductCode(records[17]);
                        positionDto.setProductType(records[18]);
                        positionDto.setContractPeriodCode(records[19]);
                        positionDto.setPutCallIndicator(records[20]);
                        positionDto.setStrike(records[21]);
                        positionDto.setUnderlyingPeriodCode(records[22]);
                        positionDto.setJsccInstrumentCode(records[23]);

                        // ポジション情報の存在、項目属性チェック
                        dataCheckUtil = PositionValidator2.getInstance();
                        // The record is passed to both aggregator calls below whatever status this
                        // check returns; only a field-count error skips aggregation.
                        checkOutDto = dataCheckUtil.validatePosition(positionDto, recordNbr, false);

                        // 処理ステータスが正常以外の場合
                        if (0 != checkOutDto.getRetFlag()) {
                            retFlag = checkOutDto.getRetFlag();
                            messageList.addAll(checkOutDto.getMessageList());
                        }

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
                // レコード番号のカウント
                recordNbr += 1L;

                // 次の行を読み込む
                readLine1 = br.readLine();
            }

            // ポジションレコードの有無チェック
            if (4L >= recordNbr) {
                // After the loop, recordNbr is the line count plus one. A 3-line file ends at 4
                // and is reported as having no positions, while a 4-line file ends at 5 and
                // passes; an empty file ends at 1.
                retFlag = 1;

                // 空の建玉ファイルエラーのメッセージを作成
                MessageCode msgCode = MessageCode.ENUM_ERROR_E0404;
                log.error(PropertyUtil.getMessageInfo(msgCode));

                messageList.add(new MessageDto(msgCode));
            }

        } catch (IOException e) {
            // ファイル読込エラーのメッセージを作成
            MessageCode msgCode = MessageCode.ENUM_ERROR_E0501;
            log.error(PropertyUtil.getMessageInfo(msgCode, POSITION_KIND));
            log.error(e.toString());

            // Status 2 separates an unreadable file from content errors, which use 1.
            retFlag = 2;
            // The message is inserted at index 0, so the read failure comes first in the list,
            // ahead of any record errors gathered before the exception.
            messageList.add(0, new MessageDto(msgCode, POSITION_KIND));

        } finally {
            // 実行計算情報に設定
            outDto.setCalcInfoDto(calcInfoDto);
            // ポジションMapに設定
            outDto.setPositionDtoMap(positionMap);
            // 商品コード存在Mapに設定
            outDto.setInstrumentCodeExistMap(instrumentCodeExist);
            // 商品コード非存在Mapに設定
            outDto.setInstrumentCodeNotExistMap(instrumentCodeNotExist);
            // 口座ポジションMapに設定
            outDto.setAccountPositionDtoMap(accountPositionMap);

            // This also runs after an IOException, so the caller receives a calc info object, the
            // maps (possibly partly filled) and a status. On success the message list is null
            // rather than empty.
            CheckOutDto checkOutDto = new CheckOutDto();
            if (0 == retFlag) {
                checkOutDto.setRetFlag(0);
                checkOutDto.setMessageList(null);
            } else {
                checkOutDto.setRetFlag(retFlag);
                checkOutDto.setMessageList(messageList);
            }
            outDto.setCheckOutDto(checkOutDto);
        }

        // 建玉ファイルの読込終了のログを出力
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0043));
    }

    /** 値がカンマのみで構成されているか判定する */
    private static boolean isOnlyCommas(final String value) {
        // The pattern needs at least one comma, so an empty string does not match;
        // isDiffInsufficient tests for "" separately. The pattern is compiled on every call.
        return Pattern.compile("^[,]+$").matcher(value).matches();
    }

    /**
     * 項目数が不足している、または余分な項目に空・カンマ以外の値がある場合にtrueを返す
     *
     * @param itemCount 分割後の項目数
     * @param expectedCount 想定項目数
     * @param items 分割後の項目
     * @return 項目数不正の場合true
     */
    private static boolean isDiffInsufficient(
            final int itemCount, final int expectedCount, final String[] items) {
        // With a split limit of expectedCount + 1, the element at index expectedCount holds the
        // rest of the line after the last expected comma, so only its content decides the result.
        if (itemCount > expectedCount) {
            boolean onlyCommas = isOnlyCommas(items[expectedCount]);
            if (!"".equals(items[expectedCount]) && !onlyCommas) {
                return true;
            }
            return false;
        }
        // Fewer items than expected always fails, for example a position line with 23 fields.
        if (itemCount < expectedCount) {
            return true;
        }
        return false;
    }
}
