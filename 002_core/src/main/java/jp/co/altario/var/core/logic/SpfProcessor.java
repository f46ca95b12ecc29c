/*
 * Reads the SPF file whose absolute path sorts greatest among the "SPF_" files in a folder. Its
 * comma-separated records (type 0 date, type 1 threshold, type 2 unit P&L per instrument and
 * scenario) are parsed into an SpfDto, and messages and a status are collected: 0 for OK, 1 for
 * validation errors, 2 for a read failure. storeSpfResult always writes the result in a finally
 * block and caches it in MemoryBuffer for channels other than 1. The other entry points work on
 * loaded data: calculateStressAddOnMargin totals each account's quantities into Net, Long and
 * Short buckets, buildSpfForUnderlyings narrows the buffered SPF to requested underlyings, and
 * checkAggregationGroups requires products sharing an aggregation group to have identical scenario
 * sets.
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
import java.util.TreeMap;
import java.util.stream.Collectors;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApiSpfDataRetDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.SpfFileReadInDto;
import jp.co.altario.var.core.dto.SpfFileReadOutDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.SpfDateDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 証拠金所要額計算のために、SPF（Stress Parameter File）の読み込みおよびストレスアドオン証拠金の計算を行う。
 * <p>
 *     主要なメソッドは {@code loadSpf(SpfFileReadInDto, SpfFileReadOutDto)} および
 *     {@code calculateStressAddOnMargin(SpfDto, Map, Map)} である。
 * </p>
 */
@Slf4j
public final class SpfProcessor {
    /**
     * シングルトーンインスタンス。
     */
    private static final SpfProcessor instance = new SpfProcessor();

    /**
     * コンストラクタ。
     */
    private SpfProcessor() {}

    /**
     * シングルトーンインスタンスを取得する。
     * @return シングルトーンインスタンス
     */
    public static SpfProcessor getInstance() {
        // The single instance is only needed for checkAggregationGroups, the one instance method.
        // Every other entry point is static and keeps no fields, so all state lives in the DTOs
        // passed in and in MemoryBuffer.
        return instance;
    }

