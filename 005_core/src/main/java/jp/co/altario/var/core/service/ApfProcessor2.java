/*
 * Reads the newest APF_ file in a directory into an ApfDto and uses the result to filter and merge
 * account positions and to build API return data. The file holds comma-separated records of
 * several types. loadApf picks a handler for each record by its first field, checks the record
 * with ParameterChecker and always ends in storeResult. storeResult writes the ApfDto and a status
 * into the out DTO and, unless channel is 1, also saves the ApfDto and an instrument-info-to-code
 * map in MemoryBuffer, which is where buildApfResult reads them. adjustPositions chooses by calc
 * mode between a plain filter of code-keyed positions and a merge that rekeys instrument-info
 * positions to APF codes and sums positions that share a code. Every method is static and the
 * class keeps no mutable state, so the singleton only serves as an access point.
 */
package jp.co.altario.var.core.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApfAdjustmultiplierDto;
import jp.co.altario.var.core.dto.ApfDateDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.ApfFileReadInDto;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.dto.ApiApfDataRetDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * APFファイル関連処理に関するサービスを提供する。
 *
 * <p>
 * このクラスはAPFファイル関連処理に関するサービスを提供する。
 * </p>
 */
public final class ApfProcessor2 {

    private static final Logger logger = LoggerFactory.getLogger(ApfProcessor2.class);
    /**
     * Created once when the class loads; no instance fields exist, so this object carries no state
     * of its own.
     */
    private static final ApfProcessor2 instance = new ApfProcessor2();


    /**
     * コンストラクタ
     */
    private ApfProcessor2() {
    }


    /**
     * ApfProcessor2のインスタンスを返却する。
     *
     * @return ApfProcessor2のインスタンス
     */
    public static ApfProcessor2 getInstance() {
        // Every call returns the same object created in the static field.
        return instance;
    }


