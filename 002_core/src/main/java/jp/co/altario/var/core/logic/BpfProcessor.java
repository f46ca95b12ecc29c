/*
 * Finds the file with the greatest name for each of six BPF group prefixes in a folder, parses
 * their comma-separated records in parallel into one shared BpfDto, and merges each file's result
 * into a BpfFileReadOutDto in a fixed order. Each record is routed by its first field to a handler
 * for its type. Handlers check the field count and blank fields, append MessageDto errors and fill
 * the DTO's maps. On channels other than 1, process also stores the DTO and a key-to-code mapping
 * in MemoryBuffer, which filterBpfDto reads back. buildPositions sorts account positions into HS,
 * AS and NOV maps using the parsed instrument flags.
 */
package jp.co.altario.var.core.logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApiBpfDataRetDto;
import jp.co.altario.var.core.dto.BpfAdjustmultiplierDto;
import jp.co.altario.var.core.dto.BpfDateDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfFileReadResultDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.DivisionInDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessSystemException;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;

/**
 * BPF取込を行う<BR>
 * BpfInを元に引数のBpfOutを設定する。
 */
@Slf4j
public final class BpfProcessor {

    /** 唯一のインスタンス */
    private static final BpfProcessor instance = new BpfProcessor();

    /** HSPLレコードの必須項目の列番号 */
    private static final int[] HSPL_CHECK_INDEXES = {1, 2, 3, 4, 5};

    /** HSPLレコードの必須項目が空の場合のメッセージコード（HSPL_CHECK_INDEXESと同順） */
    private static final MessageCode[] HSPL_CHECK_CODES = {
            MessageCode.ENUM_ERROR_E1054,
            MessageCode.ENUM_ERROR_E1055,
            MessageCode.ENUM_ERROR_E1056,
            MessageCode.ENUM_ERROR_E1057,
            MessageCode.ENUM_ERROR_E1058
    };

    /**
     * コンストラクタ<BR>
     *
     * シングルトンパターンのため、privateで実装
     */
    private BpfProcessor() {
        // Only getInstance is called, and its result is dropped. The constructor is private and
        // the singleton above is created when the class loads, so this runs once.
        BlankValidator.getInstance();
    }

    /**
     * インスタンス取得
     *
     * @return インスタンス
     */
    public static BpfProcessor getInstance() {
        return instance;
    }