    /**
     * SPF（Stress Parameter File）を取り込む。
     * @param in SPFファイル読み込み要求。ファイルのパスやチャンネルを指定する
     * @param out 読み込み結果の出力先
     */
    public static void loadSpf(SpfFileReadInDto in, SpfFileReadOutDto out) {
        // 戻り値（メッセージ情報）
        List<MessageDto> messageList = new ArrayList<>();
        // SPFデータ格納用クラスのインスタンス化
        SpfDto spfDto = SpfDto.builder()
                .spfDateDto(new SpfDateDto())
                .spfDateDtoMap(new HashMap<>())
                .spfSamThresholdMap(new HashMap<>())
                .spfSamUnitplsMap(new HashMap<>())
                .build();
        // チェック結果ステータスコード
        int checkOutStatusCode = 0;
        // 対象SPFファイルパス
        String targetSpfFilePath = "";
        // データ種別：日付情報レコード登録件数
        int spfDate = 0;

        // 本商品情報データ保持用
        Map<InstrumentInfoDto, String> spfInstrumentInfoMap = new HashMap<>();

        // 処理開始メッセージをログに出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0039, "SPF"));

        // 指定パスの最新SPFファイルを取得する
        targetSpfFilePath = findLatestSpfFile(in.getFilePath());

        // 対象SPFファイルのパスをログに出力する。
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0080, "SPF", targetSpfFilePath));

        // ポジション情報に含まれる商品を抜き出す。
        Map<String, Boolean> bpfUnderlyingMap = new HashMap<>();
        // A null position map leaves this lookup empty, so type 2 records are then kept only when
        // the channel is 2.
        if (null != in.getPositionDtoListMap()) {
            // Codes come from the keys of every account's position map. distinct() runs before
            // toMap so that a code held by several accounts does not raise toMap's duplicate-key
            // exception.
            bpfUnderlyingMap = in.getPositionDtoListMap().values().stream()
                    .flatMap(x -> x.keySet().stream())
                    .distinct()
                    .collect(Collectors.toMap(p -> p, p -> true));
        }

        // The outer try exists for its finally. storeSpfResult still runs when parsing throws an
        // unchecked exception, such as a NumberFormatException from Long.parseLong, so the output
        // always gets the data and status gathered so far.
        try {
            // SPFファイルの読み込み
            // 処理対象SPFフォルダ配下のSPFファイルを閲覧し、最新の1ファイルのみを読み込む
            try (BufferedReader br = new BufferedReader(new FileReader(targetSpfFilePath))){
                // When no "SPF_" file was found the path is empty, the FileReader cannot open it,
                // and the IOException branch sets status 2.
                String line = null;
                // A malformed record sets status 1 and adds a message, but reading goes on, so a
                // single pass reports every bad line.
                while ((line = br.readLine()) != null) {
                    // 0行目から1行ずつテキストを読み込む。
                    // 1文字目が"#"の行はスキップ
                    if (line.startsWith("#")) {
                        // 次の行へ
                        continue;
                    }
                    // カンマ区切り単位でデータを取得
                    String[] items = line.split(",", -1);

                    // A split limit of -1 keeps trailing empty fields, so records with empty last
                    // columns still match the expected column count. A blank line yields one empty
                    // field and falls into the undefined-type branch.
                    if ("0".equals(items[0])) {
                        // 日付のレコードの場合

                        // 日付情報レコード登録件数をカウントアップする。
                        spfDate++;

                        // The date count is raised before the column check, so a malformed date
                        // record still counts and does not also trigger the zero-date error after
                        // the loop.
                        if (SpfDto.RECORD_ID_DATE_COLUMN_COUNT != items.length) {
                            // 1行あたりのデータ組数不正

                            // 日付情報チェック（NG）
                            checkOutStatusCode = 1;

                            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "SPF", SpfDto.RECORD_ID_DATE));
                            // メッセージを設定する。
                            messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "SPF", SpfDto.RECORD_ID_DATE));
                        } else {
                            // 日付の項目チェック
                            SpfParameterValidator v = SpfParameterValidator.getInstance();
                            // The validator result is merged into the running status. The values
                            // below are stored even when the check fails, so the output carries
                            // them either way.
                            CheckOutDto checkOutDto = v.checkSpfDate(items);
                            checkOutStatusCode = checkOutDto.getCurrentStatusAndAddMessage(checkOutStatusCode, messageList);
                            // 読み込んだ値をDTOに設定する。
                            SpfDateDto spfDateDto = new SpfDateDto();
                            // A later date record replaces this DTO, and the map entry below is
                            // overwritten under the same key, so the last date record wins in both
                            // places.
                            spfDateDto.setDate(items[2]);
                            spfDto.setSpfDateDto(spfDateDto);

                            // ファイル名からSPF日付マップ用のキーを作成する。
                            File file = new File(targetSpfFilePath);
                            String fileName = file.getName();
                            // Only names starting with "SPF_" reach this point, so the first
                            // underscore-separated segment, used as the date map key, is "SPF" for
                            // every loaded file.
                            String[] fileNameItems = fileName.split("_");
                            // mapに値を設定する。
                            spfDto.getSpfDateDtoMap().put(fileNameItems[0], new SpfDateDto(items[2]));
                        }
                    } else if ("1".equals(items[0])) {
                        // 閾値のレコードの場合

                        if (SpfDto.RECORD_ID_THRESHOLD_COLUMN_COUNT != items.length) {
                            // 1行あたりのデータ組数不正

                            // 閾値情報チェック（NG）
                            checkOutStatusCode = 1;

                            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "SPF", SpfDto.RECORD_ID_THRESHOLD));
                            // メッセージを設定する。
                            messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "SPF", SpfDto.RECORD_ID_THRESHOLD));
                        } else {
                            // 閾値の項目チェック
                            SpfParameterValidator v = SpfParameterValidator.getInstance();
                            CheckOutDto checkOutDto = v.checkSpfThreshold(items);
                            // An empty threshold column is stored as 0, and a repeated silo key
                            // replaces the earlier value. A non-numeric value throws out of the
                            // loop, and the finally still stores the partial result.
                            checkOutStatusCode = checkOutDto.getCurrentStatusAndAddMessage(checkOutStatusCode, messageList);
                            // mapに値を設定する。
                            spfDto.getSpfSamThresholdMap().put(items[SpfDto.REC1_SILO_COLUMN]
                                    , "".equals(items[SpfDto.REC1_THRESHOLD_COLUMN]) ? 0 : Long.parseLong(items[SpfDto.REC1_THRESHOLD_COLUMN]));
                        }
                    } else if ("2".equals(items[0])) {
                        // Unit/Plsのレコードの場合

                        if (SpfDto.RECORD_ID_UNITPLS_COLUMN_COUNT != items.length) {
                            // 1行あたりのデータ組数不正

                            // Unit/Pls情報チェック（NG）
                            checkOutStatusCode = 1;

                            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "SPF", SpfDto.RECORD_ID_UNITPLS));
                            // メッセージを設定する。
                            messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "SPF", SpfDto.RECORD_ID_UNITPLS));
                        } else {
                            // Unit/Plsの項目チェック
                            SpfParameterValidator v = SpfParameterValidator.getInstance();
                            CheckOutDto checkOutDto = v.checkSpfUnitPls(items);
                            // After the merge, the record is kept when the channel is 2 or its
                            // instrument appears in any position. Values nest by instrument code
                            // and then scenario ID, with an empty unit P&L stored as 0; two
                            // records for instrument X with scenarios S1 and S2 become {X={S1=...,
                            // S2=...}}.
                            checkOutStatusCode = checkOutDto.getCurrentStatusAndAddMessage(checkOutStatusCode, messageList);
                            // チャネルが2の場合、またはポジション情報に存在する商品の場合に取り込む
                            if (2 == in.getChannel() || bpfUnderlyingMap.containsKey(items[SpfDto.REC2_INSTRUMENT_CODE_COLUMN])) {
                                // mapに値を設定する。
                                spfDto.getSpfSamUnitplsMap().computeIfAbsent(items[SpfDto.REC2_INSTRUMENT_CODE_COLUMN], k -> new HashMap<>()).put(items[SpfDto.REC2_SCENARIO_ID_COLUMN]
                                        , "".equals(items[SpfDto.REC2_UNITPNL_COLUMN]) ? 0 : Long.parseLong(items[SpfDto.REC2_UNITPNL_COLUMN]));
                            }
                        }
                    } else {
                        // 未定義のデータ種別の場合

                        // SPF入力情報チェック（NG）
                        checkOutStatusCode = 1;

                        // A first field other than "0", "1" or "2" lands here with status 1.
                        log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1118));
                        // メッセージを設定する。
                        messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E1118));
                    }
                }

                // SPFファイルに日付情報レコードが0件の場合、日付情報チェック（NG）
                if (0 >= spfDate) {
                    // 日付情報チェック（NG）
                    checkOutStatusCode = 1;

                    // This check runs only after the whole file is read, so a file with no date
                    // record, or with only comment lines, fails with status 1.
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "SPF", SpfDto.RECORD_ID_DATE));
                    // メッセージを設定する。
                    messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "SPF", SpfDto.RECORD_ID_DATE));
                }
            }
            catch (IOException e) {
                // SPFファイル読み込み (NG)
                checkOutStatusCode = 2;

                // Status 2 marks a read failure. The message is put at index 0 so it leads any
                // messages gathered from lines read before the failure.
                log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0501, "SPF"));
                log.error(e.toString());
                // 1件目にメッセージを追加する。
                messageList.add(0, new MessageDto(MessageCode.ENUM_ERROR_E0501, "SPF"));
            }
        } finally {
            // 引数とチェック結果で戻り判定を行う。
            storeSpfResult(checkOutStatusCode, in, spfDto, out, messageList, spfInstrumentInfoMap);
        }

        // 処理終了メッセージをログに出力する。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0040, "SPF"));
    }

    /**
     * ストレスアドオン証拠金計算を行う。
     * @param spfDto SPFデータ
     * @param positionDtoListMap ポジションリスト
     * @param calculationResultMap 口座ごとの集計結果の格納先
     * @return 計算結果
     */
    public static CheckOutDto calculateStressAddOnMargin(
            SpfDto spfDto, Map<AccountDto, Map<String, PositionDto>> positionDtoListMap,
            Map<AccountDto, Map<String, Map<String, Long>>> calculationResultMap) {
        // Only quantities are aggregated here; no SPF values are applied. The result maps each
        // account to buckets of per-instrument quantities.
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0043, "Stress Add-on Margin"));

        for (Map.Entry<AccountDto, Map<String, PositionDto>> posMap : positionDtoListMap.entrySet()) {
            AccountDto key = posMap.getKey();

            Map<String, Map<String, Long>> futureOption = new HashMap<>();
            // Positions whose product code has no unit P&L entry in the SPF are ignored.
            posMap.getValue().entrySet().stream()
                    .filter(x -> spfDto.getSpfSamUnitplsMap().containsKey(x.getKey()))
                    .forEach(pos -> {
                String unitPls = pos.getKey();
                PositionDto position = pos.getValue();
                long netPosition = position.getNetPosition();
                long nakedLong = position.getNakedLongQuantity();
                long nakedShort = position.getNakedShortQuantity();

                // A nonzero net position goes only to "Net", and the return skips the naked
                // quantities. For example, net -4 gives Net={X=-4}, while net 0 with naked long 3
                // and naked short 3 gives Long={X=3} and Short={X=3}.
                if (netPosition != 0L) {
                    // Each code occurs once per account map, so the sum starts from 0 and adds one
                    // quantity. The Optional covers the first insertion, where the old value is
                    // null.
                    futureOption.computeIfAbsent("Net", v -> new HashMap<>())
                            .compute(unitPls, (commodity, value) -> Optional.ofNullable(value).orElse(0L) + netPosition);
                    return;
                }
                if (nakedLong > 0L) {
                    futureOption.computeIfAbsent("Long", v -> new HashMap<>())
                            .compute(unitPls, (commodity, value) -> Optional.ofNullable(value).orElse(0L) + nakedLong);
                }
                if (nakedShort > 0L) {
                    futureOption.computeIfAbsent("Short", v -> new HashMap<>())
                            .compute(unitPls, (commodity, value) -> Optional.ofNullable(value).orElse(0L) + nakedShort);
                }

            });

            // Accounts with no matching product are left out of the result map rather than stored
            // with an empty map.
            if (!futureOption.isEmpty()) {
                calculationResultMap.put(key, futureOption);
            }
        }

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0044, "Stress Add-on Margin"));
        // The status is always 0 with an empty message list, since nothing checked here can fail.
        return new CheckOutDto(0, new ArrayList<>());
    }

    /**
     * このAPI問い合わせに適合するUnderlyingのストレスアドオン証拠金情報のみをフィルタリングするメソッド。
     *
     * @param underlyings 指定されたUnderlyingのリスト
     * @return ストレスアドオン情報
     */
    public static ApiSpfDataRetDto buildSpfForUnderlyings(List<String> underlyings) {
        // APIで使用するSPFをMemoryBufferから取り出す。
        // メソッドの中でUnderlyingをAPIの条件でフィルタリングする。
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0080, "SPF"));
        // SPFデータ格納用クラスのインスタンス取得

        SpfDto memoryBufSpf = MemoryBuffer.getSpf();

        // Only requested underlyings present in the buffered map are kept. distinct() avoids
        // toMap's duplicate-key exception: a request of ["X","X","Y"] with only X buffered yields
        // {X=...}.
        Map<String, Map<String, Long>> apiSpfUnitplsMap = memoryBufSpf.getSpfSamUnitplsMap();

        // SPF Unit/Plsフィルタリング
        // フィルタ後SPF Unit/Pls
        apiSpfUnitplsMap = underlyings.stream()
                .filter(apiSpfUnitplsMap::containsKey)
                .distinct()
                .collect(Collectors.toMap(p -> p, apiSpfUnitplsMap::get));

        // フィルタ後のUnit/PlsでSPFを組み立てる
        SpfDto spfDto = SpfDto.builder()
                .spfDateDto(memoryBufSpf.getSpfDateDto())
                .spfSamThresholdMap(memoryBufSpf.getSpfSamThresholdMap())
                .spfSamUnitplsMap(apiSpfUnitplsMap)
                .build();
        // The date and thresholds come from the buffered SPF unfiltered; only the unit P&L map is
        // narrowed.
        ApiSpfDataRetDto result = new ApiSpfDataRetDto(spfDto);
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0081, "SPF"));
        return result;
    }

    /**
     * 指定したパス配下にある最新のSPFファイルのパスを求める。
     * @param basePath ベースパス
     * @return 最新のファイルパス
     */
    private static String findLatestSpfFile(String basePath) {
        // ファイル一覧を取得する。
        File dir = new File(basePath);
        // Only entries directly inside basePath are examined, and directories among them are
        // skipped.
        File files[] = dir.listFiles();
        List<String> fileNameList = new ArrayList<>();
        String result = "";

        // ファイルを1つずつ確認する。
        for(File file:files){
            // ファイルなら下記処理を行う。
            if(file.isFile()){
                // ファイル名が"SPF_"で始まるファイルのみを処理対象とする。
                if(file.getName().startsWith("SPF_")){
                    fileNameList.add(file.getAbsolutePath().toString());
                }
            }
        }

        // Collections.max compares absolute path strings, so "latest" means lexicographically
        // greatest; ".../SPF_B.csv" is chosen over ".../SPF_A.csv". With no match the empty string
        // is returned.
        if (0 != fileNameList.size()) {
            // 最新のファイルを取得する。
            String latestFile = Collections.max(fileNameList);
            result = latestFile;
        }

        return result;
    }

    /**
     * 読み込んだSPFとチェック結果を出力先に設定する。
     */
    private static void storeSpfResult(
            int checkOutStatusCode, SpfFileReadInDto spfFileReadInDto, SpfDto spfDto,
            SpfFileReadOutDto spfFileReadOutDto, List<MessageDto> messageDtoList,
            Map<InstrumentInfoDto, String> spfInstrumentInfoMap) {
        // チャネルが1以外のときはキャッシュにのせる。
        if (1 != spfFileReadInDto.getChannel()) {
            // データをキャッシュに乗せる。
            MemoryBuffer.addSpf(spfDto);
            // loadSpf creates this instrument-info map empty and never fills it, so an empty map
            // is cached. With channel 1 the buffer is left untouched.
            MemoryBuffer.addSpfInstrumentInfoMap(spfInstrumentInfoMap);
        }

        // The SPF data is set in both branches, so callers get whatever was parsed even on
        // failure. Only the messages differ: null on success, the collected list otherwise.
        if (0 == checkOutStatusCode) {
            // 戻り値を設定する。
            spfFileReadOutDto.setSpfDto(spfDto);
            spfFileReadOutDto.setCheckOutDto(new CheckOutDto(0, null));
        }
        else {
            spfFileReadOutDto.setSpfDto(spfDto);
            spfFileReadOutDto.setCheckOutDto(new CheckOutDto(checkOutStatusCode, messageDtoList));
        }
    }

    /**
     * 集計グループ単位チェック。
     * <p>
     *     同一の集計グループ単位に対して、複数の商品コードが含まれることがあるため、
     *     その単位でチェックをする。
     * </p>
     * @param spfUnitplsMap 読み込まれたSPFの Unit/Pls対応表
     * @param positionRequests 複数のアカウントを横断した、BPFで入力されたすべてのポジション情報
     * @param bpfProductMap BPF商品表
     * @return チェック結果 (ステータス0は一致したことを表す。)
     */
    public final CheckOutDto checkAggregationGroups(
            Map<String, Map<String, Long>> spfUnitplsMap,
            Map<AccountDto, Map<String, PositionDto>> positionRequests,
            Map<String, BpfInstrumentDto> bpfProductMap) {

        // Codes are gathered once across all accounts and kept only if both the SPF unit P&L map
        // and the BPF product table hold them. They are grouped by the aggregation-group text
        // before its first underscore, so "G1_A" and "G1_B" both become "G1". Within a group, a
        // TreeMap maps each code to a fresh list of its scenario IDs.
        List<MessageDto> messages = positionRequests.values().stream()
                .flatMap(m -> m.keySet().stream())
                .distinct()

                // レイヤー2: BPFアカウントに登場する商品コードを重複なく取得する。
                .collect(Collectors.toList()).stream()
                // レイヤー2: それらがSPFの Unit/Plsデータに含まれており、
                .filter(bpfProductCode -> Optional.ofNullable(spfUnitplsMap.get(bpfProductCode)).isPresent())
                // レイヤー2: かつ、それらがBPF商品表にも含まれている場合に
                .filter(bpfProductCode -> Optional.ofNullable(bpfProductMap.get(bpfProductCode)).isPresent())
                // レイヤー2: 集計グループ単位にグループ化する
                .sorted()
                .collect(
                        Collectors.groupingBy(
                                bpfProductCode -> bpfProductMap.get(bpfProductCode).getAggregationGroup().split("_")[0],
                                Collectors.toMap(
                                        p -> p,
                                        p -> (List<String>) new ArrayList<>(spfUnitplsMap.get(p).keySet()),
                                        (p, v) -> v, TreeMap::new
                                )
                        )
                )
                // レイヤー3: 対象となる集計グループごとに処理をする。
                .entrySet().stream()
                .flatMap(aggregationGroup -> {
                    // レイヤー3: 現在調べている集計グループ
                    String aggregationGroupValue = aggregationGroup.getKey();
                    // レイヤー3: 現在調べているSPFUnderlying→Unit/Pls組み合わせ表
                    Map<String, List<String>> spfSingleUnderlyingUnitplsMap
                            = aggregationGroup.getValue();

                    // 同じ集計グループに対して同一のUnit/Pls集合を持っているかチェックする。

                    List<String> baseUnitplsKeyList = null;
                    // These are the mismatch messages of one group; flatMap joins them across
                    // groups.
                    List<MessageDto> messages1 = new ArrayList<>();
                    String baseUnderlying = null;
                    // 各製品ごとに処理する。
                    for (Map.Entry<String, List<String>> underlying2Unitpls
                            : spfSingleUnderlyingUnitplsMap.entrySet()) {

                        // 基準となるリストを取る。
                        if (!Optional.ofNullable(baseUnitplsKeyList).isPresent()) {
                            // TreeMap order makes the alphabetically first code the base of its
                            // group. The base is also compared with itself, which always matches.
                            baseUnderlying = underlying2Unitpls.getKey();
                            baseUnitplsKeyList = underlying2Unitpls.getValue();
                            // Sorting makes the comparison independent of the HashMap key order.
                            // The lists are fresh copies, so the caller's SPF map is not
                            // reordered.
                            baseUnitplsKeyList.sort(Comparator.naturalOrder());
                        }

                        // 比較対象のリストを取る。
                        List<String> testUnitplsKeyList
                                = underlying2Unitpls.getValue();
                        // For example, a base of [S1,S2] and a code with [S2,S1] match once
                        // sorted, while a code with only [S1] differs.
                        testUnitplsKeyList.sort(Comparator.naturalOrder());

                        // 比較する。
                        if (!baseUnitplsKeyList.equals(testUnitplsKeyList)) {
                            // 一致しない場合

                            // 処理NG
                            // メッセージを追加する。
                            MessageCode code = MessageCode.ENUM_ERROR_E5003;
                            // On a mismatch, the E5003 message names the group, the differing code
                            // and its scenarios, and the base code and its scenarios.
                            log.error(PropertyUtil.getMessageInfo(
                                    code,
                                    aggregationGroupValue,
                                    underlying2Unitpls.getKey(),
                                    testUnitplsKeyList,
                                    baseUnderlying,
                                    baseUnitplsKeyList));
                            messages1.add(
                                    new MessageDto(
                                            code,
                                            aggregationGroupValue,
                                            underlying2Unitpls.getKey(),
                                            testUnitplsKeyList,
                                            baseUnderlying,
                                            baseUnitplsKeyList));
                        }
                    }

                    return messages1.stream();
                }).collect(Collectors.toList());
        // Status is 0 only when no group has a mismatch; otherwise it is 1, with one message per
        // mismatching code.
        return new CheckOutDto(
                messages.size() == 0 ? 0 : 1,
                messages
        );
    }
}