    /**
     * APFファイルを読み込む。
     *
     * <p>
     * APFファイルを読み込む。
     * 読み込み結果を引数のApfFileReadOutDtoに設定する。
     * </p>
     *
     * @param inDto パラメータ設定を保持したDto
     * @param outDto 処理結果を設定する格納先Dto
     */
    public static void loadApf(ApfFileReadInDto inDto, ApfFileReadOutDto outDto) {
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0039, new Object[] {
            "APF"
        }));

        // Collects every error message of the run; storeResult attaches it to the output only when
        // result ends non-zero.
        List<MessageDto> messageList = new ArrayList<>();
        // Status code: 0 on success, 1 for a field-count or record-type error, the checker's flag
        // for a failed check, and 2 for an I/O failure. A later error overwrites an earlier code,
        // and no later record sets it back to 0.
        int result = 0;
        // Every map is created empty up front, so record handlers can put into them directly and
        // storeResult gets a usable ApfDto even when the file cannot be read.
        ApfDto apfDto = ApfDto.builder().apfDateDto(new ApfDateDto()).apfBplMap(new HashMap<String, Long>()).apfThresholdMap(new HashMap<String, Map<String, Long>>())
                .apfSystemValueMap(new HashMap<String, Map<String, Integer>>()).ratioDtoMap(new HashMap<String, RatioDto>())
                .apfAdjustmultiplierDtoMap(new HashMap<String, ApfAdjustmultiplierDto>()).apfDateDtoMap(new HashMap<String, ApfDateDto>()).build();

        // Maps instrument info to APF instrument code; it is filled from type-4 records only when
        // channel is not 1, so on channel 1 it stays empty.
        Map<InstrumentInfoDto, String> instrumentCodeMap = new HashMap<>();

        String[] splitStr;
        // Counts type-0 date records; after the whole file is read, a count of 0 is reported as an
        // error.
        int dataCount = 0;

        // An empty string comes back when no APF_ file exists; the FileReader below then throws
        // FileNotFoundException, which is handled as an I/O failure with result 2.
        String csvPath = findLatestApfFile(inDto.filePath);
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0080, new Object[] {
            "APF", csvPath
        }));
        try {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(csvPath)))) {
                String readSt = reader.readLine();
                while (readSt != null) {
                    // Blank lines and lines whose first character is # are skipped and not
                    // counted.
                    if (!readSt.isEmpty() && !"#".equals(readSt.substring(0, 1))) {
                        // Limit -1 keeps trailing empty fields, so 1,a,b,G1, splits into 5 fields
                        // with an empty last field and passes the length check for type 1.
                        splitStr = readSt.split(",", -1);
                        // The first field selects the record type. Each type needs a fixed field
                        // count, and a mismatch adds E0401 with the type number as its argument
                        // and skips storing that record.
                        if ("0".equals(splitStr[0])) {
                            dataCount++;
                            if (splitStr.length != 3) {
                                result = 1;
                                MessageCode message = MessageCode.ENUM_ERROR_E0401;
                                logger.error(PropertyUtil.getMessageInfo(message, "APF", 0));
                                messageList.add(new MessageDto(message, "APF", 0));
                            } else {
                                // A failed check only adds messages and sets result; the record is
                                // still stored and parsed below, so reading goes on with the next
                                // line.
                                CheckOutDto checkResult = ParameterChecker.getInstance().checkApf(splitStr);
                                if (checkResult.getRetFlag() != 0) {
                                    result = checkResult.getRetFlag();
                                    messageList.addAll(checkResult.getMessageList());
                                }
                                // The date in field 2 becomes the file's current date. It is also
                                // stored under the part of the file name before the first
                                // underscore, which is APF because only APF_ files are chosen. A
                                // later type-0 record replaces both.
                                ApfDateDto apf = new ApfDateDto();
                                apf.setDate(splitStr[2]);
                                apfDto.setApfDateDto(apf);
                                String[] fileNameParts = new File(csvPath).getName().split("_");
                                ApfDateDto apfDateDto = new ApfDateDto();
                                apfDateDto.setDate(splitStr[2]);
                                apfDto.getApfDateDtoMap().put(fileNameParts[0], apfDateDto);
                            }
                        } else if ("1".equals(splitStr[0])) {
                            if (splitStr.length != 5) {
                                result = 1;
                                MessageCode message = MessageCode.ENUM_ERROR_E0401;
                                logger.error(PropertyUtil.getMessageInfo(message, "APF", 1));
                                messageList.add(new MessageDto(message, "APF", 1));
                            } else {
                                CheckOutDto checkResult = ParameterChecker.getInstance().checkBpl(splitStr);
                                if (checkResult.getRetFlag() != 0) {
                                    result = checkResult.getRetFlag();
                                    messageList.addAll(checkResult.getMessageList());
                                }
                                // Field 3 is the key and field 4 the value; an empty value is
                                // stored as 0 instead of being parsed, and a repeated key keeps
                                // the last record's value.
                                if (!"".equals(splitStr[4])) {
                                    apfDto.getApfBplMap().put(splitStr[3], Long.parseLong(splitStr[4]));
                                } else {
                                    apfDto.getApfBplMap().put(splitStr[3], 0L);
                                }
                            }
                        } else if ("2".equals(splitStr[0])) {
                            if (splitStr.length != 7) {
                                result = 1;
                                MessageCode message = MessageCode.ENUM_ERROR_E0401;
                                logger.error(PropertyUtil.getMessageInfo(message, "APF", 2));
                                messageList.add(new MessageDto(message, "APF", 2));
                            } else {
                                CheckOutDto checkResult = ParameterChecker.getInstance().checkThreshold(splitStr);
                                if (checkResult.getRetFlag() != 0) {
                                    result = checkResult.getRetFlag();
                                    messageList.addAll(checkResult.getMessageList());
                                }
                                // Both maps are keyed by field 3. A repeated key adds to its
                                // existing inner maps instead of replacing them, so the rows
                                // 2,a,b,G1,P1,100,5 and 2,a,b,G1,P2,,7 give thresholds
                                // G1={P1:100,P2:0} and system values G1={P1:5,P2:7}. The new maps
                                // are used only when the key is new.
                                Map<String, Long> longMap = new HashMap<>();
                                Map<String, Integer> intMap = new HashMap<>();
                                if (!apfDto.getApfThresholdMap().containsKey(splitStr[3])) {
                                    loadLongParam(splitStr, longMap);
                                    apfDto.getApfThresholdMap().put(splitStr[3], longMap);
                                } else {
                                    loadLongParam(splitStr, apfDto.getApfThresholdMap().get(splitStr[3]));
                                }
                                if (!apfDto.getApfSystemValueMap().containsKey(splitStr[3])) {
                                    loadIntParam(splitStr, intMap);
                                    apfDto.getApfSystemValueMap().put(splitStr[3], intMap);
                                } else {
                                    loadIntParam(splitStr, apfDto.getApfSystemValueMap().get(splitStr[3]));
                                }
                            }
                        } else if ("3".equals(splitStr[0])) {
                            if (splitStr.length != 11) {
                                result = 1;
                                MessageCode message = MessageCode.ENUM_ERROR_E0401;
                                logger.error(PropertyUtil.getMessageInfo(message, "APF", 3));
                                messageList.add(new MessageDto(message, "APF", 3));
                            } else {

                                CheckOutDto checkResult = ParameterChecker.getInstance().checkRatio(splitStr);
                                if (checkResult.getRetFlag() != 0) {
                                    result = checkResult.getRetFlag();
                                    messageList.addAll(checkResult.getMessageList());
                                }
                                // Fields 7 and 9 are parameter names, and fields 8 and 10 hold
                                // their values. Empty numeric fields 6, 8 and 10 are left unset.
                                // The record is keyed by the aggregation group in field 3, so a
                                // later record for the same group replaces it.
                                RatioDto ratioDto = new RatioDto();
                                ratioDto.setLevel(splitStr[2]);
                                ratioDto.setAggregationGroup(splitStr[3]);
                                ratioDto.setParentAggregationGroup(splitStr[4]);
                                ratioDto.setType(splitStr[5]);
                                ratioDto.setParamName01(splitStr[7]);
                                ratioDto.setParamName02(splitStr[9]);
                                if (!"".equals(splitStr[6])) {
                                    ratioDto.setNumberOfParam(Integer.parseInt(splitStr[6]));
                                }
                                if (!"".equals(splitStr[8])) {
                                    ratioDto.setParamValue01(Double.parseDouble(splitStr[8]));
                                }
                                if (!"".equals(splitStr[10])) {
                                    ratioDto.setParamValue02(Double.parseDouble(splitStr[10]));
                                }
                                apfDto.getRatioDtoMap().put(splitStr[3], ratioDto);
                            }
                        } else if ("4".equals(splitStr[0])) {
                            if (splitStr.length != 20) {
                                result = 1;
                                MessageCode message = MessageCode.ENUM_ERROR_E0401;
                                logger.error(PropertyUtil.getMessageInfo(message, "APF", 4));
                                messageList.add(new MessageDto(message, "APF", 4));
                            } else {
                                CheckOutDto checkResult = ParameterChecker.getInstance().checkAdjustmentMultiplier(splitStr);
                                if (checkResult.getRetFlag() != 0) {
                                    result = checkResult.getRetFlag();
                                    messageList.addAll(checkResult.getMessageList());
                                }
                                // On channel 1 a multiplier record is kept only if an account
                                // holds its instrument code, which is checked only when the calc
                                // mode uses APF, or, when that map is given, if a position carries
                                // the same instrument info. The map that createInstrumentMap
                                // returns is dropped here, so only the ApfDto receives the record.
                                if (inDto.channel == 1) {
                                    ApfAdjustmultiplierDto adjustmultiplierDto = parseAdjustmultiplier(splitStr);
                                    if (hasApfInstrument(adjustmultiplierDto, inDto.calcMode, inDto.positionDtoListMap) == 1
                                        || ((null != inDto.positionNonInstrumentCodeMap) && (hasInstrumentInfo(adjustmultiplierDto, inDto.positionNonInstrumentCodeMap) == 1))) {
                                        createInstrumentMap(splitStr, apfDto);
                                    }
                                } else {
                                    // Every other channel keeps all multiplier records and gathers
                                    // the instrument info to code pairs that storeResult saves in
                                    // MemoryBuffer.
                                    instrumentCodeMap.putAll(createInstrumentMap(splitStr, apfDto));
                                }
                            }
                        } else {
                            // Any other record type adds E1095 and sets result to 1, but reading
                            // continues with the next line.
                            result = 1;
                            MessageCode messages = MessageCode.ENUM_ERROR_E1095;
                            logger.error(PropertyUtil.getMessageInfo(messages));
                            messageList.add(new MessageDto(messages));
                        }
                    }
                    readSt = reader.readLine();
                }
                // Checked only after the whole file is read, so all format messages are collected
                // before the missing-date error is added.
                if (dataCount <= 0) {
                    result = 1;
                    MessageCode message = MessageCode.ENUM_ERROR_E0401;
                    logger.error(PropertyUtil.getMessageInfo(message, "APF", dataCount));
                    messageList.add(new MessageDto(message, "APF", dataCount));
                }
            }
        } catch (IOException e) {
            // Result 2 marks an I/O failure. Its message goes to the front of the list, ahead of
            // any format messages gathered before the failure.
            result = 2;
            MessageCode message = MessageCode.ENUM_ERROR_E0501;
            logger.error(PropertyUtil.getMessageInfo(message, "APF"));
            logger.error(e.toString());
            messageList.add(0, new MessageDto(message, "APF"));
        } finally {
            // Runs on every exit, including when an unchecked exception such as a failed number
            // parse leaves the block, so outDto receives the partly filled ApfDto before the
            // exception propagates.
            storeResult(result, inDto, apfDto, outDto, messageList, instrumentCodeMap);
        }
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0040, new Object[] {
            "APF"
        }));
    }


    /**
     * APFファイルを元にリスクシミュレーション用のポジションを調整する。
     *
     * <p>
     * リスクシミュレーションで採用した計算単位(計算モード)がBPFの場合、APFファイルに対象の商品のポジションが登録されている場合
     * のみポジション調整を行う。
     * それ以外の場合は全商品のポジションをコピーする。
     * </p>
     *
     * @param calcMode 計算モード
     * @param positionDtoMap ポジションDto
     * @param apfDto Apf情報
     * @param instrumentCodeMap 商品マップ
     * @param positionDtoListMap ポジション情報
     * @return アカウント-商品コードとネットポジション
     */
    public static Map<AccountDto, Map<String, Long>> adjustPositions(CalcMode calcMode, Map<AccountDto, InstrumentPositionDto> positionDtoMap, ApfDto apfDto,
            Map<InstrumentInfoDto, String> instrumentCodeMap, Map<AccountDto, Map<String, PositionDto>> positionDtoListMap) {
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0043, new Object[] {
            "APF"
        }));
        Map<AccountDto, Map<String, Long>> portNetPositionMap = null;
        // BPF modes take positions already keyed by instrument code and only filter them. Other
        // modes merge instrument-info positions under APF codes and, as a side effect, overwrite
        // each account's entry in positionDtoListMap.
        if (calcMode.useBpf()) {
            // ポジションから取り出した商品のうち、APFに記載のある商品のポジションを退避
            portNetPositionMap = copyBplApfPostionDtoMap(positionDtoListMap, apfDto);
        } else {
            // ポジションを退避
            portNetPositionMap = copyPositions(positionDtoListMap, positionDtoMap, apfDto, instrumentCodeMap);
        }
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0044, new Object[] {
            "APF"
        }));
        return portNetPositionMap;
    }


    /**
     * 商品コードマップの商品コードをAPFに記載の商品コードで置き換えたマップを返す。
     *
     * @param instrumentCodeMap 商品コードマップ
     * @param adjustmultiplierMap 商品コードをキーにしたマップ
     * @return 置き換え後の商品コードマップ
     */
    public static Map<InstrumentInfoDto, String> mergeInstrumentCodes(Map<InstrumentInfoDto, String> instrumentCodeMap,
            Map<String, ApfAdjustmultiplierDto> adjustmultiplierMap) {

        // The result starts as a copy, so the caller's map is left unchanged and entries without
        // an APF match keep their original code.
        Map<InstrumentInfoDto, String> retMap = new HashMap<>(instrumentCodeMap);

        // Inverts the APF map to instrument info to code. Entries are sorted by code and the merge
        // keeps the later one, so when codes A1 and B2 share one instrument info, B2 wins.
        Map<InstrumentInfoDto, String> tmpMap = adjustmultiplierMap.entrySet().stream().sorted(Map.Entry.<String, ApfAdjustmultiplierDto>comparingByKey())
                .collect(Collectors.toMap(entry -> entry.getValue().getInstrumentInfo(), Map.Entry::getKey, (v1, v2) -> v2));

        for (Map.Entry<InstrumentInfoDto, String> entryMap : instrumentCodeMap.entrySet()) {
            InstrumentInfoDto instrumentInfo = entryMap.getKey();

            // Only keys already in the input are replaced; instruments that appear only in the APF
            // are never added.
            if (null != tmpMap.get(instrumentInfo)) {
                retMap.replace(instrumentInfo, tmpMap.get(instrumentInfo));
            }
        }
        return retMap;
    }

    /**
     * ApfFiledto(ApfDto)を生成する。
     *
     * @param positionDtoMap ポジション情報
     * @param calcMode 計算モード
     * @param instrumentMap アカウントに紐づく商品情報
     * @param instrumentCodeMap 商品コード
     * @return Apf出力用情報
     */
    public static ApiApfDataRetDto buildApfResult(Map<AccountDto, Map<String, PositionDto>> positionDtoMap, CalcMode calcMode, Map<String, InstrumentInfoDto> instrumentMap,
            Map<InstrumentInfoDto, String> instrumentCodeMap) {

        // A fresh ApfDto with empty maps is built, so its multiplier map collects only the entries
        // that match these positions.
        ApiApfDataRetDto apiApfDataRetDto = new ApiApfDataRetDto();
        ApfDto apfDto = new ApfDto();
        apfDto.setApfDateDto(new ApfDateDto());
        apfDto.setApfBplMap(new HashMap<String, Long>());
        apfDto.setApfThresholdMap(new HashMap<String, Map<String, Long>>());
        apfDto.setApfSystemValueMap(new HashMap<String, Map<String, Integer>>());
        apfDto.setRatioDtoMap(new HashMap<String, RatioDto>());
        apfDto.setApfAdjustmultiplierDtoMap(new HashMap<String, ApfAdjustmultiplierDto>());
        apiApfDataRetDto.apfDto = apfDto;

        // Copy of the caller's map; updateInstrumentCodes writes APF codes into this copy only.
        Map<InstrumentInfoDto, String> afterGrantInstrumentMap = new HashMap<>(instrumentCodeMap);

        // ポジションDtoに紐づく情報を抽出しApfDtoに格納
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0080, new Object[] {
            "APF"
        }));
        // Reads the ApfDto and instrument-info map that storeResult saves in MemoryBuffer when a
        // load runs with a channel other than 1.
        ApfDto tmpApf = MemoryBuffer.getApf();
        Map<InstrumentInfoDto, String> apfInstrumentInfoMap = MemoryBuffer.getApfInstrumentInfoMap();
        // BPF mode: position keys are already instrument codes, so each key picks its multiplier
        // directly. A code held by several accounts writes the same key again.
        if (calcMode.useBpf()) {
            for (Map<String, PositionDto> positionDtoMap2 : positionDtoMap.values()) {
                for (Map.Entry<String, PositionDto> positionEntry : positionDtoMap2.entrySet()) {
                    copyAdjustmultiplier(tmpApf, positionEntry.getKey(), apiApfDataRetDto);
                }
            }
        } else {
            // Other modes look up multipliers by the instrumentMap keys first, then by the APF
            // code assigned to each instrument info.
            for (Map.Entry<String, InstrumentInfoDto> entryMap : instrumentMap.entrySet()) {
                copyAdjustmultiplier(tmpApf, entryMap.getKey(), apiApfDataRetDto);
            }
            updateInstrumentCodes(instrumentCodeMap, apfInstrumentInfoMap, afterGrantInstrumentMap, apiApfDataRetDto, tmpApf);
        }
        // These sections are taken whole from the buffered APF and are not filtered by position;
        // only the multiplier map is narrowed to the positions given.
        apiApfDataRetDto.apfDto.setApfDateDto(tmpApf.getApfDateDto());
        apiApfDataRetDto.apfDto.setApfBplMap(tmpApf.getApfBplMap());
        apiApfDataRetDto.apfDto.setApfThresholdMap(tmpApf.getApfThresholdMap());
        apiApfDataRetDto.apfDto.setApfSystemValueMap(tmpApf.getApfSystemValueMap());
        apiApfDataRetDto.apfDto.setRatioDtoMap(tmpApf.getRatioDtoMap());
        apiApfDataRetDto.afterGrantInstrumentMap = afterGrantInstrumentMap;

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0081, new Object[] {
            "APF"
        }));

        return apiApfDataRetDto;
    }

    /**
     * APFの閾値レコードからLong値のパラメータの読み込みを行う。
     *
     * @param splitStr ファイル内容
     * @param param マップ
     */
    private static void loadLongParam(String[] splitStr, Map<String, Long> param) {
        // Field 4 names the parameter and field 5 is its long value. An empty field becomes 0
        // instead of being parsed, and an existing parameter name is overwritten.
        if (!"".equals(splitStr[5])) {
            param.put(splitStr[4], Long.parseLong(splitStr[5]));
        } else {
            param.put(splitStr[4], 0L);
        }
    }


    /**
     * APFの閾値レコードからInteger値のパラメータの読み込みを行う。
     *
     * @param splitStr ファイル内容
     * @param param マップ
     */
    private static void loadIntParam(String[] splitStr, Map<String, Integer> param) {
        // Uses the same key as loadLongParam, field 4, but reads its value from field 6, so one
        // threshold record fills both maps under the same parameter name.
        if (!"".equals(splitStr[6])) {
            param.put(splitStr[4], Integer.parseInt(splitStr[6]));
        } else {
            param.put(splitStr[4], 0);
        }
    }

    /**
     * 商品情報マップを作成して返す。
     *
     * @param splitStr ファイル内容
     * @param apfDto APFクラス
     * @return 商品情報マップ
     */
    private static Map<InstrumentInfoDto, String> createInstrumentMap(String[] splitStr, ApfDto apfDto) {

        InstrumentInfoDto instrumentInfoDto = null;
        ApfAdjustmultiplierDto apfAdjustmultiplierDto = parseAdjustmultiplier(splitStr);
        instrumentInfoDto = new InstrumentInfoDto();
        Map<InstrumentInfoDto, String> instrumentCodeMap = new HashMap<>();

        // Registers the multiplier under the instrument code in field 9, replacing any earlier
        // record with that code, even on channel 1, where the returned map is ignored.
        apfDto.getApfAdjustmultiplierDtoMap().put(splitStr[9], apfAdjustmultiplierDto);
        // Fields 3 to 8 form the instrument info key, the same fields parseAdjustmultiplier reads
        // as product code through strike price.
        instrumentInfoDto.setProductCode(splitStr[3]);
        instrumentInfoDto.setProductType(splitStr[4]);
        instrumentInfoDto.setPutCallIndicator(splitStr[5]);
        instrumentInfoDto.setContractPeriodCode(splitStr[6]);
        instrumentInfoDto.setUnderlyingPeriodCode(splitStr[7]);
        instrumentInfoDto.setStrike(splitStr[8]);
        // The returned map holds a single entry: this instrument info mapped to the code in field
        // 9.
        instrumentCodeMap.put(instrumentInfoDto, splitStr[9]);
        return instrumentCodeMap;
    }

    /**
     * Returns 1 when the calc mode uses APF and any account's code-keyed positions contain the
     * record's instrument code, otherwise 0. Accounts with a null map are skipped, and the scan
     * stops at the first match.
     */
    private static int hasApfInstrument(ApfAdjustmultiplierDto adjustmultiplierDto, CalcMode calcMode, Map<AccountDto, Map<String, PositionDto>> positionDtoListMap) {
        // ポジションから同じ商品を保有しているか
        int retCode = 0;
        String instrumentCode = adjustmultiplierDto.getInstrumentCode();
        if (calcMode.useApf()) {
            for (Map.Entry<AccountDto, Map<String, PositionDto>> positionEntry : positionDtoListMap.entrySet()) {
                Map<String, PositionDto> positionDtoMap = positionEntry.getValue();
                if (null != positionDtoMap) {
                    if (positionDtoMap.containsKey(instrumentCode)) {
                        retCode = 1;
                        break;
                    }
                }
            }
        }
        return retCode;
    }

    /**
     * ポジションに指定の商品情報が含まれているか調べる。
     *
     * @param adjustmultiplierDto 商品情報
     * @param nonInstrumentMap 商品情報、ポジション情報
     * @return 含まれている場合は1
     */
    private static int hasInstrumentInfo(ApfAdjustmultiplierDto adjustmultiplierDto, Map<AccountDto, Map<InstrumentInfoDto, PositionDto>> nonInstrumentMap) {

        int retCode = 0;
        // Looks the record's instrument info up as a key in each account's map. The first account
        // that contains it ends the scan with 1, null maps are skipped, and no match gives 0.
        InstrumentInfoDto instrumentInfo = adjustmultiplierDto.getInstrumentInfo();

        for (Map<InstrumentInfoDto, PositionDto> positionsByInstrumentInfo : nonInstrumentMap.values()) {
            if ((null != positionsByInstrumentInfo) && (positionsByInstrumentInfo.containsKey(instrumentInfo))) {
                retCode = 1;
                break;
            }
        }

        return retCode;
    }

    /**
     * ポジションをコピーして返す。
     *
     * @param positionDtoListMap ポジション
     * @param apfDto APF
     * @param instrumentCodeMap 商品コードマップ 商品情報　キー：商品情報／値：商品コード
     * @return ポジションをコピーしたマップ キー：アカウント値：商品コードとネットポジションのマップ
     */
    private static Map<AccountDto, Map<String, Long>> copyPositions(Map<AccountDto, Map<String, PositionDto>> positionDtoListMap, Map<AccountDto, InstrumentPositionDto> positionDtoMap,
            ApfDto apfDto, Map<InstrumentInfoDto, String> instrumentCodeMap) {

        // Only accounts with at least one non-zero net position on an APF code get an entry here.
        Map<AccountDto, Map<String, Long>> retPositionMap = new HashMap<>();

        Map<InstrumentInfoDto, PositionDto> tmpInstrumentMap = null;
        Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap = new HashMap<>();
        for (Map.Entry<AccountDto, InstrumentPositionDto> positionEntry : positionDtoMap.entrySet()) {

            Map<String, PositionDto> tmpMap = new HashMap<>();
            Map<String, Long> tmpPositionMap = new HashMap<>();
            // Working copies of the account's two maps; APF-registered instruments are removed
            // from these copies during the merge.
            InstrumentPositionDto tmpInsPositionDto = new InstrumentPositionDto();
            tmpInsPositionDto.setInstrumentMap(new HashMap<String, PositionDto>());
            tmpInsPositionDto.setInstrumentDtoMap(new HashMap<InstrumentInfoDto, PositionDto>());

            AccountDto account = positionEntry.getKey();

            // 商品、ポジション情報退避
            if (null != positionEntry.getValue().getInstrumentMap()) {
                // tmpMap is whatever getInstrumentMap returns. sumPositions adds merged positions
                // to it, and it becomes this account's entry in positionDtoListMap. When the
                // account has no code map, tmpMap stays a new empty map.
                tmpMap = positionEntry.getValue().getInstrumentMap();
                tmpInsPositionDto.setInstrumentMap(new HashMap<String, PositionDto>(positionDtoMap.get(account).getInstrumentMap()));
                // リスクシミュレーションを実行するためのネットポジションを算出する
                collectNetPositions(tmpMap, apfDto, tmpInsPositionDto.getInstrumentMap(), tmpPositionMap);
            }

            // Runs after collectNetPositions, so when an instrument info maps to a code already
            // present in tmpMap, the two positions are summed and the net stored for that code is
            // updated.
            if (null != positionEntry.getValue().getInstrumentDtoMap()) {
                tmpInstrumentMap = positionEntry.getValue().getInstrumentDtoMap();
                tmpInsPositionDto.setInstrumentDtoMap(new HashMap<InstrumentInfoDto, PositionDto>(positionDtoMap.get(account).getInstrumentDtoMap()));
                copyPositionDtoMap.put(account, tmpInsPositionDto);
                sumPositions(tmpInstrumentMap, apfDto, instrumentCodeMap, tmpMap, tmpPositionMap, tmpInsPositionDto.getInstrumentDtoMap());
            }
            // Overwrites the caller's entry for this account, so positionDtoListMap is also an
            // output of this method.
            positionDtoListMap.put(account, tmpMap);
            if (!tmpPositionMap.isEmpty()) {
                retPositionMap.put(account, tmpPositionMap);
            }
        }
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0090, new Object[] {
            "copyPositionDtoMap: " + String.valueOf(copyPositionDtoMap)
        }));

        return retPositionMap;
    }

    /**
     * 引数ポジションからAPF登録済みポジションのネットポジションを抽出する。
     *
     * @param grantPositionMap ポジションMap
     * @param apfDto Apf
     * @param instrumentPositionDtoMap 商品コード、ポジション情報
     * @param retPositionMap ネットポジション情報
     */
    private static void collectNetPositions(Map<String, PositionDto> grantPositionMap, ApfDto apfDto, Map<String, PositionDto> instrumentPositionDtoMap,
            Map<String, Long> retPositionMap) {

        // Only codes registered in the APF multiplier map count. They are removed from the copy,
        // and a zero net position is not recorded, so an account that holds only flat APF
        // instruments gets no map.
        for (Map.Entry<String, PositionDto> grantPositionEntry : grantPositionMap.entrySet()) {
            String instrumentCode = grantPositionEntry.getKey();
            long netPosition = grantPositionEntry.getValue().getNetPosition();
            // 付与ポジションからAPF登録済みポジションのネットポジションを抽出する
            if (apfDto.getApfAdjustmultiplierDtoMap().containsKey(instrumentCode)) {
                instrumentPositionDtoMap.remove(instrumentCode);
                if (netPosition != 0L) {
                    retPositionMap.put(instrumentCode, netPosition);
                }
            }
        }
    }

    /**
     * コピーしたポジションを保持し返す。
     *
     * @param grantPositionMap ポジションMap
     * @param apfDto Apf
     * @param instrumentCodeMap 商品情報、商品コード
     * @param retPositionMap ネットポジション情報
     * @param instrumentPositionDtoMap 商品情報、ポジション情報
     * @param retPositionDtoMap 商品コード、ポジション情報
     */
    private static void sumPositions(Map<InstrumentInfoDto, PositionDto> grantPositionMap, ApfDto apfDto, Map<InstrumentInfoDto, String> instrumentCodeMap,
            Map<String, PositionDto> retPositionDtoMap, Map<String, Long> retPositionMap, Map<InstrumentInfoDto, PositionDto> instrumentPositionDtoMap) {

        for (Map.Entry<InstrumentInfoDto, PositionDto> instrumentPositionDtoMapEntry : grantPositionMap.entrySet()) {

            InstrumentInfoDto instrumentInfo = instrumentPositionDtoMapEntry.getKey();
            PositionDto tmpPositionDto = instrumentPositionDtoMapEntry.getValue();
            // Instrument infos without a code in instrumentCodeMap are skipped; they are neither
            // merged nor removed from the working copy.
            if (instrumentCodeMap.containsKey(instrumentInfo)) {
                // Writes the APF code onto the caller's PositionDto object itself, not onto a copy
                // made here.
                tmpPositionDto.setJsccInstrumentCode(instrumentCodeMap.get(instrumentInfo));
                String jsccInstrumentCode = tmpPositionDto.getJsccInstrumentCode();
                // A code that is already present, from the account's code-keyed map or from an
                // earlier instrument info mapped to the same code, is merged into the stored
                // PositionDto instead of replacing it.
                if (retPositionDtoMap.containsKey(jsccInstrumentCode)) {
                    long netPosition = tmpPositionDto.getNetPosition();
                    // The incoming naked quantities are read before the stored position is
                    // changed.
                    long nakedLongQuantity = tmpPositionDto.getNakedLongQuantity();
                    long nakedShortQuantity = tmpPositionDto.getNakedShortQuantity();
                    PositionDto retPositionDto = retPositionDtoMap.get(tmpPositionDto.getJsccInstrumentCode());
                    // Trace messages are built only when trace logging is on, which avoids string
                    // concatenation in the normal path.
                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, new Object[] {
                            "sumPositionDto.NetPosition: " + retPositionDto.getNetPosition() + "; netPosition: " + netPosition, "sumNetPosition: 0"
                        }));

                    }
                    long sumNetPosition = retPositionDto.getNetPosition() + netPosition;
                    if (logger.isTraceEnabled()) {
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, new Object[] {
                            "sumNetPosition: " + sumNetPosition
                        }));
                    }
                    // A non-zero sum replaces the net and clears both naked quantities: a stored
                    // net of 3 plus an incoming 2 gives a net of 5 with naked quantities of 0.
                    if (sumNetPosition != 0L) {
                        retPositionDto.setNetPosition(sumNetPosition);
                        retPositionDto.setNakedLongQuantity(0L);
                        retPositionDto.setNakedShortQuantity(0L);
                    } else {
                        // A zero sum keeps the net at 0 and adds the incoming naked quantities
                        // only when they are positive: a stored net of 4 with naked long 1, plus
                        // an incoming net of -4 with naked long 2, gives a net of 0 and naked long
                        // 3.
                        retPositionDto.setNetPosition(0L);
                        if (nakedLongQuantity > 0L) {
                            if (logger.isTraceEnabled()) {
                                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, new Object[] {
                                    "sumPositionDto.NakedLongQuantity: " + retPositionDto.getNakedLongQuantity() + "; nakedLongQuantity: " + nakedLongQuantity,
                                    "sumPositionDto.NakedLongQuantity: " + retPositionDto.getNakedLongQuantity()
                                }));

                            }
                            retPositionDto.setNakedLongQuantity(retPositionDto.getNakedLongQuantity() + nakedLongQuantity);
                            if (logger.isTraceEnabled()) {
                                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, new Object[] {
                                    "sumPositionDto.NakedLongQuantity: " + retPositionDto.getNakedLongQuantity()
                                }));
                            }
                        }
                        if (nakedShortQuantity > 0L) {
                            if (logger.isTraceEnabled()) {
                                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, new Object[] {
                                    "sumPositionDto.NakedShortQuantity: " + retPositionDto.getNakedShortQuantity() + "; nakedShortQuantity: " + nakedShortQuantity,
                                    "sumPositionDto.NakedShortQuantity: " + retPositionDto.getNakedShortQuantity()
                                }));
                            }
                            retPositionDto.setNakedShortQuantity(retPositionDto.getNakedShortQuantity() + nakedShortQuantity);
                            if (logger.isTraceEnabled()) {
                                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, new Object[] {
                                    "sumPositionDto.NakedShortQuantity: " + retPositionDto.getNakedShortQuantity()
                                }));
                            }
                        }
                    }
                } else {
                    // First position for this code: it is stored as is, so later merges change
                    // this same object.
                    retPositionDtoMap.put(jsccInstrumentCode, tmpPositionDto);
                }
                // Reads the net after any merge, so retPositionMap holds the running total for the
                // code.
                long netPosition = retPositionDtoMap.get(jsccInstrumentCode).getNetPosition();
                // For APF codes, retPositionMap follows the running net: a total that returns to 0
                // removes the code, and a non-zero total is put in. Either way the instrument info
                // is removed from the working copy.
                if (apfDto.getApfAdjustmultiplierDtoMap().containsKey(jsccInstrumentCode)) {
                    if (netPosition == 0L) {
                        if (retPositionMap.containsKey(jsccInstrumentCode)) {
                            retPositionMap.remove(jsccInstrumentCode);
                        }
                    } else {
                        if (retPositionMap.containsKey(jsccInstrumentCode)) {
                            retPositionMap.replace(jsccInstrumentCode, netPosition);
                        } else {
                            retPositionMap.put(jsccInstrumentCode, netPosition);
                        }
                    }
                    instrumentPositionDtoMap.remove(instrumentInfo);
                }
            }
        }
    }

    /**
     * 最新のAPFファイルを絶対パスで返す。
     *
     * @param path APFファイルの検索先のパス
     * @return 最新APFファイルの絶対パス
     */
    private static String findLatestApfFile(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        List<String> fileList = new ArrayList<>();

        String result = "";

        for (int index = 0; index < files.length; index++) {
            // Only plain files whose names start with APF_ are considered; directories are
            // skipped.
            if (files[index].isFile() && files[index].getName().startsWith("APF_")) {
                fileList.add(files[index].getAbsolutePath());
            }
        }

        // The latest file is the greatest absolute path in string order, so file names must sort
        // by age: APF_b wins over APF_a, and with unpadded numbers APF_9 wins over APF_10. With no
        // match, the empty string is returned.
        if (fileList.size() != 0) {
            result = Collections.max(fileList);
        }

        return result;
    }


    /**
     * 戻り値格納処理<br>
     *
     * 引数の戻り値をアウトプットに格納する
     *
     * @param result 戻り値
     * @param inDto パラメータ設定を保持したDto
     * @param apfDto 日付情報などが格納されたAPFクラス
     * @param outDto アウトプット
     * @param messageList メッセージリスト
     * @param instrumentCodeMap 商品コードを返却するマップ
     */
    private static void storeResult(int result, ApfFileReadInDto inDto, ApfDto apfDto, ApfFileReadOutDto outDto, List<MessageDto> messageList,
            Map<InstrumentInfoDto, String> instrumentCodeMap) {
        CheckOutDto checkDto = new CheckOutDto();
        // Loads on channel 1 are filtered by the caller's positions and are not saved to
        // MemoryBuffer. All other channels save the ApfDto and code map there for buildApfResult.
        if (inDto.channel != 1) {
            MemoryBuffer.addApf(apfDto);
            MemoryBuffer.addApfInstrumentInfoMap(instrumentCodeMap);
        }
        // The ApfDto is returned in both branches; only the status and messages differ, and the
        // message list is null on success.
        if (result == 0) {
            outDto.apfDto = apfDto;
            checkDto.setRetFlag(0);
            checkDto.setMessageList(null);
            outDto.checkOutDto = checkDto;
        } else {
            outDto.apfDto = apfDto;
            checkDto.setRetFlag(result);
            checkDto.setMessageList(messageList);
            outDto.checkOutDto = checkDto;
        }
    }


    /**
     * ApfAdjustmultiplierDtoを作成して返す。
     *
     * @param splitStr APF
     * @return ApfAdjustmultiplierDto
     */
    private static ApfAdjustmultiplierDto parseAdjustmultiplier(String[] splitStr) {
        ApfAdjustmultiplierDto apfAdjustmultiplierDto = null;
        apfAdjustmultiplierDto = new ApfAdjustmultiplierDto();
        // Fields 2 to 9 are copied as text. Levels 1 to 5 take their aggregation group from the
        // even fields 10 to 18 and their multiplier from the odd field after each, 11 to 19. Empty
        // multipliers are left unset, and loadApf checks that the record has 20 fields before
        // calling this.
        apfAdjustmultiplierDto.setProductGroupCode(splitStr[2]);
        apfAdjustmultiplierDto.setProductCode(splitStr[3]);
        apfAdjustmultiplierDto.setContractType(splitStr[4]);
        apfAdjustmultiplierDto.setPutCallType(splitStr[5]);
        apfAdjustmultiplierDto.setContractPeriodCode(splitStr[6]);
        apfAdjustmultiplierDto.setUnderlyingPeriodCode(splitStr[7]);
        apfAdjustmultiplierDto.setStrikePrice(splitStr[8]);
        apfAdjustmultiplierDto.setInstrumentCode(splitStr[9]);
        apfAdjustmultiplierDto.setLevel1AggregationGroup(splitStr[10]);
        apfAdjustmultiplierDto.setLevel2AggregationGroup(splitStr[12]);
        apfAdjustmultiplierDto.setLevel3AggregationGroup(splitStr[14]);
        apfAdjustmultiplierDto.setLevel4AggregationGroup(splitStr[16]);
        apfAdjustmultiplierDto.setLevel5AggregationGroup(splitStr[18]);

        if (!"".equals(splitStr[11])) {
            apfAdjustmultiplierDto.setLevel1AdjustmentMultiplier(Double.parseDouble(splitStr[11]));
        }
        if (!"".equals(splitStr[13])) {
            apfAdjustmultiplierDto.setLevel2AdjustmentMultiplier(Double.parseDouble(splitStr[13]));
        }
        if (!"".equals(splitStr[15])) {
            apfAdjustmultiplierDto.setLevel3AdjustmentMultiplier(Double.parseDouble(splitStr[15]));
        }
        if (!"".equals(splitStr[17])) {
            apfAdjustmultiplierDto.setLevel4AdjustmentMultiplier(Double.parseDouble(splitStr[17]));
        }
        if (!"".equals(splitStr[19])) {
            apfAdjustmultiplierDto.setLevel5AdjustmentMultiplier(Double.parseDouble(splitStr[19]));
        }
        return apfAdjustmultiplierDto;
    }

    /**
     * 付与した商品コードで保持しているマップに上書きしてAPIの返却情報として設定する。
     *
     * @param instrumentCodeMap 当初の商品コードマップ
     * @param tmpInstrumentCodeMap APF情報からの商品コードマップ(商品情報をキーにAPFファイル記載の商品コードを引いたマップ)
     * @param afterGrantInstrumentMap 処理開始時点の商品コードマップのコピー
     * @param apiApfDataRetDto 戻り値格納先
     * @param tmpApf APF情報
     */
    private static void updateInstrumentCodes(Map<InstrumentInfoDto, String> instrumentCodeMap, Map<InstrumentInfoDto, String> tmpInstrumentCodeMap,
            Map<InstrumentInfoDto, String> afterGrantInstrumentMap, ApiApfDataRetDto apiApfDataRetDto, ApfDto tmpApf) {

        // 商品マップに付与した商品コードで上書き
        for (Map.Entry<InstrumentInfoDto, String> entryMap : instrumentCodeMap.entrySet()) {
            InstrumentInfoDto instrumentInfo = entryMap.getKey();

            // Only instrument infos that the buffered APF maps to a code are changed. The copy
            // gets that code, and the code's multiplier is added to the result unless it was
            // already copied by code.
            if (tmpInstrumentCodeMap.containsKey(instrumentInfo)) {

                String tmpInstrumentCode = tmpInstrumentCodeMap.get(instrumentInfo);
                afterGrantInstrumentMap.replace(instrumentInfo, tmpInstrumentCode);
                if (!apiApfDataRetDto.apfDto.getApfAdjustmultiplierDtoMap().containsKey(tmpInstrumentCode)) {
                    ApfAdjustmultiplierDto adjustmultiplierDto = tmpApf.getApfAdjustmultiplierDtoMap().get(tmpInstrumentCode);
                    apiApfDataRetDto.apfDto.getApfAdjustmultiplierDtoMap().put(tmpInstrumentCode, adjustmultiplierDto);
                }
            }
        }
    }

    /**
     * API側に返却するApfにすでに指定商品情報が含まれているか調べてあれば商品コードをキーに指定したApfのマップから該当商品情報をコピーし 戻り値格納先のApiApfDataRetDtoに設定する。
     *
     * @param tmpApf APF情報
     * @param key 商品コード
     * @param apiApfDataRetDto 戻り値格納先
     */
    private static void copyAdjustmultiplier(ApfDto tmpApf, String key, ApiApfDataRetDto apiApfDataRetDto) {
        // Codes not in the buffered multiplier map are skipped; a repeated key just writes the
        // same object again.
        if (tmpApf.getApfAdjustmultiplierDtoMap().containsKey(key)) {
            ApfAdjustmultiplierDto adjustmultiplierDto2 = tmpApf.getApfAdjustmultiplierDtoMap().get(key);
            apiApfDataRetDto.apfDto.getApfAdjustmultiplierDtoMap().put(key, adjustmultiplierDto2);
        }
    }

    /**
     * BPLより取得したポジションのうち、APFに記載のある商品のネットポジション(0以外)を抽出し、計算用ポジションを生成します。
     *
     * @param positions BPLより取得したポジション
     * @param apf APF情報
     * @return ポジション
     */
    private static Map<AccountDto, Map<String, Long>> copyBplApfPostionDtoMap(Map<AccountDto, Map<String, PositionDto>> positions, ApfDto apf) {

        // 計算用ポジション
        Map<AccountDto, Map<String, Long>> positionDtoMapRet = new HashMap<AccountDto, Map<String, Long>>();

        for (Map.Entry<AccountDto, Map<String, PositionDto>> entryPositionMap : positions.entrySet()) {
            Map<String, Long> map = new HashMap<String, Long>();
            AccountDto account = entryPositionMap.getKey();
            Map<String, PositionDto> positionMap = entryPositionMap.getValue();
            for (Map.Entry<String, PositionDto> entryPosition : positionMap.entrySet()) {
                String instrumentCode = entryPosition.getKey();
                long position = entryPosition.getValue().getNetPosition();
                // An entry is kept only when its code is registered in the APF multiplier map and
                // its net position is non-zero.
                if (apf.getApfAdjustmultiplierDtoMap().containsKey(instrumentCode) && position != 0L) {
                    map.put(instrumentCode, position);
                }
            }
            // Accounts left with no qualifying position are left out of the result instead of
            // getting an empty map.
            if (!map.isEmpty()) {
                positionDtoMapRet.put(account, map);
            }
        }

        return positionDtoMapRet;
    }
}