    /**
     * BPFファイルを取込
     *
     * @param bpfIn 取込入力データー
     * @param bpfOut BPF取込結果
     */
    public final void process(final BpfFileReadInDto bpfIn, final BpfFileReadOutDto bpfOut) {
        // Builds one BpfDto that every parsed file writes into and parses the selected files on a
        // parallel stream. Each file's BpfFileReadResultDto is then merged into bpfOut through
        // _mergeResult, in list order. After that pass, one more error-only merge follows in two
        // cases: no file had a date record, or a file failed with an IOException. bpfOut is filled
        // in place and nothing is returned.
        var bpfDto = new BpfDto();

        // 並列読込のためスレッドセーフなマップを使用する
        bpfDto.setBpfDateDto(new BpfDateDto());
        // Worker threads reach these maps at the same time through parseFile. Instrument, price,
        // HSPL, adjust-multiplier, ASPL and SFR maps are keyed by the instrument code in field 2.
        // The BPL map is keyed by its field 3, and the date map by a file-name prefix.
        bpfDto.setBpfInstrumentDtoMap(new ConcurrentHashMap<>());
        bpfDto.setBpfPriceMap(new ConcurrentHashMap<>());
        bpfDto.setBpfHistoricalHsplDoubleMap(new ConcurrentHashMap<>());
        bpfDto.setBpfStressHsplDoubleMap(new ConcurrentHashMap<>());
        bpfDto.setBpfBplMap(new ConcurrentHashMap<>());
        bpfDto.setBpfAdjustmultiplierDtoMap(new ConcurrentHashMap<>());
        bpfDto.setAggregationToUpperLevelAdjustMultiplierMap(new ConcurrentHashMap<>());
        bpfDto.setBpfSfrMap(new ConcurrentHashMap<>());
        bpfDto.setBpfAsplPnlDoubleMap(new ConcurrentHashMap<>());
        bpfDto.setBpfAsplDeltaDoubleMap(new ConcurrentHashMap<>());
        bpfDto.setBpfDateDtoMap(new ConcurrentHashMap<>());
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0039, "BPF"));

        // Holds at most six paths, one per prefix, with the largest file first. This is also the
        // merge order, so mapIndex 0 in _mergeResult belongs to the largest file.
        List<String> filePathList = BpfProcessor.findLatestFiles(bpfIn.filePath);
        // ファイルのレコード番号("0")存在チェック
        List<Integer> rec0CountList = new ArrayList<>();
        // mergeResult用カウンター
        var mergeCounter = new AtomicInteger(0);
        // ファイル処理途中のエラーメッセージ
        var errorMessageList = new ArrayList<MessageDto>();

        // log設定情報を取得
        var context = MDC.getCopyOfContextMap();

        // Only BusinessSystemException is caught here. The mapping lambda throws it for an
        // IOException, and the parallel stream rethrows it in this thread. Other runtime
        // exceptions from parsing, such as NumberFormatException from a non-numeric value, leave
        // process uncaught.
        try {
            // parseFile runs at the same time for different files. forEachOrdered still hands
            // results to _mergeResult one at a time in filePathList order, so the counter and
            // rec0CountList see one consumer at a time. Each worker first installs the caller's
            // MDC map, because pool threads may not carry it. getCopyOfContextMap can return null,
            // hence the Optional.
            filePathList.stream()
                    .parallel()
                    .map(filePath -> {
                        // log設定を取得
                        try {
                            // スレッド上は初期化されていない可能性が高い、パラメータを引き継ぎ
                            Optional.ofNullable(context)
                                    .ifPresent(MDC::setContextMap);
                            // 各ファイルを読込
                            return parseFile(filePath, bpfIn, bpfDto);
                        } catch (IOException ioe) {
                            // ファイル処理途中でエラーが発生した場合は、エラーとして処理接収
                            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0501, "BPF"));
                            // Logs the exception text, then inserts an E0501 message at the head
                            // of the list, ahead of any messages already collected there.
                            log.error(ioe.toString());
                            errorMessageList.add(
                                    0, new MessageDto(
                                   MessageCode.ENUM_ERROR_E0501.value(),
                                    PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0501, "BPF")
                            )
                            );
                            // The thrown list becomes the error list of the flag-2 result built in
                            // the outer catch.
                            throw new BusinessSystemException(errorMessageList);
                        }
                    })
                    .forEachOrdered(result -> {
                        // 出力にmergeする(順序保証される)
                        _mergeResult(mergeCounter.getAndIncrement(), bpfIn.channel, result, bpfDto, bpfOut);
                        // 各ファイルのレコード番号("0")存在チェック
                        rec0CountList.add(result.rec0Count);
                    });

            // レコード番号("0")存在チェック
            if (rec0CountList.contains(1)) {
                // レコード番号("0")が存在する場合、追加のマージ処理は不要
                return;
            } else {
                // どのファイルにもレコード番号("0")が存在しない場合はフォーマットエラー
                int ret = reportFormatError(errorMessageList);
                // レコード番号("0")存在エラーの場合、結果出力はエラーのみ
                var bpfFileReadResultDto = new BpfFileReadResultDto(
                        "", ret, new HashMap<>(bpfIn.instrumentCodeNotExistMap), errorMessageList, new HashMap<>(), 0
                );

                // Reached when no file set rec0Count to 1. This includes an empty folder or a
                // folder with no matching prefix, because the list is then empty. The result
                // carries flag 1, the new E0401 message and a fresh copy of the caller's not-exist
                // map. Its index equals the number of files already merged.
                _mergeResult(mergeCounter.get(), bpfIn.channel, bpfFileReadResultDto, bpfDto, bpfOut);

            }
        } catch (BusinessSystemException bse) {
            // システムエラーの場合、結果出力はエラーのみ
            var bpfFileReadResultDto = new BpfFileReadResultDto(
                    "", 2, new HashMap<>(bpfIn.instrumentCodeNotExistMap), bse.getErrorMessageList(), new HashMap<>(), 0
            );

            // Error-only result with flag 2 and the exception's message list. Anything merged
            // before the exception stays in bpfOut, and this merge is applied after it.
            _mergeResult(mergeCounter.get(), bpfIn.channel, bpfFileReadResultDto, bpfDto, bpfOut);
        }
    }

    /**
     * 日付レコード（レコード区分が0の場合）の処理
     *
     * @param elements 処理対象のデータ
     * @return 入力：ret出力：エラーフラグ
     */
    private int handleDateRecord(final String[] elements,
                                 final int ret,
                                 final List<MessageDto> errorMessageList,
                                 final BpfDto bpfDto,
                                 final String filePath) {

        // Checks a type-0 record and keeps its date. Exactly four fields are required; any other
        // count adds E0401 through reportFormatError and returns 1 without storing a date. With
        // four fields, a blank in fields 1 to 3 adds a message, yet the date is stored either way.
        // The incoming ret is returned unchanged unless one of these checks fails.
        int retFlag = ret;

        // レコードのフォーマットの正しいを確認
        if (4 != elements.length) {
            // 項目数誤り
            retFlag = reportFormatError(errorMessageList);
        } else {
            // Each checkBlank call takes the flag from the call before it, so the flag left after
            // all three decides whether the locally collected messages are copied out below.
            BlankValidator.getInstance();
            List<MessageDto> checkMessageList = new ArrayList<>();
            CheckOutDto checkOutDto = new CheckOutDto();
            BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-Date"));
            int checkFlag = BlankValidator.checkBlank(elements[1], MessageCode.ENUM_ERROR_E1036, 0, checkMessageList);
            checkFlag = BlankValidator.checkBlank(elements[2], MessageCode.ENUM_ERROR_E1037, checkFlag, checkMessageList);
            checkOutDto.setRetFlag(
                    BlankValidator.checkBlank(elements[3], MessageCode.ENUM_ERROR_E1038, checkFlag, checkMessageList));
            checkOutDto.setMessageList(checkMessageList);
            BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-Date"));

            // A zero result keeps the caller's flag, so a valid date record does not clear an
            // error from an earlier record of the same file.
            if (0 != checkOutDto.getRetFlag()) {
                retFlag = checkOutDto.getRetFlag();
                errorMessageList.addAll(checkOutDto.getMessageList());
            }

            // The lock is the singleton instance, so date records from files parsed in parallel
            // update bpfDto one at a time. The read of the stored date and the overwrite that
            // depends on it must happen together.
            synchronized (this) {
                // 複数ファイルのうち、日付が一番大きいファイルの日付を保存しておく
                BpfDateDto tempBpfDateDto = new BpfDateDto();

                tempBpfDateDto.setDate(elements[2]);
                tempBpfDateDto.setFileType(elements[3]);

                // すでに存在しているかチェック
                String previousDate = bpfDto.getBpfDateDto().getDate();
                // Dates compare as strings, character by character, so the greatest wins only when
                // all files use one fixed-width digit form. For example '0305' ranks above '0304',
                // but '999' would rank above '1000'. An equal date also replaces the stored one,
                // so the file type follows whichever equal-date file took the lock last.
                if ("".equals(previousDate) || previousDate == null) {
                    bpfDto.setBpfDateDto(tempBpfDateDto);
                } else if (tempBpfDateDto.getDate().compareTo(previousDate) >= 0) {
                    //前の日付と比較して、同じか新しい日付なら上書き
                    bpfDto.setBpfDateDto(tempBpfDateDto);
                }

                // ファイル名の先頭2要素（例：BPF_JGB）をキーにファイルごとの日付を保存
                String[] fileNameParts = new File(filePath).getName().split("_");
                // Uses the same fields as the overall date, field 2 for the date and field 3 for
                // the file type, and every file keeps its own entry even when its date is older.
                // Names from findLatestFiles begin with BPF_, a group and another underscore, so
                // index 1 exists after the split.
                BpfDateDto fileBpfDateDto = new BpfDateDto();
                fileBpfDateDto.setDate(elements[2]);
                fileBpfDateDto.setFileType(elements[3]);
                // Files whose names share their first two parts would overwrite each other here.
                // findLatestFiles keeps one file per prefix, so this does not happen for its
                // output.
                bpfDto.getBpfDateDtoMap().put(fileNameParts[0] + "_" + fileNameParts[1], fileBpfDateDto);
            }
        }
        return retFlag;
    }

    /**
     * インストゥルメントレコード（レコード区分が1の場合）の処理
     *
     * @param elements 処理対象のデータ
     * @return 商品銘柄とインストゥルメントコードのマップ
     */
    private static Map<InstrumentInfoDto, String> parseInstrumentRecord(final String[] elements,
                                                                        final BpfDto bpfDto) {
        // Needs at least 13 fields, which the caller checks. Stores a BpfInstrumentDto built from
        // fields 2 to 12 under the code in field 2, replacing any earlier one with that code.
        // Returns a one-entry map from the position-matching key (fields 4 to 9) to that code.
        BpfInstrumentDto bpfInstrumentDto = new BpfInstrumentDto();
        InstrumentInfoDto instrumentInfoDto = new InstrumentInfoDto();
        Map<InstrumentInfoDto, String> bpfInstrumentInfoMap = new HashMap<>();

        bpfInstrumentDto.setInstrumentCode(elements[2]);
        bpfInstrumentDto.setProductGroupCode(elements[3]);
        bpfInstrumentDto.setProductCode(elements[4]);
        bpfInstrumentDto.setContractType(elements[5]);

        bpfInstrumentDto.setPutCallType(elements[6]);
        bpfInstrumentDto.setContractPeriodCode(elements[7]);
        bpfInstrumentDto.setUnderlyingPeriodCode(elements[8]);
        bpfInstrumentDto.setStrikePrice(elements[9]);

        bpfInstrumentDto.setContractSize(elements[10]);
        bpfInstrumentDto.setAggregationGroup(elements[11]);
        bpfInstrumentDto.setCalculationMethodFlag(elements[12]);

        bpfDto.getBpfInstrumentDtoMap().put(elements[2], bpfInstrumentDto); // key：銘柄コード

        // ポジションとのマッピング用情報を取得
        instrumentInfoDto.setProductCode(elements[4]);
        // Field 5, stored as the contract type above, serves as the product type of the matching
        // key.
        instrumentInfoDto.setProductType(elements[5]);
        instrumentInfoDto.setPutCallIndicator(elements[6]);
        instrumentInfoDto.setContractPeriodCode(elements[7]);
        instrumentInfoDto.setUnderlyingPeriodCode(elements[8]);
        instrumentInfoDto.setStrike(elements[9]);
        // This key is later looked up in HashMaps by buildPositions and filterBpfDto, so matching
        // depends on InstrumentInfoDto's own equals and hashCode.
        bpfInstrumentInfoMap.put(instrumentInfoDto, elements[2]);  // key：商品銘柄

        return bpfInstrumentInfoMap;
    }

    /**
     * HSPLレコード（レコード区分が3の場合）の処理
     *
     * @param elements 処理対象のデータ
     * @param errorMessageList エラーメッセージの格納先
     * @param bpfDto 処理後のBPFレコード情報
     * @return true：チェックOK、false：チェックNG
     */
    private static boolean parseHsplRecord(final String[] elements,
                                           final List<MessageDto> errorMessageList,
                                           final BpfDto bpfDto) {
        // Checks and stores a type-3 record. Any count other than six fields gives E0401 for
        // record type 3 and returns false with nothing stored. Otherwise blanks in fields 1 to 5
        // are collected, values are stored if the code is known, and the method returns false when
        // any blank was found. The caller turns false into flag 1.
        if (6 != elements.length) {
            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 3));
            errorMessageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF", 3));
            return false;
        }

        // 必須項目の空チェック（エラーがある場合のみリストを生成）
        List<MessageDto> formatMessage = null;
        if (BlankValidator.logger.isDebugEnabled()) {
            BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-HSPL"));
        }
        // The two arrays are walked in step, so field 1 pairs with E1054 and field 5 with E1058,
        // and they must keep the same length and order. The message list is created only at the
        // first blank, so null afterwards means every field was filled.
        for (int i = 0; i < HSPL_CHECK_CODES.length; i++) {
            String value = elements[HSPL_CHECK_INDEXES[i]];
            MessageCode code = HSPL_CHECK_CODES[i];
            MessageDto messageDto;
            if ("".equals(value)) {
                BlankValidator.logger.error(PropertyUtil.getMessageInfo(code));
                messageDto = new MessageDto(code);
            } else {
                messageDto = null;
            }
            if (messageDto != null) {
                if (formatMessage == null) {
                    formatMessage = new ArrayList<>();
                }
                formatMessage.add(messageDto);
            }
        }
        if (BlankValidator.logger.isDebugEnabled()) {
            BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-HSPL"));
        }

        // 該当の銘柄コードがインストゥルメントに存在する場合にのみ格納
        if (bpfDto.getBpfInstrumentDtoMap().containsKey(elements[2])) {
            // Stores only codes already in the shared instrument map at this moment. So a type-1
            // record for the code must have been parsed first, in this file or in another file
            // running in parallel. Field 4 picks the map: 'H' for historical, 'S' for stress, and
            // any other value, blank included, stores nothing. Storing happens even when the blank
            // check above failed.
            if (elements[4].equals("H")) {
                var historicalHsplMap = bpfDto.getBpfHistoricalHsplDoubleMap();
                // putIfAbsent keeps any inner map already there, so all scenario rows for one code
                // gather in one map. 1270 and 100 are only initial capacities at load factor 1.0,
                // and the maps grow past them when needed.
                historicalHsplMap.putIfAbsent(elements[2], new HashMap<>(1270, 1.0F));
                putHistoricalValue(elements, historicalHsplMap.get(elements[2]));
            } else if (elements[4].equals("S")) {
                var stressHsplMap = bpfDto.getBpfStressHsplDoubleMap();
                stressHsplMap.putIfAbsent(elements[2], new HashMap<>(100, 1.0F));
                putHistoricalValue(elements, stressHsplMap.get(elements[2]));
            }
        }

        // Blank errors are reported after storing, so a partly blank row can still leave a value
        // behind.
        if (formatMessage != null) {
            errorMessageList.addAll(formatMessage);
            return false;
        }
        return true;
    }

    /**
     * HSPLのシナリオ値を格納する
     *
     * @param elements 処理対象のデータ
     * @param targetDict 処理後のシナリオ値情報
     */
    private static void putHistoricalValue(final String[] elements, final Map<String, Long> targetDict) {
        // Keys the value by the scenario in field 3. A blank field 5 is stored as 0, and a later
        // row with the same field 3 for the same code replaces the earlier value. Long.parseLong
        // takes only integer text, so a value like '1.5' throws NumberFormatException.
        long value;

        if ("".equals(elements[5])) {
            value = 0;
        } else {
            value = Long.parseLong(elements[5]);
        }
        targetDict.put(elements[3], value);
    }

    /**
     * ASPLのシナリオPnL値を格納する
     *
     * @param elements 処理対象のデータ
     * @param targetDict 処理後のシナリオPnL値情報
     */
    private static void putPnlValue(final String[] elements, final Map<String, Long> targetDict) {
        // Follows the same pattern as putHistoricalValue for ASPL: field 4 is parsed as a long
        // under the key in field 3, and a blank is stored as 0L.
        if (!"".equals(elements[4])) {
            long value = Long.parseLong(elements[4]);
            targetDict.put(elements[3], value);
        } else {
            targetDict.put(elements[3], 0L);
        }
    }

    /**
     * ASPLのデルタ値を格納する
     *
     * @param elements 処理対象のデータ
     * @param targetDict 処理後のデルタ値情報
     */
    private static void putDeltaValue(final String[] elements, final Map<String, Double> targetDict) {
        // Parses the delta in field 5 as a double, so decimals are accepted here, unlike the
        // long-valued fields. A blank becomes 0.0, keyed by field 3 as in putPnlValue.
        if (!"".equals(elements[5])) {
            double value = Double.parseDouble(elements[5]);
            targetDict.put(elements[3], value);
        } else {
            targetDict.put(elements[3], 0.0);
        }
    }

    /**
     * 引数のBpfDtoにmapの識別子のデータをmergeして引数のBpfOutDtoに設定
     *
     * @param mapIndex    mapで保存する識別子
     * @param channel     チャネル
     * @param result      BPFファイルの読込結果
     * @param mergedBpfDto mergeした結果出力先
     * @param bpfOut      出力先
     */
    private static void _mergeResult(final int mapIndex,
                                     final int channel,
                                     final BpfFileReadResultDto result,
                                     final BpfDto mergedBpfDto,
                                     final BpfFileReadOutDto bpfOut) {
        // Folds one file result into bpfOut. The merged DTO is the same object on every call, so
        // assigning it again only keeps bpfOut pointing at the shared data. The not-exist map is
        // combined across calls, and a nonzero error flag is copied into bpfOut's CheckOutDto
        // together with its messages. Calls arrive one at a time, from forEachOrdered or from the
        // error paths in process.
        int checkErrorFlg = result.checkErrorFlg;
        Map<InstrumentInfoDto, String> copyInstrumentCodeNotExistMap = result.copyInstrumentCodeNotExistMap;

        // チャネルが1以外の場合、メモリバッファに格納する
        if (1 != channel) {
            // On channel 1 the parser keeps only instruments that match the caller's maps. On any
            // other channel the whole BpfDto and the key-to-code mapping are kept in MemoryBuffer
            // for filterBpfDto.
            MemoryBuffer.addBpf(mergedBpfDto);

            // 最初の結果の場合はマッピング情報を初期化
            if (0 == mapIndex) {
                // mapIndex 0 marks the first merge of a run, so any mapping left in MemoryBuffer
                // by an earlier run is dropped before this run adds its entries. The error-only
                // merges in process pass the current counter, which is 0 when no file result was
                // merged first.
                MemoryBuffer.addBpfInstrumentInfoMap(null);
            }
            Map<InstrumentInfoDto, String> bpfInformationMap =
                    Optional.ofNullable(MemoryBuffer.getBpfInstrumentInfoMap()).orElseGet(HashMap::new);
            // putAll lets a later file replace the code for a key that an earlier file also
            // mapped.
            bpfInformationMap.putAll(result.bpfInstrumentInfoMap);
            MemoryBuffer.addBpfInstrumentInfoMap(bpfInformationMap);
        }

        // bpfにない銘柄リストと銘柄情報
        Map<InstrumentInfoDto, String> afterGrantInstrumentCodeNotExistMap =
                Optional.ofNullable(bpfOut.afterGrantInstrumentMap).orElseGet(HashMap::new);
        // A missing entry is added, and a non-empty code replaces a different stored one, but an
        // empty code never replaces anything. For example, key K stored as '' becomes 'X' when the
        // next file maps it to 'X'. A third file with '' leaves 'X', and one with 'Y' turns it
        // into 'Y'.
        for (var entry : copyInstrumentCodeNotExistMap.entrySet()) {
            // 保存されていない場合に追加する
            afterGrantInstrumentCodeNotExistMap.putIfAbsent(entry.getKey(), entry.getValue());

            // 空でない値が異なる場合は上書き
            if (!"".equals(entry.getValue())) {
                if (!afterGrantInstrumentCodeNotExistMap.get(entry.getKey()).equals(entry.getValue())) {
                    afterGrantInstrumentCodeNotExistMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        bpfOut.afterGrantInstrumentMap = afterGrantInstrumentCodeNotExistMap;
        bpfOut.bpfDto = mergedBpfDto;

        // A zero flag leaves retFlag and the messages as they were, so a clean file does not clear
        // an earlier error. A nonzero flag overwrites retFlag, so the last failing merge decides
        // it: flags 2 then 1 leave 1.
        CheckOutDto tempCheckOutDto = Optional.ofNullable(bpfOut.checkOutDto).orElseGet(CheckOutDto::new);
        // 各ファイル読み込み結果のエラーメッセージ追加
        if (0 != checkErrorFlg) {
            // 結果はエラーを設定（エラーだけ設定）
            tempCheckOutDto.setRetFlag(checkErrorFlg);

            // エラーメッセージ追加
            if (null == tempCheckOutDto.getMessageList()) {
                tempCheckOutDto.setMessageList(new ArrayList<>());
            }
            tempCheckOutDto.getMessageList().addAll(result.errorMessageList);
        }

        bpfOut.checkOutDto = tempCheckOutDto;
    }

    /**
     * BPFファイルを1件読み込む
     *
     * @param filePath ファイルパス
     * @param bpfIn 取込入力データー
     * @param bpfDto 読込結果の格納先
     * @return ファイルの読込結果
     */
    private BpfFileReadResultDto parseFile(final String filePath,
                                           final BpfFileReadInDto bpfIn,
                                           final BpfDto bpfDto) throws IOException {
        // Reads one file line by line and passes each record to the handler for its type, all
        // writing into the shared bpfDto. The error flag, the messages, the not-exist copy and the
        // key mapping stay local to this file and come back in the result. An IOException from
        // opening or reading propagates to process. FileReader uses the platform default charset.
        List<MessageDto> errorMessageList = new ArrayList<>();
        int checkErrorFlg = 0;
        // Each file gets its own copy, because on channel 1 _parseInstrumentHeaderRecord writes
        // found codes into it while other files run at the same time. _mergeResult later combines
        // the copies.
        Map<InstrumentInfoDto, String> copyInstrumentCodeNotExistMap = new HashMap<>(bpfIn.instrumentCodeNotExistMap);

        var bpfInstrumentInfoList = new HashMap<InstrumentInfoDto, String>();

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0039, "BPF"));
        int rec0Count = 0;
        // ファイル内の各レコードのチェック
        try (var reader = new BufferedReader( new FileReader(filePath))) {
            log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0080, "BPF", filePath));
            String line = reader.readLine();

            while (line != null) {
                // The -1 limit keeps trailing empty fields. So '3,a,b,c,d,' yields six elements,
                // the last one blank, and passes the six-field check instead of failing as five
                // fields.
                String[] elements = line.split(",", -1);

                // An empty line splits to one empty element and falls to default as an invalid
                // type, while lines starting with '#' are skipped. A type-3 failure sets flag 1;
                // the other handlers receive the current flag and return the new one.
                switch (elements[0]) {
                    case "3": // HSPL
                        if (!parseHsplRecord(elements, errorMessageList, bpfDto)) {
                            checkErrorFlg = 1;
                        }
                        break;
                    case "1": // インストゥルメントレコード
                        // インスツルメントの情報チェック
                        checkErrorFlg = _parseInstrumentHeaderRecord(
                                elements,
                                checkErrorFlg,
                                bpfIn,
                                errorMessageList,
                                bpfInstrumentInfoList,
                                copyInstrumentCodeNotExistMap,
                                bpfDto
                            );
                        break;
                    case "0": // 日付レコード
                        // Only marks that the file had a date record. It stays 1 when there are
                        // several and does not depend on whether the record was valid.
                        rec0Count = 1;
                        checkErrorFlg = handleDateRecord(elements, checkErrorFlg, errorMessageList, bpfDto, filePath);
                        break;
                    case "2": // PRICE
                    case "4": // BPL
                    case "5": // ADJUSTMULTIPLIER
                    case "6": // SFR
                    case "7": // ASPL
                        checkErrorFlg = _parseScearioRecord(elements, checkErrorFlg, errorMessageList, bpfDto);
                        break;

                    default:
                        // コメント行以外は不正なレコード区分
                        if (!line.startsWith("#")) {
                            checkErrorFlg = 1;
                            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1096));
                            errorMessageList.add(new MessageDto(MessageCode.ENUM_ERROR_E1096));
                        }
                        break;
                }

                // 次の行に進む
                line = reader.readLine();
            }
        }

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0040, "BPF"));
        // rec0Count lets process detect a run in which no file carried a date record.
        return BpfFileReadResultDto.builder()
                .filename(filePath)
                .checkErrorFlg(checkErrorFlg)
                .copyInstrumentCodeNotExistMap(copyInstrumentCodeNotExistMap)
                .errorMessageList(errorMessageList)
                .bpfInstrumentInfoMap(bpfInstrumentInfoList)
                .rec0Count(rec0Count)
                .build();
    }

    /**
     * BPFファイル読込<BR>
     * インストゥルメントレコードを解析する処理
     *
     * @return エラーフラグ
     */
    private int _parseInstrumentHeaderRecord(final String[] elements,
                                             final int ret,
                                             final BpfFileReadInDto bpfIn,
                                             final List<MessageDto> errorMessageList,
                                             final Map<InstrumentInfoDto,String> bpfInstrumentInfoList,
                                             final Map<InstrumentInfoDto, String> copyInstrumentCodeNotExistMap,
                                             final BpfDto bpfDto) {
        // Checks a type-1 record, which needs exactly 13 fields; any other count gives E0401 for
        // record type 1. Fields 6, 8 and 9 may be blank, and the other fields from 1 to 12 are
        // checked. The record is then stored according to the channel whether or not a blank was
        // found. The caller's flag is returned unless the count or blank check fails.
        boolean result = false;
        int ret_flag = ret;
        // レコードのフォーマットの正しいを確認
        if (13 != elements.length) {
            ret_flag = 1;
            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                        "BPF", 1));
            errorMessageList.add(
                    new MessageDto(
                            MessageCode.ENUM_ERROR_E0401,
                            "BPF", 1));
        } else {
            BlankValidator.getInstance();
            List<MessageDto> checkMessageList = new ArrayList<>();
            CheckOutDto checkOutDto = new CheckOutDto();
            BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-INSTRUMENT"));
            int checkFlag = BlankValidator.checkBlank(elements[1], MessageCode.ENUM_ERROR_E1040, 0, checkMessageList);
            checkFlag = BlankValidator.checkBlank(elements[2], MessageCode.ENUM_ERROR_E1041, checkFlag, checkMessageList);
            checkFlag = BlankValidator.checkBlank(elements[3], MessageCode.ENUM_ERROR_E1042, checkFlag, checkMessageList);
            checkFlag = BlankValidator.checkBlank(elements[4], MessageCode.ENUM_ERROR_E1043, checkFlag, checkMessageList);
            checkFlag = BlankValidator.checkBlank(elements[5], MessageCode.ENUM_ERROR_E1044, checkFlag, checkMessageList);
            checkFlag = BlankValidator.checkBlank(elements[7], MessageCode.ENUM_ERROR_E1045, checkFlag, checkMessageList);
            checkFlag = BlankValidator.checkBlank(elements[10], MessageCode.ENUM_ERROR_E1046, checkFlag, checkMessageList);
            checkFlag = BlankValidator.checkBlank(elements[11], MessageCode.ENUM_ERROR_E1047, checkFlag, checkMessageList);
            checkOutDto.setRetFlag(
                    BlankValidator.checkBlank(elements[12], MessageCode.ENUM_ERROR_E1048, checkFlag, checkMessageList));
            checkOutDto.setMessageList(checkMessageList);
            BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-INSTRUMENT"));

            if (0 != checkOutDto.getRetFlag()) {
                ret_flag = checkOutDto.getRetFlag();
                errorMessageList.addAll(checkOutDto.getMessageList());
            }

            // On channel 1 the instrument is stored only if its matching key is in this file's
            // not-exist copy or its code is in bpfIn.instrumentCodeExistMap. The DTO built here
            // serves only that lookup, and parseInstrumentRecord builds its own. Any other channel
            // stores every instrument and collects its key-to-code pair for MemoryBuffer.
            if (1 == bpfIn.channel) //BPF
            {
                // ポジションに存在する銘柄のみ読み込む
                BpfInstrumentDto BPFInstrument = new BpfInstrumentDto();
                BPFInstrument.setInstrumentCode(elements[2]);
                BPFInstrument.setProductGroupCode(elements[3]);
                BPFInstrument.setProductCode(elements[4]);
                BPFInstrument.setContractType(elements[5]);
                BPFInstrument.setPutCallType(elements[6]);
                BPFInstrument.setContractPeriodCode(elements[7]);
                BPFInstrument.setUnderlyingPeriodCode(elements[8]);
                BPFInstrument.setStrikePrice(elements[9]);
                BPFInstrument.setContractSize(elements[10]);
                BPFInstrument.setAggregationGroup(elements[11]);
                BPFInstrument.setCalculationMethodFlag(elements[12]);

                var bpfInstrumentInfo = BPFInstrument.getInstrumentInfo();
                var bpfInstrumentCode = BPFInstrument.getInstrumentCode();
                // A matching key gets the found code written into the copy map, which _mergeResult
                // later combines into bpfOut.afterGrantInstrumentMap. replace changes only the
                // value, so the key set stays that of the caller's map.
                if (copyInstrumentCodeNotExistMap.containsKey(bpfInstrumentInfo)) {
                    copyInstrumentCodeNotExistMap.replace(bpfInstrumentInfo, bpfInstrumentCode);
                    result = true;
                } else {
                    result = bpfIn.instrumentCodeExistMap.containsKey(bpfInstrumentCode);
                }

                if (true == result) {
                    parseInstrumentRecord(elements, bpfDto);
                }
            } else {
                //GPF
                // ポジションとのマッピング用情報を取得
                bpfInstrumentInfoList.putAll(parseInstrumentRecord(elements, bpfDto));
            }
        }

        return ret_flag;
    }

    /**
     * シナリオ等のレコード（レコード区分が2,4,5,6,7の場合）を解析する処理
     *
     * @param elements 処理対象のデータ
     * @param ret 処理前のエラーフラグ
     * @param errorMessageList エラーメッセージの格納先
     * @param bpfDto 処理後のBPFレコード情報
     * @return エラーフラグ
     */
    private int _parseScearioRecord(final String[] elements,
                                         final int ret,
                                         final List<MessageDto> errorMessageList,
                                         final BpfDto bpfDto) {
        // Handles record types 2, 4, 5, 6 and 7. Each type first checks its own field count (4, 5,
        // 13, 4 and 6) and reports E0401 with the type number on a mismatch. Blank fields add
        // messages and set the returned flag, but they do not stop the storing that follows, where
        // most blank numbers become zero. Any other type returns ret unchanged.
        int ret_flag = ret;
        switch (elements[0]) {
            case "2": // PRICE
                // レコードのフォーマットの正しいを確認
                if (4 != elements.length) {
                    ret_flag = 1;
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                "BPF", 2));
                    errorMessageList.add(
                            new MessageDto(
                                    MessageCode.ENUM_ERROR_E0401,
                                    "BPF", 2));
                } else {
                    BlankValidator.getInstance();
                    List<MessageDto> checkMessageList = new ArrayList<>();
                    CheckOutDto checkOutDto = new CheckOutDto();
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-PRICE"));
                    int checkFlag = BlankValidator.checkBlank(elements[1], MessageCode.ENUM_ERROR_E1050, 0, checkMessageList);
                    checkFlag = BlankValidator.checkBlank(elements[2], MessageCode.ENUM_ERROR_E1051, checkFlag, checkMessageList);
                    checkOutDto.setRetFlag(
                            BlankValidator.checkBlank(elements[3], MessageCode.ENUM_ERROR_E1052, checkFlag, checkMessageList));
                    checkOutDto.setMessageList(checkMessageList);
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-PRICE"));

                    if (0 != checkOutDto.getRetFlag()) {
                        ret_flag = checkOutDto.getRetFlag();
                        errorMessageList.addAll(checkOutDto.getMessageList());
                    }

                    // 該当の銘柄コードがインストゥルメントに存在する場合にのみ格納
                    if (bpfDto.getBpfInstrumentDtoMap().containsKey(elements[2])) {
                        // A price is kept only for a code already in the instrument map. Field 3
                        // is parsed as a double, a blank becomes 0.0, and a later price row for
                        // the same code replaces the earlier one.
                        if (!"".equals(elements[3])) {
                            bpfDto.getBpfPriceMap().put(elements[2], Double.parseDouble(elements[3]));
                        } else {
                            bpfDto.getBpfPriceMap().put(elements[2], 0.0);
                        }
                    }
                }
                break;
            case "4": // BPL
                // レコードのフォーマットの正しいを確認
                if (5 != elements.length) {
                    ret_flag = 1;
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                "BPF", 4));
                    errorMessageList.add(
                            new MessageDto(
                                    MessageCode.ENUM_ERROR_E0401,
                                    "BPF", 4));
                } else {
                    BlankValidator.getInstance();
                    List<MessageDto> checkMessageList = new ArrayList<>();
                    CheckOutDto checkOutDto = new CheckOutDto();
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-BPL"));
                    int checkFlag = BlankValidator.checkBlank(elements[1], MessageCode.ENUM_ERROR_E1060, 0, checkMessageList);
                    checkFlag = BlankValidator.checkBlank(elements[2], MessageCode.ENUM_ERROR_E1061, checkFlag, checkMessageList);
                    checkFlag = BlankValidator.checkBlank(elements[3], MessageCode.ENUM_ERROR_E1062, checkFlag, checkMessageList);
                    checkOutDto.setRetFlag(
                            BlankValidator.checkBlank(elements[4], MessageCode.ENUM_ERROR_E1063, checkFlag, checkMessageList));
                    checkOutDto.setMessageList(checkMessageList);
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-BPL"));

                    if (0 != checkOutDto.getRetFlag()) {
                        ret_flag = checkOutDto.getRetFlag();
                        errorMessageList.addAll(checkOutDto.getMessageList());
                    }

                    // Every BPL row with five fields is stored, keyed by field 3, without checking
                    // the instrument map. Field 4 must be integer text.
                    if (!"".equals(elements[4])) {
                        bpfDto.getBpfBplMap().put(elements[3], Long.parseLong(elements[4]));
                    } else {
                        bpfDto.getBpfBplMap().put(elements[3], 0L);
                    }
                }
                break;
            case "5": // ADJUSTMULTIPLIER
                // レコードのフォーマットの正しいを確認
                if (13 != elements.length) {
                    ret_flag = 1;
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                "BPF", 5));
                    errorMessageList.add(
                            new MessageDto(
                                    MessageCode.ENUM_ERROR_E0401,
                                    "BPF", 5));
                } else {

                    BlankValidator.getInstance();
                    List<MessageDto> checkMessageList = new ArrayList<>();
                    CheckOutDto checkOutDto = new CheckOutDto();
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041,
                            "BPF-ADJUSTMULTIPLIER"));
                    int checkFlag = BlankValidator.checkBlank(elements[1], MessageCode.ENUM_ERROR_E1065, 0, checkMessageList);
                    checkFlag = BlankValidator.checkBlank(elements[2], MessageCode.ENUM_ERROR_E1066, checkFlag, checkMessageList);
                    checkFlag = BlankValidator.checkBlank(elements[3], MessageCode.ENUM_ERROR_E1067, checkFlag, checkMessageList);
                    checkOutDto.setRetFlag(
                            BlankValidator.checkBlank(elements[4], MessageCode.ENUM_ERROR_E1068, checkFlag, checkMessageList));
                    checkOutDto.setMessageList(checkMessageList);
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042,
                            "BPF-ADJUSTMULTIPLIER"));

                    if (0 != checkOutDto.getRetFlag()) {
                        ret_flag = checkOutDto.getRetFlag();
                        errorMessageList.addAll(checkOutDto.getMessageList());
                    }

                    // 該当の銘柄コードがインストゥルメントに存在する場合にのみ格納

                    BpfAdjustmultiplierDto bpfAdjustmultiplierDto = new BpfAdjustmultiplierDto();
                    // The per-instrument DTO is kept only for a known code. Groups come from
                    // fields 3, 5, 7, 9 and 11, and multipliers from the even fields 4 to 12. A
                    // blank multiplier is left unset. Only fields 1 to 4 were checked for blanks
                    // above.
                    if (bpfDto.getBpfInstrumentDtoMap().containsKey(elements[2])) {
                        bpfAdjustmultiplierDto.setInstrumentCode(elements[2]);
                        bpfAdjustmultiplierDto.setLevel1AggregationGroup(elements[3]);
                        bpfAdjustmultiplierDto.setLevel2AggregationGroup(elements[5]);
                        bpfAdjustmultiplierDto.setLevel3AggregationGroup(elements[7]);
                        bpfAdjustmultiplierDto.setLevel4AggregationGroup(elements[9]);
                        bpfAdjustmultiplierDto.setLevel5AggregationGroup(elements[11]);
                        if (!"".equals(elements[4])) {
                            bpfAdjustmultiplierDto.setLevel1AdjustmentMultiplier(Double.parseDouble(elements[4]));
                        }
                        if (!"".equals(elements[6])) {
                            bpfAdjustmultiplierDto.setLevel2AdjustmentMultiplier(Double.parseDouble(elements[6]));
                        }
                        if (!"".equals(elements[8])) {
                            bpfAdjustmultiplierDto.setLevel3AdjustmentMultiplier(Double.parseDouble(elements[8]));
                        }
                        if (!"".equals(elements[10])) {
                            bpfAdjustmultiplierDto.setLevel4AdjustmentMultiplier(Double.parseDouble(elements[10]));
                        }
                        if (!"".equals(elements[12])) {
                            bpfAdjustmultiplierDto.setLevel5AdjustmentMultiplier(Double.parseDouble(elements[12]));
                        }

                        bpfDto.getBpfAdjustmultiplierDtoMap().put(elements[2], bpfAdjustmultiplierDto);
                    }

                    // 上位階層に集計する為の調整倍率データの格納
                    Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap = bpfDto.getAggregationToUpperLevelAdjustMultiplierMap();

                    // 調整倍率が設定されていない場合は0とする
                    double level1AdjustmentMultiplier = "".equals(elements[4]) ? 0.0 : Double.parseDouble(elements[4]);
                    String level2AggregationGroup = elements[5];
                    double level2AdjustmentMultiplier = "".equals(elements[6]) ? 0.0 : Double.parseDouble(elements[6]);
                    String level3AggregationGroup = elements[7];
                    double level3AdjustmentMultiplier = "".equals(elements[8]) ? 0.0 : Double.parseDouble(elements[8]);
                    String level4AggregationGroup = elements[9];
                    double level4AdjustmentMultiplier = "".equals(elements[10]) ? 0.0 : Double.parseDouble(elements[10]);
                    String level5AggregationGroup = elements[11];

                    // 上位階層のアグリゲーショングループに、一つ下の階層の調整倍率を対応付ける
                    if (!"".equals(level5AggregationGroup)) {
                        // Starting from the deepest non-empty group, each group is mapped to the
                        // multiplier of the level just below it. The first group and the level-5
                        // multiplier are never used. For example, groups A, B and C in fields 3, 5
                        // and 7, with multipliers 1.5 and 2.0 in fields 4 and 6, give C to 2.0 and
                        // B to 1.5. With putIfAbsent, the first row to reach a group keeps its
                        // value, whether or not the code is known.
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level5AggregationGroup, level4AdjustmentMultiplier);
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level4AggregationGroup, level3AdjustmentMultiplier);
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level3AggregationGroup, level2AdjustmentMultiplier);
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level2AggregationGroup, level1AdjustmentMultiplier);
                    } else if (!"".equals(level4AggregationGroup)) {
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level4AggregationGroup, level3AdjustmentMultiplier);
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level3AggregationGroup, level2AdjustmentMultiplier);
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level2AggregationGroup, level1AdjustmentMultiplier);
                    } else if (!"".equals(level3AggregationGroup)) {
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level3AggregationGroup, level2AdjustmentMultiplier);
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level2AggregationGroup, level1AdjustmentMultiplier);
                    } else if (!"".equals(level2AggregationGroup)) {
                        aggregationToUpperLevelAdjustMultiplierMap.putIfAbsent(level2AggregationGroup, level1AdjustmentMultiplier);
                    }
                }
                break;
            case "6": // SFR
                // レコードのフォーマットの正しいを確認
                if (4 != elements.length) {
                    ret_flag = 1;
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                "BPF", 6));
                    errorMessageList.add(
                            new MessageDto(
                                    MessageCode.ENUM_ERROR_E0401,
                                    "BPF", 6));
                } else {
                    BlankValidator.getInstance();
                    List<MessageDto> checkMessageList = new ArrayList<>();
                    CheckOutDto checkOutDto = new CheckOutDto();
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-SFR"));
                    int checkFlag = BlankValidator.checkBlank(elements[1], MessageCode.ENUM_ERROR_E1070, 0, checkMessageList);
                    checkFlag = BlankValidator.checkBlank(elements[2], MessageCode.ENUM_ERROR_E1071, checkFlag, checkMessageList);
                    checkOutDto.setRetFlag(
                            BlankValidator.checkBlank(elements[3], MessageCode.ENUM_ERROR_E1072, checkFlag, checkMessageList));
                    checkOutDto.setMessageList(checkMessageList);
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-SFR"));

                    if (0 != checkOutDto.getRetFlag()) {
                        ret_flag = checkOutDto.getRetFlag();
                        errorMessageList.addAll(checkOutDto.getMessageList());
                    }

                    // SFR values are keyed by field 2 without checking the instrument map. Field 3
                    // must be integer text, and a blank becomes 0.
                    if (!"".equals(elements[3])) {
                        bpfDto.getBpfSfrMap().put(elements[2],Long.parseLong(elements[3]));
                    } else {
                        bpfDto.getBpfSfrMap().put(elements[2],0L);
                    }
                }
                break;
            case "7": // ASPL
                // レコードのフォーマットの正しいを確認
                if (6 != elements.length) {
                    ret_flag = 1;
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                "BPF", 7));
                    errorMessageList.add(
                            new MessageDto(
                                    MessageCode.ENUM_ERROR_E0401,
                                    "BPF", 7));
                } else {
                    BlankValidator.getInstance();
                    List<MessageDto> checkMessageList = new ArrayList<>();
                    CheckOutDto checkOutDto = new CheckOutDto();
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-ASPL"));
                    int checkFlag = BlankValidator.checkBlank(elements[1], MessageCode.ENUM_ERROR_E1074, 0, checkMessageList);
                    checkFlag = BlankValidator.checkBlank(elements[2], MessageCode.ENUM_ERROR_E1075, checkFlag, checkMessageList);
                    checkFlag = BlankValidator.checkBlank(elements[3], MessageCode.ENUM_ERROR_E1076, checkFlag, checkMessageList);
                    checkFlag = BlankValidator.checkBlank(elements[4], MessageCode.ENUM_ERROR_E1077, checkFlag, checkMessageList);
                    checkOutDto.setRetFlag(
                            BlankValidator.checkBlank(elements[5], MessageCode.ENUM_ERROR_E1078, checkFlag, checkMessageList));
                    checkOutDto.setMessageList(checkMessageList);
                    BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-ASPL"));

                    if (0 != checkOutDto.getRetFlag()) {
                        ret_flag = checkOutDto.getRetFlag();
                        errorMessageList.addAll(checkOutDto.getMessageList());
                    }

                    // 該当の銘柄コードがインストゥルメントに存在する場合にのみ格納
                    Map<String, Long> ASPLPnlMap = new HashMap<>();
                    Map<String, Double> ASPLDeltaMap = new HashMap<>();

                    // For a known code, each row adds one scenario entry, keyed by field 3, to
                    // that code's delta map and PnL map. The fresh maps above are used only when
                    // the code has no map yet. A row with a repeated field 3 replaces the earlier
                    // values.
                    if (bpfDto.getBpfInstrumentDtoMap().containsKey(elements[2])) {
                        if (!bpfDto.getBpfAsplDeltaDoubleMap().containsKey(elements[2])) {
                            // 銘柄の最初のレコードの場合はマップを新規作成
                            putDeltaValue(elements, ASPLDeltaMap);
                            bpfDto.getBpfAsplDeltaDoubleMap().put(elements[2],ASPLDeltaMap);
                        } else {
                            // 2件目以降は既存のマップに追加
                            putDeltaValue(elements, bpfDto.getBpfAsplDeltaDoubleMap().get(elements[2]));
                        }

                        if (!bpfDto.getBpfAsplPnlDoubleMap().containsKey(elements[2])) {
                            // 銘柄の最初のレコードの場合はマップを新規作成
                            putPnlValue(elements, ASPLPnlMap);
                            bpfDto.getBpfAsplPnlDoubleMap().put(elements[2],ASPLPnlMap);
                        } else {
                            // 2件目以降は既存のマップに追加
                            putPnlValue(elements, bpfDto.getBpfAsplPnlDoubleMap().get(elements[2]));
                        }
                    }
                }
                break;
        }

        return ret_flag;
    }

    /**
     * GPF用ポジション情報を所定のフォーマットにセットする処理<BR>
     *
     * @param bpfDto 取得したBPF情報;
     * @param gpfPositionList Gpf用ポジション情報;
     * @param bpfInstrumentInfoList 取得したBPFインストゥルメント情報;
     * @param calcMode 計算モード;
     * @return CalcPositionDto GPF計算用ポジション情報
     */
    public static CalcPositionDto buildPositions(
            final BpfDto bpfDto,
            final Map<AccountDto, InstrumentPositionDto> gpfPositionList,
            final Map<InstrumentInfoDto, String> bpfInstrumentInfoList,
            final CalcMode calcMode) {

        // Turns per-account positions into the maps used for scenario calculation. The first pass
        // puts each account's code-based positions into positionDtoListMap. Key-based positions
        // are then summed into that same map under the code given by bpfInstrumentInfoList. The
        // second pass routes each position whose code is a BPF instrument to the HS, AS or NOV
        // maps. Input maps and PositionDto objects are changed in place.
        CalcPositionDto calcPositionDto = new CalcPositionDto();
        // アカウント毎のポジション情報のコピー
        Map<AccountDto, InstrumentPositionDto> accountPositionDtoList = new HashMap<>();
        Map<AccountDto, Map<String, PositionDto>> positionDtoListMap = new HashMap<>();
        // ポジション振り分け用の入力
        var divisionInDto = new DivisionInDto();
        var hsPositionDtoListMap = new HashMap<AccountDto, Map<String, Map<String, Long>>>();
        var asPositionDtoListMap = new HashMap<AccountDto, Map<String, Map<String, Long>>>();
        // NOVポジション
        Map<AccountDto,Map<String, PositionDto>> novPositionDtoListMap = new HashMap<>();

        // アカウント毎の情報を取得する
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0043, "BPF"));
        // tempInstrumentPositionDto starts with two empty maps, so an account that lacks one kind
        // of naked data still reports an empty map for it. An account with both kinds null gets no
        // entry in either result map.
        for (var accountDto : gpfPositionList.entrySet()) {
            Map<String, PositionDto> instrument_list = new HashMap<>();
            var tempInstrumentPositionDto = new InstrumentPositionDto();
            // Dictionary初期化
            tempInstrumentPositionDto.setInstrumentMap(new HashMap<>());
            tempInstrumentPositionDto.setInstrumentDtoMap(new HashMap<>());

            // アカウントコード抜き出し
            var tempAccountDto = accountDto.getKey();
            // 対象のアカウントコードの裸ポジを抽出
            InstrumentPositionDto nakedPositions = gpfPositionList.get(tempAccountDto);

            // もし、銘柄コードベースのポジション情報が取得できるなら
            if (null != nakedPositions.getInstrumentMap()) {
                // 商品銘柄ベースの元情報
                instrument_list = nakedPositions.getInstrumentMap();
                // 商品銘柄ベースのアカウント別情報更新
                positionDtoListMap.put(tempAccountDto, instrument_list);
                // GPFレポート出力用、とりあえず同じ情報を渡す
                Map<String, PositionDto> copyInstrumentMap = new HashMap<>(instrument_list);
                // instrument_list itself, not a copy, goes into positionDtoListMap, so
                // sumPositions below adds to the caller's map. The copy shares its PositionDto
                // objects, and removeKnownPositions strips every code found in the BPF instrument
                // map from it, leaving only unmatched codes.
                tempInstrumentPositionDto.setInstrumentMap(copyInstrumentMap);
                accountPositionDtoList.put(tempAccountDto, tempInstrumentPositionDto);

                // BPFインストゥルメントマスターに存在するものについては、銘柄は削除済み扱いとする
                removeKnownPositions(instrument_list, copyInstrumentMap, bpfDto);
            }

            // もし、商品ベースのポジション情報が取得できるなら
            if (null != nakedPositions.getInstrumentDtoMap()) {
                // 商品銘柄ベースの元情報
                Map<InstrumentInfoDto, PositionDto> nakedInstrumentInfoDtoMap = nakedPositions.getInstrumentDtoMap();
                // 商品区別＋銘柄＋限月＋権利＋行使ベースの情報
                Map<InstrumentInfoDto, PositionDto> copyInstrumentDtoMap = new HashMap<>(nakedInstrumentInfoDtoMap);
                // Inside sumPositions, the copy loses each key whose mapped code is a BPF
                // instrument, leaving only the unmatched keys. The temp DTO put here is the same
                // object the first branch may already have put.
                tempInstrumentPositionDto.setInstrumentDtoMap(copyInstrumentDtoMap);
                accountPositionDtoList.put(tempAccountDto, tempInstrumentPositionDto);

                // アカウント別に、商品銘柄＋銘柄＋限月＋権利＋行使で重複がないようにposition情報を集計する
                sumPositions(
                        nakedInstrumentInfoDtoMap, bpfInstrumentInfoList, bpfDto, tempAccountDto, copyInstrumentDtoMap, instrument_list, positionDtoListMap);
            }
        }

        // =========================================================
        // アカウント別の商品銘柄＋銘柄ベースのポジションを
        // HS・AS・NOVの各リストに振り分ける。
        // =========================================================
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap = bpfDto.getBpfInstrumentDtoMap();

        // Positions whose code is not in the BPF instrument map stay only in positionDtoListMap
        // and are left out of the HS, AS and NOV maps. This includes the '' code that sumPositions
        // uses for unmapped keys.
        for (var tempAccountEntry : positionDtoListMap.entrySet()) {
            // アカウントごとの詳細ポジションDTO
            var accountPositionDto = tempAccountEntry.getKey();
            Map<String, PositionDto> positionDtoMap = positionDtoListMap.get(accountPositionDto);

            // イテレーターを取得
            var itr = positionDtoMap.entrySet().iterator();
            while (itr.hasNext()) {
                var bpfInstruentCodeEntry = itr.next();
                // BPFのインストゥルメントコードを取得
                var bpfInstruentCode = bpfInstruentCodeEntry.getKey();

                var positionDto = positionDtoMap.get(bpfInstruentCode);

                // BPFインストゥルメントに存在する場合だけ、ポジション情報を各HS・ASリストに設定する
                if (bpfInstrumentDtoMap.containsKey(bpfInstruentCode)) {
                    // One DivisionInDto is overwritten for every position. The callee reads its
                    // fields and stores only the positionDto value, not the holder, so the reuse
                    // carries nothing over between positions.
                    divisionInDto.positionDto = positionDto;
                    divisionInDto.bpfInstrumentDtoMap = bpfInstrumentDtoMap;
                    divisionInDto.accountDto = accountPositionDto;
                    divisionInDto.calcMode = calcMode;
                    addPositionToSuitableRiskScenarioCalculator(
                            novPositionDtoListMap, asPositionDtoListMap, hsPositionDtoListMap, divisionInDto);
                }
            }
        }

        // 取得した各情報をDTOにセットする
        calcPositionDto.hsPositionDtoListMap = hsPositionDtoListMap;
        // The HS and AS maps run account to kind ('Net', 'Long', 'Short') to code to quantity. The
        // NOV map runs account to code to PositionDto.
        calcPositionDto.asPositionDtoListMap = asPositionDtoListMap;
        calcPositionDto.novPositionDtoListMap = novPositionDtoListMap;
        calcPositionDto.positionDtoListMap = positionDtoListMap;
        // After the removals above, each account's entry here holds only positions that matched no
        // BPF instrument.
        calcPositionDto.copyPositionDtoMap = accountPositionDtoList;

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0044, "BPF"));
        return calcPositionDto;
    }

    /**
     * BPFインストゥルメントに存在する銘柄をコピー側のMapから削除する
     *
     * @param nakedInstrumentCodeDtoMap 商品銘柄＋銘柄毎のポジション情報のMap
     * @param copyInstrumentCodeDtoMap 削除対象となるコピーのMap
     * @param bpfDto BPFからのデータ群DTO
     */
    private static void removeKnownPositions(
            final Map<String, PositionDto> nakedInstrumentCodeDtoMap,
            Map<String, PositionDto> copyInstrumentCodeDtoMap,
            final BpfDto bpfDto) {

        ///イテレーターで銘柄コードを取得
        var pos_itr = nakedInstrumentCodeDtoMap.entrySet();
        // Walks the source map and removes from the copy each code present in the BPF instrument
        // map. Removing from the other map keeps the map being iterated unchanged. remove ignores
        // a code that is not in the copy.
        var pointer_position = pos_itr.iterator();
        while (pointer_position.hasNext()) {
            //イテレータの逐次取得
            String instruent_code = pointer_position.next().getKey();

            // BPFに存在する銘柄はコピーから削除
            if (bpfDto.getBpfInstrumentDtoMap().containsKey(instruent_code)) {
                copyInstrumentCodeDtoMap.remove(instruent_code);
            }
        }
    }

    /**
     * 商品銘柄＋銘柄＋限月＋権利＋行使のナキッドポジション情報から<BR>
     * 商品銘柄＋銘柄のナキッドポジションに変換する
     *
     * @param instrumentKeyDtoMap　商品銘柄＋銘柄＋限月＋権利＋行使のnakedポジション情報のリスト
     * @param bpfInstrumentInfoList　商品銘柄＋銘柄と商品銘柄＋銘柄＋限月＋権利＋行使のマッピングリスト
     * @param bpfDto BPFからの情報リスト
     * @param accountDto アカウント
     * @param copyInstrumentKeyDtoMap 商品銘柄＋銘柄＋限月＋権利＋行使毎のポジション情報のコピー
     * @param instrumentCodeDtoMap 商品銘柄＋銘柄毎のポジション情報のMap
     * @param accountPositionDtoList　アカウント毎のポジション情報のリスト
     */
    private static void sumPositions(
            final Map<InstrumentInfoDto, PositionDto> instrumentKeyDtoMap,
            final Map<InstrumentInfoDto, String> bpfInstrumentInfoList,
            final BpfDto bpfDto,
            final AccountDto accountDto,
            Map<InstrumentInfoDto, PositionDto> copyInstrumentKeyDtoMap,
            final Map<String, PositionDto> instrumentCodeDtoMap,
            Map<AccountDto, Map<String, PositionDto>> accountPositionDtoList) {

        // For each key-based position, looks up its code in bpfInstrumentInfoList and adds the
        // position to the account's code map. A new code takes the PositionDto object itself; an
        // existing code is summed into the stored one. Keys without a mapping gather under the
        // empty code. A key leaves the copy when its code is a BPF instrument.
        var pos_itr = instrumentKeyDtoMap.entrySet();
        var pointer_position = pos_itr.iterator();
        while (pointer_position.hasNext()) {
            // ポジションレコード抜き出し
            var positionRecordEntry = pointer_position.next();
            // ナキッドポジションリストから取得
            InstrumentInfoDto instrumentKeyDto = positionRecordEntry.getKey();
            PositionDto posDto;
            posDto = instrumentKeyDtoMap.get(instrumentKeyDto);

            // Overwrites the position's code, with null when the key has no mapping. The Optional
            // then turns null into '', so all unmapped keys of an account share that one entry.
            posDto.setJsccInstrumentCode(bpfInstrumentInfoList.get(instrumentKeyDto));
            // 商品銘柄＋銘柄が存在しない場合は空文字とする
            var jscc_instrument_code = Optional
                    .ofNullable(posDto.getJsccInstrumentCode())
                    .orElse("");

            // The stored map is the same object as instrumentCodeDtoMap in both cases: when the
            // first pass put the account's code map, and when an earlier key of this account
            // created the entry. So both branches below write to one map.
            if (accountPositionDtoList.containsKey(accountDto)) {
                Map<String, PositionDto> sumInstrumentCodeDtoMap = accountPositionDtoList.get(accountDto);
                // 商品銘柄＋銘柄毎にポジションを集計する
                if (sumInstrumentCodeDtoMap.containsKey(jscc_instrument_code)) {
                    long netPosition = posDto.getNetPosition();
                    long nakedLongQuantity = posDto.getNakedLongQuantity();
                    long nakedShortQuantity = posDto.getNakedShortQuantity();

                    // 集計リストから商品銘柄＋銘柄で存在するポジション取得
                    PositionDto sumPositionDto = sumInstrumentCodeDtoMap.get(jscc_instrument_code);
                    if (log.isTraceEnabled()) {
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "sumPositionDto.NetPosition: " + sumPositionDto.getNetPosition()
                                + "; " + "netPosition: " + netPosition,"sumNetPosition: 0"));
                    }
                    // Net positions add up. When the total is nonzero, only the net is kept and
                    // both naked quantities are cleared. Stored net 5 plus incoming net 2 gives
                    // net 7 with long and short 0, while stored 5 plus incoming -5 gives 0 and
                    // takes the naked branch.
                    long totalNetPosition = sumPositionDto.getNetPosition() + netPosition;
                    if (log.isTraceEnabled()) {
                        log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                "sumNetPosition: " + totalNetPosition));
                    }

                    // 合算後のネットポジションが0でなければネットポジションのみ保持する
                    if (0 != totalNetPosition) {
                        sumPositionDto.setNetPosition(totalNetPosition);
                        sumPositionDto.setNakedLongQuantity(0L);
                        sumPositionDto.setNakedShortQuantity(0L);
                    } else {
                        //ネットポジション0の場合
                        sumPositionDto.setNetPosition(0L);
                        //ロングポジション計算
                        if (nakedLongQuantity > 0) {
                            if (log.isTraceEnabled()) {
                                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                        "sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity()
                                        + "; " + "nakedLongQuantity: " + nakedLongQuantity,"sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity()));
                            }
                            // With a zero total, a positive incoming naked long or short is added
                            // to the stored one: stored long 4 plus incoming long 3 gives 7. The
                            // first position stored for a code keeps the naked quantities it came
                            // with, since nothing clears them on insert.
                            sumPositionDto.setNakedLongQuantity(sumPositionDto.getNakedLongQuantity() + nakedLongQuantity);
                            if (log.isTraceEnabled()) {
                                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                        "sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity()));
                            }
                        }

                        //ショートポジション計算
                        if (nakedShortQuantity > 0) {
                            if (log.isTraceEnabled()) {
                                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                        "sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity()
                                        + "; " + "nakedShortQuantity: " + nakedShortQuantity,"sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity()));
                            }
                            sumPositionDto.setNakedShortQuantity(sumPositionDto.getNakedShortQuantity() + nakedShortQuantity);
                            if (log.isTraceEnabled()) {
                                log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                                        "sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity()));
                            }
                        }
                    }

                    // Puts back the map already stored, so the account entry does not change.
                    accountPositionDtoList.replace(accountDto, sumInstrumentCodeDtoMap);
                } else {
                    //　商品銘柄＋銘柄ベースのポジションリストに格納する
                    instrumentCodeDtoMap.put(jscc_instrument_code, posDto);

                    // A code seen for the first time takes the PositionDto object itself. Later
                    // sums write into that object, which is also a value in the key-based maps.
                    accountPositionDtoList.replace(accountDto, instrumentCodeDtoMap);
                }
            } else {
                // アカウントが未登録の場合は新たに登録する
                instrumentCodeDtoMap.put(jscc_instrument_code, posDto);

                accountPositionDtoList.put(accountDto, instrumentCodeDtoMap);
            }
            // 商品銘柄＋銘柄ベースの商品はBPFとの突合せ対象なので、削除で構わない
            if (bpfDto.getBpfInstrumentDtoMap().containsKey(jscc_instrument_code)) {
                // A key whose code is a BPF instrument leaves the copy. Keys mapped to '' or to an
                // unknown code stay there as unmatched.
                copyInstrumentKeyDtoMap.remove(instrumentKeyDto);
            }
        }
    }

    /**BPFフィルター処理<BR>
     *
     * @param bpfInstrumentInfoMap bpfインストゥルメント情報
     * @param afterGrantInstrumentMap bpfインストゥルメント情報
     * @return  APIレスポンス
     */
    public static ApiBpfDataRetDto filterBpfDto(
            final Map<String, InstrumentInfoDto> bpfInstrumentInfoMap,
            final Map<InstrumentInfoDto, String> afterGrantInstrumentMap) {

        // Builds the API response from the BpfDto and key mapping that process stored in
        // MemoryBuffer, so process must first have run on a channel other than 1. It keeps
        // instruments named by code in bpfInstrumentInfoMap or reached through
        // afterGrantInstrumentMap's keys, then copies their per-instrument data. The returned map
        // is a copy of afterGrantInstrumentMap with the found codes filled in.
        Map<InstrumentInfoDto, String> afterFilterInstrumentMap = new HashMap<>(afterGrantInstrumentMap);
        ApiBpfDataRetDto api_bpf_data_out = new ApiBpfDataRetDto();

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0080, "BPF"));
        // BPFから抜き出したデータのフィルター処理
        var bpfBackupData = MemoryBuffer.getBpf();

        // マッピング用bpfインストゥルメントデータ
        var allBpfInstrumentInfoMap = MemoryBuffer.getBpfInstrumentInfoMap();

        // Every map is preset, so a caller gets empty maps rather than null for kinds with no
        // match. The date, BPL, SFR and upper-level entries are replaced below.
        api_bpf_data_out.bpfDto = new BpfDto();
        // mapの事前準備
        api_bpf_data_out.bpfDto.setBpfInstrumentDtoMap(new HashMap<>());
        api_bpf_data_out.bpfDto.setBpfPriceMap(new HashMap<>());
        api_bpf_data_out.bpfDto.setBpfHistoricalHsplDoubleMap(new HashMap<>());
        api_bpf_data_out.bpfDto.setBpfStressHsplDoubleMap(new HashMap<>());
        api_bpf_data_out.bpfDto.setBpfAdjustmultiplierDtoMap(new HashMap<>());
        api_bpf_data_out.bpfDto.setAggregationToUpperLevelAdjustMultiplierMap(new HashMap<>());
        api_bpf_data_out.bpfDto.setBpfAsplPnlDoubleMap(new HashMap<>());
        api_bpf_data_out.bpfDto.setBpfAsplDeltaDoubleMap(new HashMap<>());
        api_bpf_data_out.bpfDto.setBpfDateDto(new BpfDateDto());
        api_bpf_data_out.bpfDto.setBpfBplMap(new HashMap<>());
        api_bpf_data_out.bpfDto.setBpfSfrMap(new HashMap<>());

        // インストゥルメント情報に登録されているBPFデータからポジションのBPFのみを返す
        for (var bpfInstrumentInfo : bpfInstrumentInfoMap.entrySet()) {
            //中心キー
            var jscc_instrument_code = Optional.ofNullable(bpfInstrumentInfo.getKey()).orElse("");
            // A null key is looked up as ''. Codes missing from the stored data are skipped, and
            // the values of bpfInstrumentInfoMap are never read.
            if (bpfBackupData.getBpfInstrumentDtoMap().containsKey(jscc_instrument_code)) {
                var bpfInstrument = bpfBackupData.getBpfInstrumentDtoMap().get(jscc_instrument_code);
                api_bpf_data_out.bpfDto.getBpfInstrumentDtoMap().put(jscc_instrument_code, bpfInstrument);
                continue;
            }
        }

        // BPFインストゥルメント再度参照
        for (var instrumentInfo : afterGrantInstrumentMap.entrySet()) {
            // インストゥルメント情報から照合情報取得
            var instrumentInfoDtoEntry = instrumentInfo.getKey();

            // マッピング用インストゥルメントデータに登録されている場合
            if (allBpfInstrumentInfoMap.containsKey(instrumentInfoDtoEntry)) {
                // マッピング用bpfインストゥルメントデータからjscc_instrument_code取得
                var jscc_instrument_code = allBpfInstrumentInfoMap.get(instrumentInfoDtoEntry);
                // フィルター後のインストゥルメントリストを更新
                afterFilterInstrumentMap.replace(instrumentInfoDtoEntry, jscc_instrument_code);

                // 未登録の場合のみBPFデータから追加
                if (api_bpf_data_out.bpfDto.getBpfInstrumentDtoMap().containsKey(jscc_instrument_code)) {
                    // replace above changes only keys present in the stored mapping; every other
                    // key keeps its value from afterGrantInstrumentMap.
                    continue;
                } else {
                    // BPFデータから情報拡充
                    var bpfInstrument = bpfBackupData.getBpfInstrumentDtoMap().get(jscc_instrument_code);
                    // Adds the instrument for a mapped code that the first loop did not pick up,
                    // taking whatever the stored instrument map holds for that code.
                    api_bpf_data_out.bpfDto.getBpfInstrumentDtoMap().put(jscc_instrument_code, bpfInstrument);
                }
            }
        }

        // 抽出したインストゥルメントコードの各データを格納
        for (var bpfInstrument : api_bpf_data_out.bpfDto.getBpfInstrumentDtoMap().entrySet()) {
            // Copies six per-instrument kinds for each selected code. The inner scenario maps are
            // shared with the stored data, not copied. A code absent from a kind is left out of
            // that kind.
            String client_instrument_code = bpfInstrument.getKey();
            // 該当商品属性が存在するので、格納
            if (bpfBackupData.getBpfPriceMap().containsKey(client_instrument_code)) {
                var bpfValue = bpfBackupData.getBpfPriceMap().get(client_instrument_code);
                api_bpf_data_out.bpfDto.getBpfPriceMap().put(client_instrument_code, bpfValue);
            }
            // 該当商品属性が存在するので、格納
            if (bpfBackupData.getBpfHistoricalHsplDoubleMap().containsKey(client_instrument_code)) {
                var bpfHistoricalHsplValue = bpfBackupData.getBpfHistoricalHsplDoubleMap().get(client_instrument_code);
                api_bpf_data_out.bpfDto.getBpfHistoricalHsplDoubleMap().put(client_instrument_code, bpfHistoricalHsplValue);
            }
            // 該当商品属性が存在するので、格納
            if (bpfBackupData.getBpfStressHsplDoubleMap().containsKey(client_instrument_code)) {
                var bpfStressHsplDoubleValue = bpfBackupData.getBpfStressHsplDoubleMap().get(client_instrument_code);
                api_bpf_data_out.bpfDto.getBpfStressHsplDoubleMap().put(client_instrument_code, bpfStressHsplDoubleValue);
            }
            // 該当商品属性が存在するので、格納
            if (bpfBackupData.getBpfAdjustmultiplierDtoMap().containsKey(client_instrument_code)) {
                var bpfAdjustmultiplierDto = bpfBackupData.getBpfAdjustmultiplierDtoMap().get(client_instrument_code);
                api_bpf_data_out.bpfDto.getBpfAdjustmultiplierDtoMap().put(client_instrument_code, bpfAdjustmultiplierDto);
            }
            // 該当商品属性が存在するので、格納
            if (bpfBackupData.getBpfAsplPnlDoubleMap().containsKey(client_instrument_code)) {
                var bpfAsplPnlDoubleValue = bpfBackupData.getBpfAsplPnlDoubleMap().get(client_instrument_code);
                api_bpf_data_out.bpfDto.getBpfAsplPnlDoubleMap().put(client_instrument_code, bpfAsplPnlDoubleValue);
            }
            // 該当商品属性が存在するので、格納
            if (bpfBackupData.getBpfAsplDeltaDoubleMap().containsKey(client_instrument_code)) {
                var bpfAsplDeltaDoubleValue = bpfBackupData.getBpfAsplDeltaDoubleMap().get(client_instrument_code);
                api_bpf_data_out.bpfDto.getBpfAsplDeltaDoubleMap().put(client_instrument_code, bpfAsplDeltaDoubleValue);
            }
        }

        // 日付はそのまま渡す
        api_bpf_data_out.bpfDto.setBpfDateDto(bpfBackupData.getBpfDateDto());

        // BPL・SFR・上位階層調整倍率はそのまま格納
        api_bpf_data_out.bpfDto.setBpfBplMap(bpfBackupData.getBpfBplMap());
        // BPL, SFR and the upper-level map pass through whole and unfiltered, as the same objects
        // held in MemoryBuffer. bpfDateDtoMap is not set on the response.
        api_bpf_data_out.bpfDto.setBpfSfrMap(bpfBackupData.getBpfSfrMap());
        api_bpf_data_out.bpfDto.setAggregationToUpperLevelAdjustMultiplierMap(bpfBackupData.getAggregationToUpperLevelAdjustMultiplierMap());

        // 事後処理用に、BPFデータ取得後のインストゥルメントリストを返す
        api_bpf_data_out.afterGrantInstrumentMap = afterFilterInstrumentMap;

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0081, "BPF"));
        return api_bpf_data_out;
    }

    /**
     * Puts one position into the HS or AS map according to the instrument's calculation-method
     * flag; a flag other than 'H' or 'A' adds to neither. A nonzero net goes under 'Net'; with a
     * zero net, nonzero naked long and short go under 'Long' and 'Short', possibly both. In NOV
     * modes, 'OOF' and 'OOP' contracts also go to the NOV map. The code must be in
     * bpfInstrumentDtoMap, which buildPositions checks first.
     */
    private static void addPositionToSuitableRiskScenarioCalculator(
            Map<AccountDto,Map<String, PositionDto>> novPositionDtoListMap,
            Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap,
            Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap,
            DivisionInDto inDto) {
        // アカウント情報
        AccountDto accountDto = inDto.accountDto;
        long netPosition = inDto.positionDto.getNetPosition();
        long nakedLongQuantity = inDto.positionDto.getNakedLongQuantity();
        long nakedShortQuantity = inDto.positionDto.getNakedShortQuantity();
        String jsccInstrumentCode = inDto.positionDto.getJsccInstrumentCode();

        // These maps are new on every call. They become part of the result only when addPosition
        // finds the account or kind missing.
        Map<String, Map<String, Long>> HSPositionList = new HashMap<>();
        Map<String, Map<String, Long>> ASPositionList = new HashMap<>();
        Map NOVPositionList = new HashMap<>();
        Map<String, Long> hsQuantityList = new HashMap<>();
        Map<String, Long> hsQuantityListLong = new HashMap<>();
        Map<String, Long> hsQuantityListShort = new HashMap<>();
        Map<String, BpfInstrumentDto> bpfInstrumentDtoMap = inDto.bpfInstrumentDtoMap;
        CalcMode calcMode = inDto.calcMode;

        // ネットポジションが0でない場合はネット、0の場合はロング・ショート別に格納する
        // 計算方法フラグがHの場合はHS、Aの場合はASに振り分ける
        if (0 != netPosition) {
            if ("H".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
                addPosition(
                        "Net",
                        accountDto,
                        jsccInstrumentCode,
                        netPosition,
                        hsQuantityList,
                        HSPositionList,
                        hsPositionDtoListMap);
            }

            if ("A".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
                addPosition(
                        "Net",
                        accountDto,
                        jsccInstrumentCode,
                        netPosition,
                        hsQuantityList,
                        ASPositionList,
                        asPositionDtoListMap);
            }
        } else { // ネットポジションが0の場合
            // After sumPositions, a nonzero summed net has zero naked quantities, so this branch
            // covers codes whose net is zero. A position with all three values at zero adds
            // nothing to HS or AS.
            if (0 != nakedLongQuantity) // ナキッドポジションがロングの場合
            {
                if ("H".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
                    addPosition(
                            "Long",
                            accountDto,
                            jsccInstrumentCode,
                            nakedLongQuantity,
                            hsQuantityListLong,
                            HSPositionList,
                            hsPositionDtoListMap);
                }
                if ("A".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
                    addPosition(
                            "Long",
                            accountDto,
                            jsccInstrumentCode,
                            nakedLongQuantity,
                            hsQuantityListLong,
                            ASPositionList,
                            asPositionDtoListMap);
                }
            }
            if (0 != nakedShortQuantity) // ナキッドポジションがショートの場合
            {
                if ("H".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
                    addPosition(
                            "Short",
                            accountDto,
                            jsccInstrumentCode,
                            nakedShortQuantity,
                            hsQuantityListShort,
                            HSPositionList,
                            hsPositionDtoListMap);
                }
                if ("A".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
                    addPosition(
                            "Short",
                            accountDto,
                            jsccInstrumentCode,
                            nakedShortQuantity,
                            hsQuantityListShort,
                            ASPositionList,
                            asPositionDtoListMap);
                }
            }
        }

        // NOVポジションを使用する計算モードの場合
        if (calcMode.useNovPosition()) {
            // 契約種別がOOFまたはOOPかどうかチェック
            if ("OOF".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getContractType()) || "OOP".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getContractType()))
            {
                // novPositionDtoListMapに該当口座が既に格納されているかどうかチェック
                if (novPositionDtoListMap.containsKey(accountDto)) {
                    // 格納されている場合は現状のインストゥルメントコードのみ追加
                    var novInstrument = novPositionDtoListMap.get(accountDto);
                    // Added whatever the quantities, even when net and naked are all zero. The raw
                    // NOV map holds code to PositionDto.
                    novInstrument.put(jsccInstrumentCode, inDto.positionDto);
                } else {
                    // 格納されていない場合は、新たなマップを生成し、リストに格納
                    NOVPositionList.put(jsccInstrumentCode, inDto.positionDto);
                    novPositionDtoListMap.put(accountDto, NOVPositionList);
                }
            }
        }
    }

    /**
     * Adds one quantity to a three-level map of account, then kind, then code. The caller's fresh
     * maps are linked in only when the account or kind is missing, so an existing inner map is
     * reused. An entry for the same code and kind is replaced, not summed. For example, Net X=10
     * and then Long Y=3 for account A give A with Net {X=10} and Long {Y=3}.
     */
    private static void addPosition(
            final String positionKind,
            final AccountDto accountDto,
            final String jsccInstrumentCode,
            final long positionValue,
            Map<String, Long> hsQuantityList,
            Map<String, Map<String, Long>> HSPositionList,
            Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap) {

        if (hsPositionDtoListMap.containsKey(accountDto)) {
            // 同じポジション種別のデータが既にあれば追加
            if (hsPositionDtoListMap.get(accountDto).containsKey(positionKind)) {
                hsPositionDtoListMap.get(accountDto).get(positionKind).put(jsccInstrumentCode, positionValue);
            } else {
                // 口座は存在するが、このポジション種別のデータがまだ格納されていない場合
                hsQuantityList.put(jsccInstrumentCode, positionValue);
                hsPositionDtoListMap.get(accountDto).put(positionKind, hsQuantityList);
            }
        } else {
            // まったく新たなデータを格納する場合
            hsQuantityList.put(jsccInstrumentCode, positionValue);
            HSPositionList.put(positionKind, hsQuantityList);
            hsPositionDtoListMap.put(accountDto, HSPositionList);
        }
    }

    /**
     * 指定フォルダから各商品区分の最新ファイルを取得し、ファイルサイズの降順に並べる
     *
     * @param folderPath フォルダパス
     * @return ファイルパスのリスト
     */
    private static List<String> findLatestFiles(String folderPath) {
        // Collects the regular files of the folder under six name prefixes and picks, for each
        // group, the path that sorts last as a string. The picks are then ordered by size, largest
        // first. listFiles returns null when the path is not a readable directory, and the loop
        // below then throws NullPointerException.
        var directoryInfo = new File(folderPath);
        var allFiles = directoryInfo.listFiles();

        List<String> latestJgbFiles = new ArrayList<>();
        List<String> latestIdxFiles = new ArrayList<>();
        List<String> latestSsoFiles = new ArrayList<>();
        List<String> latestComFiles = new ArrayList<>();
        List<String> latestSpeFiles = new ArrayList<>();
        List<String> latestOdexFiles = new ArrayList<>();

        List<String> latestFiles = new ArrayList();

        // Subdirectories are skipped by isFile, and a name that matches none of the prefixes is
        // ignored.
        for (int i = 0; i < allFiles.length; i++) {
            if (allFiles[i].isFile()) {
                if (allFiles[i].getName().startsWith("BPF_JGB_")) {
                    latestJgbFiles.add(allFiles[i].getAbsolutePath());
                }
                if (allFiles[i].getName().startsWith("BPF_IDX_")) {
                    latestIdxFiles.add(allFiles[i].getAbsolutePath());
                }
                if (allFiles[i].getName().startsWith("BPF_SSO_")) {
                    latestSsoFiles.add(allFiles[i].getAbsolutePath());
                }
                if (allFiles[i].getName().startsWith("BPF_COM_")) {
                    latestComFiles.add(allFiles[i].getAbsolutePath());
                }
                if (allFiles[i].getName().startsWith("BPF_SPE_")) {
                    latestSpeFiles.add(allFiles[i].getAbsolutePath());
                }
                if (allFiles[i].getName().startsWith("BPF_ODEX_")) {
                    latestOdexFiles.add(allFiles[i].getAbsolutePath());
                }
            }
        }

        // Collections.max compares absolute paths within one folder, so the greatest name wins.
        // With BPF_IDX_0009 and BPF_IDX_0010, 0010 is picked, but with unequal widths such as _9
        // and _10, _9 would be picked.
        if (0 != latestIdxFiles.size()) {
            latestFiles.add(Collections.max(latestIdxFiles));
        }

        if (0 != latestSsoFiles.size()) {
            latestFiles.add(Collections.max(latestSsoFiles));
        }

        if (0 != latestJgbFiles.size()) {
            latestFiles.add(Collections.max(latestJgbFiles));
        }

        if (0 != latestComFiles.size()) {
            latestFiles.add(Collections.max(latestComFiles));
        }

        if (0 != latestSpeFiles.size()) {
            latestFiles.add(Collections.max(latestSpeFiles));
        }

        // Groups are appended in the order IDX, SSO, JGB, COM, SPE, ODEX. The size sort below is
        // stable, so files of equal size keep that order, and a file whose length cannot be read
        // counts as 0 bytes.
        if (0 != latestOdexFiles.size()) {
            latestFiles.add((Collections.max(latestOdexFiles)));
        }

        // sort by filesize
       return latestFiles.stream()
                .sorted(Comparator.comparingLong((String p) -> new File(p).length()).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Logs and records E0401 with record type 0 and returns 1, the format-error flag. It is used
     * for a wrong date-record field count and for a run with no date record at all.
     */
    private static int reportFormatError(List<MessageDto> errorMessageList) {
        log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF",0));
        errorMessageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF",0));
        return 1;
    }
}
