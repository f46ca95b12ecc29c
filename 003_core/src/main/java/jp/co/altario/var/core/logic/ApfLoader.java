/*
 * Reads the newest APF_ file in a folder and parses its comma-separated rows into an ApfDto, then
 * filters positions and builds results against that data. loadApf gets the file from
 * findLatestApfFile and dispatches each row on its first column. It gathers validation messages
 * and a return flag, and its finally block ends in storeResult, which publishes the parsed data to
 * MemoryBuffer unless channel is 1. filterPositions narrows account positions to instruments that
 * have an adjustment multiplier, either directly or through copyPositionMaps, which merges
 * instrument-info keyed positions under their mapped instrument code. assembleResult reads the APF
 * and instrument map back from MemoryBuffer. Every method is static, and the singleton carries no
 * fields of its own.
 */
package jp.co.altario.var.core.logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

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
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * APFファイルが所在するフォルダから、APFファイルを読み込む。
 *
 */

public final class ApfLoader {
    
    // ロガー
    private static final Logger LOG = LoggerFactory.getLogger(ApfLoader.class);
    
    // シングルトンインスタンス
    private static final ApfLoader instance = new ApfLoader();
    
    //コンストラクタの定義
    private ApfLoader() {
    }
       
    /**
     * インスタンス取得をする。
     * @return
     */
    public static ApfLoader getInstance() {
        // Returns the single eagerly created instance; callers may equally use the static methods
        // directly.
        return instance;
    }
    
    /**
     * 最新のAPFファイルを読み込み、結果を出力DTOに格納する。
     * @param inDto
     * @param outDto
     */
    @SuppressWarnings({ "cast", "unchecked", "rawtypes" })
    public static void loadApf(ApfFileReadInDto inDto, ApfFileReadOutDto outDto)
    {
        // 結果格納用変数(メモリ : 退避用)
        ApfDto tmpApfDto    = new ApfDto();
        
        // Holds an empty string when findLatestApfFile finds no APF_ file; opening that empty path
        // then fails into the IOException branch below.
        String targetapf = "";
        
        CheckOutDto checkOutDto;
        // Collects every format and validation message; storeResult hands it on only when the
        // final flag is non-zero.
        List<MessageDto> messageList = new ArrayList<>();
        // Set as soon as any type 0 row is seen, even one with the wrong column count, so the
        // missing-header error after the loop fires only when the file has no type 0 row at all.
        boolean header = false;
        // 戻りフラグ
        int retFlg = 0;
        
        // 銘柄情報をキー、商品コードをバリューとする銘柄情報マップ
        Map<InstrumentInfoDto, String> tmpApfInstrumentInfoMap = new HashMap<>();
        
        LOG.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0039, "APF"));
        // APF原資料読込
        // 指定ファイルを最新に並び替え、最新ファイルを取得する
        targetapf = findLatestApfFile(inDto.filePath);
        LOG.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0080,
                                "APF", targetapf));
        // Every map is created up front so that rows can add to them directly, and so the DTO
        // given to storeResult has its maps even when reading fails before the first row.
        tmpApfDto.setApfDateDto(new ApfDateDto());
        tmpApfDto.setApfBplMap(new HashMap<>());
        tmpApfDto.setApfThresholdMap(new HashMap<>());
        tmpApfDto.setApfSystemValueMap(new HashMap<>());
        tmpApfDto.setRatioDtoMap(new HashMap<>());
        tmpApfDto.setApfAdjustmultiplierDtoMap(new HashMap<>());
        tmpApfDto.setApfDateDtoMap(new HashMap<>());
        
        // try-with-resources closes the reader on every exit, and the finally block below still
        // stores whatever rows were parsed before a failure.
        try (BufferedReader br = new BufferedReader(new FileReader(new File(targetapf)))) {
            // 1行読込
            String line = br.readLine();
            // 最終行になるまで
            while (line != null) {
                // 1行毎カンマ分割を行い作業用配列に格納。（read）
                // 1行目の1列目が"#"の場合その行は無視。
                if ( !line.isEmpty() && !line.startsWith("#") ) {
                    // A limit of -1 keeps trailing empty fields, so a row ending in commas still
                    // has its full column count; for example "1,a,b,K," splits into 5 items whose
                    // last one is empty.
                    String[] work = line.split(",", -1);
                    int col_no = work.length;

                    // The first column selects the layout: 0 date, 1 BPL, 2 threshold, 3 ratio, 4
                    // adjustment multiplier; any other value is reported as E1095.
                    if ("0".equals(work[0])) {
                        header = true;
                        // 日付情報(Date)
                        if (col_no != 3) {
                            // 3項目以外
                            retFlg = 1;

                            // エラーログ出力
                            LOG.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                                    "APF", 0));
                            // メッセージ
                            MessageDto messageDto = new MessageDto();
                            // A wrong column count records E0401 with the row type as its
                            // parameter and skips the row, but reading continues with the next
                            // line.
                            messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
                            messageDto.setRetMessage(PropertyUtil.getMessage(
                                    MessageCode.ENUM_ERROR_E0401,
                                    "APF", 0));

                            messageList.add(messageDto);

                        } else {

                            // バリデーションチェック（業務エラー）
                            checkOutDto = ParameterValidator.getInstance().validateDateParams(work);

                            //【チェック処理】
                            if (checkOutDto.getRetFlag() != 0) {
                                // Each failing check overwrites the flag, so the value left at the
                                // end comes from the last problem found: 1 for format errors, 2
                                // for read errors, or whatever code the validator returned.
                                retFlg = checkOutDto.getRetFlag();
                                messageList.addAll(checkOutDto.getMessageList());
                            }

                            // The row is stored even when validation failed, so the caller gets
                            // the data together with a non-zero flag; a second type 0 row replaces
                            // this date.
                            ApfDateDto apfDateDto = new ApfDateDto();
                            apfDateDto.setDate(work[2]);
                            tmpApfDto.setApfDateDto(apfDateDto);

                            // A separate ApfDateDto goes into the date map under the file name's
                            // part before the first underscore; since only names starting with
                            // APF_ are chosen, that key is "APF".
                            ApfDateDto tmpDateDto = new ApfDateDto();
                            tmpDateDto.setDate(work[2]);
                            String[] fnameSplit = new File(targetapf).getName().split("_");
                            tmpApfDto.getApfDateDtoMap().put(fnameSplit[0], tmpDateDto);
                        }
                    } else if ("1".equals(work[0])) {
                        // BPL
                        if (col_no != 5) {
                            // 5項目以外
                            retFlg = 1;

                            // エラーログ出力
                            LOG.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                                    "APF", 1));
                            // メッセージ
                            MessageDto messageDto = new MessageDto();
                            messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
                            messageDto.setRetMessage(PropertyUtil.getMessage(
                                    MessageCode.ENUM_ERROR_E0401, "APF", 1));

                            messageList.add(messageDto);

                        } else {
                            //バリデーションチェック（業務エラー）
                             checkOutDto = ParameterValidator.getInstance().validateBplParams(work);

                            //【チェック処理】
                            if (checkOutDto.getRetFlag() != 0) {
                                retFlg = checkOutDto.getRetFlag();
                                messageList.addAll(checkOutDto.getMessageList());
                            }

                            // APFデータ保持用 (メモリバッファ上)
                            if (!"".equals(work[4])) {
                                // Column 3 is the key and column 4 the value; a blank value is
                                // stored as 0 and a repeated key keeps the last row's value, so
                                // "1,a,b,K1," stores K1 → 0.
                                tmpApfDto.getApfBplMap().put(work[3], Long.parseLong(work[4]));
                            } else {
                                tmpApfDto.getApfBplMap().put(work[3], 0L);
                            }
                        }
                    } else if ("2".equals(work[0])) {
                        // Threshold
                        if (col_no != 7) {
                            // 7項目以外
                            retFlg = 1;
                            // エラーログ出力
                            LOG.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                                    "APF", 2));
                            // メッセージ
                            MessageDto messageDto = new MessageDto();
                            messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
                            messageDto.setRetMessage(PropertyUtil.getMessage(
                                    MessageCode.ENUM_ERROR_E0401,
                                    "APF", 2));

                            messageList.add(messageDto);

                        } else {
                            // バリデーションチェック（業務エラー）
                            checkOutDto = ParameterValidator.getInstance().validateThresholdParams(work);

                            // 【チェック処理】
                            if (checkOutDto.getRetFlag() != 0) {
                                retFlg = checkOutDto.getRetFlag();
                                messageList.addAll(checkOutDto.getMessageList());
                            }

                            //           APFデータ保持用 (メモリバッファ上)
                            HashMap<String, Long> tmpLongMap = new HashMap<>();
                            // Fresh inner maps are used only when the group in column 3 is new;
                            // otherwise the existing inner maps are extended, so rows sharing a
                            // group accumulate.
                            HashMap<String, Integer> tmpIntegerMap = new HashMap<>();

                            // Example: rows "2,a,b,G,K1,100,3" and "2,a,b,G,K2,," give threshold
                            // map G → {K1:100, K2:0} and system value map G → {K1:3, K2:0}; the
                            // second row reuses the inner maps made by the first.
                            if (!tmpApfDto.getApfThresholdMap().containsKey(work[3])) {
                                putLongValue(work, tmpLongMap);
                                tmpApfDto.getApfThresholdMap().put(work[3], tmpLongMap);
                            } else {
                                Map<String, Long> tmpLongMap2 = tmpApfDto.getApfThresholdMap().get(work[3]);
                                putLongValue(work, tmpLongMap2);
                            }

                            if (!tmpApfDto.getApfSystemValueMap().containsKey(work[3])) {
                                putIntValue(work, tmpIntegerMap);
                                tmpApfDto.getApfSystemValueMap().put(work[3], tmpIntegerMap);
                            } else {
                                Map<String, Integer> tmpIntegerMap2 = tmpApfDto.getApfSystemValueMap().get(work[3]);
                                putIntValue(work, tmpIntegerMap2);
                            }
                        }
                    } else if ("3".equals(work[0])) {
                        // Ratio
                        if (col_no != 11) {
                            // 11項目以外
                            retFlg = 1;
                            // エラーログ出力
                            LOG.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                                    "APF", 3));
                            // メッセージ
                            MessageDto messageDto = new MessageDto();
                            messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
                            messageDto.setRetMessage(PropertyUtil.getMessage(
                                    MessageCode.ENUM_ERROR_E0401,
                                    "APF", 3));

                            messageList.add(messageDto);

                        } else {
                            // バリデーションチェック（業務エラー）
                            checkOutDto = ParameterValidator.getInstance().validateRatioParams(work);

                            // 【チェック処理】
                            if (checkOutDto.getRetFlag() != 0) {
                                retFlg = checkOutDto.getRetFlag();
                                messageList.addAll(checkOutDto.getMessageList());
                            }

                            // APFデータ保持用 (ファイル上)
                            RatioDto ratioDto = new RatioDto();
                            
                            // Columns 2 to 5 and both parameter names are copied as text, while
                            // the count and the two parameter values are parsed only when not
                            // blank. The DTO is keyed by the aggregation group in column 3, so a
                            // later row with the same group replaces an earlier one.
                            ratioDto.setLevel(work[2]);
                            ratioDto.setAggregationGroup(work[3]);
                            ratioDto.setParentAggregationGroup(work[4]);
                            ratioDto.setType(work[5]);
                            
                            ratioDto.setParamName01(work[7]);
                            ratioDto.setParamName02(work[9]);
                            
                            if (!"".equals(work[6])) {
                                ratioDto.setNumberOfParam(Integer.parseInt(work[6]));
                            }

                            if(!"".equals(work[8])) {
                                ratioDto.setParamValue01(Double.parseDouble(work[8]));
                            }

                            if(!"".equals(work[10])) {
                                ratioDto.setParamValue02(Double.parseDouble(work[10]));
                            }

                            // APFデータ保持用 (メモリバッファ上)
                            tmpApfDto.getRatioDtoMap().put(work[3], ratioDto);
                        }
                    } else if ("4".equals(work[0])) {
                        // 調整乗数
                        if (col_no != 20) {
                            // 20項目以外
                            retFlg = 1;
                            // エラーログ出力
                            LOG.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                                    "APF", 4));
                            // メッセージ
                            MessageDto messageDto = new MessageDto();
                            messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
                            messageDto.setRetMessage(PropertyUtil.getMessage(
                                    MessageCode.ENUM_ERROR_E0401,
                                    "APF", 4));

                            messageList.add(messageDto);

                        } else {
                            // バリデーションチェック（業務エラー）
                            checkOutDto = ParameterValidator.getInstance().validateAdjustmentParams(work);

                            // 【チェック処理】
                            if (checkOutDto.getRetFlag() != 0) {
                                retFlg = checkOutDto.getRetFlag();
                                messageList.addAll(checkOutDto.getMessageList());
                            }
                            
                            // With channel 1, only multipliers for instruments held in some
                            // account of inDto.positionDtoListMap are kept; any other channel
                            // keeps every multiplier row and merges each row's instrument key into
                            // the shared map.
                            if(inDto.channel == 1) {
                                // The row is parsed here only to get its instrument code for the
                                // position check; parseInstrumentKey parses it again to store it.
                                ApfAdjustmultiplierDto tmpApfAdjustmultiplierDto = parseAdjustmultiplier(work);
                                // ポジションに存在する銘柄のみ調整乗数を保持する
                                if(containsInstrument(tmpApfAdjustmultiplierDto,inDto.positionDtoListMap) == 1) {
                                    tmpApfInstrumentInfoMap = parseInstrumentKey(work,tmpApfDto);
                                }
                            } else {
                                // parseInstrumentKey also stores the multiplier DTO in tmpApfDto
                                // under the instrument code from column 9.
                                tmpApfInstrumentInfoMap.putAll(parseInstrumentKey(work, tmpApfDto));
                            }
                        }
                    } else {
                        // An unknown row type sets flag 1 and adds E1095 but does not stop
                        // reading.
                        retFlg = 1;
                        // エラーログ出力
                        LOG.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1095));
                        // メッセージ
                        MessageDto messageDto2 = new MessageDto();
                        messageDto2.setRetCd(MessageCode.ENUM_ERROR_E1095.value());
                        messageDto2.setRetMessage(PropertyUtil.getMessage(
                                MessageCode.ENUM_ERROR_E1095));
                        messageList.add(messageDto2);

                    }
                }

                // 次の1行を読込
                line = br.readLine();
            }
            // Checked once the whole file is read; an empty file, or one holding only blank and #
            // lines, also lands here.
            if (!header) {
                retFlg = 1;
                // エラーログ出力
                LOG.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401,
                                        "APF", 0));
                // メッセージ
                MessageDto messageDto0 = new MessageDto();
                messageDto0.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
                messageDto0.setRetMessage(PropertyUtil.getMessage(
                        MessageCode.ENUM_ERROR_E0401,
                        "APF", 0));

                messageList.add(messageDto0);

            }
        } catch (IOException e) {
            // A read failure sets flag 2, and its message is inserted at the front, ahead of any
            // row messages gathered before the failure.
            retFlg = 2;

            // エラーログ出力
            LOG.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0501, "APF"));
            LOG.error(e.toString());

            // メッセージ
            MessageDto messageDto = new MessageDto();
            messageDto.setRetCd(MessageCode.ENUM_ERROR_E0501.value());
            messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0501, "APF"));

            messageList.add(0, messageDto);
            
        } finally {
            // Runs from finally, so the out DTO, and MemoryBuffer when channel is not 1, receive
            // the partial result even after an IOException.
            storeResult(retFlg, inDto, tmpApfDto, outDto, messageList, tmpApfInstrumentInfoMap);
        }
        
        LOG.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0040, "APF"));
    }
    
    /**
     * APFデータから取得した調整乗数に従い、ポジションデータを絞り込む。
     * 調整乗数が記載されている銘柄のうち、ネットポジションが0以外の銘柄のみを出力する。
     * @param systemDiv システム区分（0の場合は会員単位）
     * @param positionDtoMap アカウント毎の銘柄ポジション
     * @param apfDto APFデータ
     * @param apfInstrumentInfoMap 銘柄情報と商品コードのマップ
     * @param accountPositions アカウント毎のポジション
     * @return ポジションデータ
     */
    public static Map<AccountDto, Map<String, Long>> filterPositions(
            int systemDiv,
            Map<AccountDto, InstrumentPositionDto> positionDtoMap,
            ApfDto apfDto, Map<InstrumentInfoDto, String> apfInstrumentInfoMap,
            Map<AccountDto, Map<String, PositionDto>> accountPositions) {

        LOG.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0043, "APF"));

        Map<AccountDto, Map<String, Long>> filteredPositions = null;
        // System division 0 filters accountPositions directly; any other value delegates to
        // copyPositionMaps, which works from positionDtoMap and also writes each account's
        // instrument map into accountPositions.
        if (systemDiv == 0) {
            filteredPositions = new HashMap<>();
            // 会員単位
            for (Entry<AccountDto, Map<String, PositionDto>> entryMap
                    : accountPositions.entrySet()) {
                Map<String, Long> filterdInstruments = new HashMap<>();
                // 調整乗数を参照し、存在チェックを行う
                for (Entry<String, PositionDto> posDto
                        : entryMap.getValue().entrySet()) {
                    Long netPosition = posDto.getValue().getNetPosition();
                    // Kept only if the code has a multiplier in the APF and the net is non-zero;
                    // for example nets {X: 5, Y: 0, Z: 3} with multipliers for X and Y yield {X:
                    // 5}.
                    if (apfDto.getApfAdjustmultiplierDtoMap().containsKey(posDto.getKey())
                            && netPosition != 0L) {
                        // 存在した場合はポジション情報を格納する。
                        filterdInstruments.put(posDto.getKey(), netPosition);
                    }
                }
                // 銘柄情報が1件でも取得できた場合は、会員を含めて
                // 1件のみレコードとしてデータを出力する。
                if (!filterdInstruments.isEmpty()) {
                    // Accounts with no matching instrument are left out of the result instead of
                    // being mapped to an empty map.
                    filteredPositions.put(entryMap.getKey(), filterdInstruments);
                }
            }
        } else {
            // 取引参加者単位
            filteredPositions = copyPositionMaps(accountPositions,
                    positionDtoMap, apfDto, apfInstrumentInfoMap);
        }

        LOG.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0044, "APF"));

        // Both branches assign a newly created map, so the result can be empty but is not null.
        return filteredPositions;
    }

    /**
     * 戻り値をマッピングする。
     *
     * @param filteredPositions - ポジション情報
     * @param retFlg - 戻りフラグ
     * @param accountInfoMap - アカウント情報マップ
     * @param instrumentKeys - 銘柄情報マップ
     *
     * @return 戻り値
     */
    public static ApiApfDataRetDto assembleResult(
            Map<AccountDto, Map<String, PositionDto>> filteredPositions,
            int retFlg,
            Map<String, InstrumentInfoDto> accountInfoMap,
            Map<InstrumentInfoDto, String> instrumentKeys) {
        // 戻り値作成
        ApiApfDataRetDto apiApfDataRetDto = new ApiApfDataRetDto();
        // Each map of the result starts empty; only the multiplier map is filled below, and the
        // other parts are then taken from the buffered APF.
        apiApfDataRetDto.apfDto = new ApfDto();
        apiApfDataRetDto.apfDto.setApfDateDto(new ApfDateDto());
        apiApfDataRetDto.apfDto.setApfBplMap(new HashMap<>());
        apiApfDataRetDto.apfDto.setApfThresholdMap(new HashMap<>());
        apiApfDataRetDto.apfDto.setApfSystemValueMap(new HashMap<>());
        apiApfDataRetDto.apfDto.setRatioDtoMap(new HashMap<>());
        apiApfDataRetDto.apfDto.setApfAdjustmultiplierDtoMap(new HashMap<>());

        // 会員・建玉データから最新の銘柄コードに変換した調整乗数を反映する。
        Map<InstrumentInfoDto, String> afterGrantDto = new HashMap<>(instrumentKeys);
        LOG.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0080, "APF"));

        // Reads the APF and instrument-info map held in MemoryBuffer, which loadApf fills through
        // storeResult when channel is not 1; no file is read here.
        ApfDto apfDto = MemoryBuffer.getApf();
        Map<InstrumentInfoDto, String> apfInstrumentInfoMap = MemoryBuffer.getApfInstrumentInfoMap();

        // With retFlg 0, multipliers are picked by the instrument codes of the filtered positions;
        // otherwise by the keys of accountInfoMap, and instrument keys are also translated to
        // codes from the buffered map.
        if (retFlg == 0) {
            // 会員単位
            for (Entry<AccountDto, Map<String, PositionDto>> entryMap : filteredPositions.entrySet()) {
                for (Entry<String, PositionDto> posDto : entryMap.getValue().entrySet()) {
                    //APFから同じ銘柄を見つけたら、マッチするデータを検索
                    copyAdjustmultiplier(apfDto, posDto.getKey(), apiApfDataRetDto);
                }
            }
        } else {
            for (Entry<String, InstrumentInfoDto> instrumentInfo : accountInfoMap.entrySet()) {
                //APFから同じ銘柄を見つけたら、マッチするデータを検索
                copyAdjustmultiplier(apfDto, instrumentInfo.getKey(), apiApfDataRetDto);
            }
            // Runs after the per-code copies, and skips codes already present, so a multiplier
            // added through accountInfoMap is not replaced.
            applyInstrumentMappings(instrumentKeys, apfInstrumentInfoMap,
                    afterGrantDto, apiApfDataRetDto, apfDto);
        }

        apiApfDataRetDto.apfDto.setApfDateDto(apfDto.getApfDateDto());
        apiApfDataRetDto.apfDto.setApfBplMap(apfDto.getApfBplMap());
        apiApfDataRetDto.apfDto.setApfThresholdMap(apfDto.getApfThresholdMap());
        apiApfDataRetDto.apfDto.setApfSystemValueMap(apfDto.getApfSystemValueMap());
        apiApfDataRetDto.apfDto.setRatioDtoMap(apfDto.getRatioDtoMap());
        // Starts as a copy of instrumentKeys; applyInstrumentMappings replaces the values of keys
        // found in the buffered map, so unmatched keys keep their original value.
        apiApfDataRetDto.afterGrantInstrumentMap = afterGrantDto;

        LOG.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0081, "APF"));
        return apiApfDataRetDto;
    }
    
    // APFからマップに数値を入れるメソッド
    private static void putLongValue(String[] work, Map<String, Long> tmpLongMap) {
        // Column 4 is the inner key and column 5 the value; a blank value becomes 0.
        if (!"".equals(work[5])) {
            tmpLongMap.put(work[4], Long.parseLong(work[5]));
        } else {
            tmpLongMap.put(work[4], 0L);
        }
    }
    
    // APFからマップに数値を入れるメソッド
    private static void putIntValue(String[] work, Map<String, Integer> tmpIntegerMap) {
        // Uses the same inner key as putLongValue but the integer in column 6, so one threshold
        // row feeds both maps under one key.
        if (!"".equals(work[6])) {
            tmpIntegerMap.put(work[4], Integer.parseInt(work[6]));
        } else {
            tmpIntegerMap.put(work[4], 0);
        }
    }
    
    /**
     * Stores the row's multiplier DTO in tmpApfDto under the instrument code from column 9, and
     * returns a new one-entry map from an InstrumentInfoDto built from columns 3 to 8 to that same
     * code; a repeated code overwrites the earlier multiplier.
     */
    private static Map<InstrumentInfoDto,String> parseInstrumentKey(String[] work, ApfDto tmpApfDto) {
        ApfAdjustmultiplierDto tmpApfAdjustmultiplierDto = parseAdjustmultiplier(work);
        InstrumentInfoDto key =  new InstrumentInfoDto();
        Map<InstrumentInfoDto,String> tmpApfInstrumentInfoMap = new HashMap<>();
        tmpApfDto.getApfAdjustmultiplierDtoMap().put(work[9], tmpApfAdjustmultiplierDto);
        
        key.productCode = work[3];
        key.productType = work[4];
        key.putCallIndicator = work[5];
        key.contractPeriodCode = work[6];
        key.underlyingPeriodCode = work[7];
        key.strike = work[8];

        tmpApfInstrumentInfoMap.put(key, work[9]);
        
        return tmpApfInstrumentInfoMap;
        
    }
    
    /**
     * Returns 1 as soon as any account's position map has the row's instrument code as a key, else
     * 0; an empty map gives 0.
     */
    private static int containsInstrument(ApfAdjustmultiplierDto tmpApfAdjustmultiplierDto,Map<AccountDto, Map<String, PositionDto>> map) {
        int retFlg = 0;
        String instrument = tmpApfAdjustmultiplierDto.getInstrumentCode();
        for(Iterator<Entry<AccountDto, Map<String, PositionDto>>> it = map.entrySet().iterator(); it.hasNext();) {
            if(it.next().getValue().containsKey(instrument)) {
                retFlg = 1;
                break;
            }
        }
        return retFlg;
    }
    
    // Mapのコピーをするメソッド
    private static Map<AccountDto, Map<String, Long>> copyPositionMaps(
            Map<AccountDto, Map<String, PositionDto>> filteredPositions,
            Map<AccountDto, InstrumentPositionDto> positionDtoMap, ApfDto tmpApfDto,
            Map<InstrumentInfoDto, String> apfInstrumentInfoMap) {
        // 会員単位
        Map<AccountDto, Map<String, Long>> contractNumberPositions = new HashMap<>();
        // Filled only for accounts that have an instrumentDtoMap, and used only in the debug log
        // at the end.
        Map<AccountDto, InstrumentPositionDto> positionDtoMapCopy = new HashMap<>();
        // 絞り込み
        for (Entry<AccountDto, InstrumentPositionDto> entryMap : positionDtoMap.entrySet()) {
            Map<String, PositionDto> filterdMap = new HashMap<>();
            Map<String, Long> contractNumberMap = new HashMap<>();
            InstrumentPositionDto instrumentPositionDto = new InstrumentPositionDto();
            instrumentPositionDto.instrumentMap = new HashMap<>();
            // 静的銘柄情報格納Map
            instrumentPositionDto.instrumentDtoMap = new HashMap<>();

            AccountDto tmpAcountdto = entryMap.getKey();
            InstrumentPositionDto tmpInstrumentPositionDto = entryMap.getValue();
            //銘柄保有ありの場合
            if (tmpInstrumentPositionDto.instrumentMap != null) {
                // 銘柄単位
                Map<String, PositionDto>  tmpInstrumentMap = tmpInstrumentPositionDto.instrumentMap;
                // This aliases the account's own instrumentMap, so entries that sumPositions adds
                // or merges also change the caller's positionDtoMap data.
                filterdMap = tmpInstrumentMap;

                // The copy starts with every instrument; collectAdjustedPositions then removes
                // those with a multiplier, leaving the ones the APF does not cover.
                instrumentPositionDto.instrumentMap = new HashMap(positionDtoMap.get(tmpAcountdto).instrumentMap);

                // Runs before sumPositions, so contractNumberMap already holds the non-zero nets
                // of code-keyed positions when sumPositions merges, overwrites or removes them.
                collectAdjustedPositions(tmpInstrumentMap, tmpApfDto, instrumentPositionDto.instrumentMap, contractNumberMap);

            }

            // 銘柄単位
            if (tmpInstrumentPositionDto.instrumentDtoMap != null) {
                Map<InstrumentInfoDto, PositionDto> tmpInstrumentDtoMap_new = tmpInstrumentPositionDto.instrumentDtoMap;

                // Like the code-keyed copy, this starts full, and sumPositions removes each
                // instrument whose mapped code has a multiplier.
                instrumentPositionDto.instrumentDtoMap = new HashMap(positionDtoMap.get(tmpAcountdto).instrumentDtoMap);

                positionDtoMapCopy.put(tmpAcountdto, instrumentPositionDto);

                //ここで銘柄ごとに集計処理、銘柄があるなしで場合分け
                sumPositions(tmpInstrumentDtoMap_new ,tmpApfDto,apfInstrumentInfoMap,filterdMap,contractNumberMap,instrumentPositionDto.instrumentDtoMap);

            }

            // Writes the possibly merged code-keyed map into the caller's accountPositions, or an
            // empty map when the account had no instrumentMap.
            filteredPositions.put(tmpAcountdto, filterdMap);
            // ポジション情報が取得できた場合は、会員単位で1件レコードを作成する
            if (!contractNumberMap.isEmpty()) {
                // Only accounts with at least one non-zero multiplier position are returned.
                contractNumberPositions.put(tmpAcountdto, contractNumberMap);
            }
        }
        
        LOG.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0090, "copyPositionDtoMap: " + String.valueOf(positionDtoMapCopy)));
        return contractNumberPositions;
    }
    
    /*
     * 調整乗数を参照し、該当した銘柄をコピー先から除外し、ネットポジションをcontractNumberMapに格納している。
     * */
    private static void collectAdjustedPositions(Map<String, PositionDto> tmpInstrumentMap,ApfDto tmpApfDto,
            Map<String, PositionDto> instrumentMapCopy, Map<String, Long> contractNumberMap) {
        // Example: nets {A: 4, B: 0, C: 2} with multipliers for A and B remove A and B from the
        // copy and put only A → 4 into contractNumberMap.
        for (Entry<String, PositionDto> posDto : tmpInstrumentMap.entrySet()) {
            // 調整乗数を参照し、存在チェックを行う
            String keyName = posDto.getKey();
            Long netPosition = posDto.getValue().getNetPosition();
            if (tmpApfDto.getApfAdjustmultiplierDtoMap().containsKey(keyName)) {
                // 存在した場合はコピー先から除外する。
                instrumentMapCopy.remove(keyName);
                // データのある銘柄のみ格納する。
                if (netPosition != 0L) {
                    contractNumberMap.put(keyName, netPosition);
                }
            }
        }
    }
    
    /**
     * Maps each instrument-info keyed position to its APF instrument code and merges positions
     * that share a code into one PositionDto in filterdMap. It keeps contractNumberMap in step
     * with the merged net for codes that have a multiplier.
     */
    private static void sumPositions(Map<InstrumentInfoDto, PositionDto> tmpInstrumentDtoMap_new,
            ApfDto tmpApfDto, Map<InstrumentInfoDto, String> apfInstrumentInfoMap,
            Map<String, PositionDto> filterdMap, Map<String, Long> contractNumberMap,
            Map<InstrumentInfoDto, PositionDto> instrumentDtoMapCopy){
        for (Entry<InstrumentInfoDto, PositionDto> instrumentEntry : tmpInstrumentDtoMap_new.entrySet()) {
            InstrumentInfoDto newInstrument = instrumentEntry.getKey();
            PositionDto positionDto = instrumentEntry.getValue();
            // A position whose instrument info has no entry in the APF map is skipped: it is not
            // merged, not counted, and stays in the copy.
            if(apfInstrumentInfoMap.containsKey(newInstrument)) {
                // 一度、ポジション内からKey(銘柄情報)と一致する商品コードを検索し商品コードをJSCC銘柄ｺｰﾄﾞにセットしている
                String tmpProdId = apfInstrumentInfoMap.get(newInstrument);
                // The code is written onto the position object itself, so the caller's PositionDto
                // keeps it after this call.
                positionDto.setJsccInstrumentCode(tmpProdId);
                //既に商品コードが存在するか
                String instrumentcode = positionDto.getJsccInstrumentCode();
                // A code already present, either from the account's code-keyed positions or from
                // an earlier instrument in this loop, means the incoming position is merged into
                // that existing object.
                if(filterdMap.containsKey(instrumentcode)){

                    long netPosition = positionDto.getNetPosition();
                    long nakedLongQuantity = positionDto.getNakedLongQuantity();
                    long nakedShortQuantity = positionDto.getNakedShortQuantity();

                    //既に商品コードが存在する = 他の銘柄と合算する必要がある。
                    PositionDto filterdPositionDto = filterdMap.get(positionDto.getJsccInstrumentCode());

                    if (LOG.isTraceEnabled()) {
                        LOG.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "sumPositionDto.NetPosition: " + filterdPositionDto.getNetPosition() + "; netPosition: " + netPosition, "sumNetPosition: 0"));
                    }

                    // Example: existing net 3 plus incoming 2 gives 5, and both naked quantities
                    // of the merged entry are reset to 0; existing 3 plus incoming -3 gives net 0,
                    // and the incoming positive naked quantities are added instead.
                    long sumNetPosition = filterdPositionDto.getNetPosition() + netPosition;

                    if (LOG.isTraceEnabled()) {
                        LOG.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "sumNetPosition: " + sumNetPosition));
                    }


                    if (sumNetPosition != 0L) {     
                        // Net加算≠0の場合は、Long加算・Short加算はゼロに初期化
                        filterdPositionDto.setNetPosition(sumNetPosition);
                        filterdPositionDto.setNakedLongQuantity(0L);
                        filterdPositionDto.setNakedShortQuantity(0L);
                    } else {
                        // Net加算=0の場合は、Long加算・Short加算をセット
                        filterdPositionDto.setNetPosition(0L);
                        // Only positive incoming naked quantities are added, on top of whatever
                        // naked quantities the existing entry already holds.
                        if (nakedLongQuantity > 0) {      
                            if (LOG.isTraceEnabled()) {
                                LOG.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "sumPositionDto.NakedLongQuantity: " + filterdPositionDto.getNakedLongQuantity() + "; nakedLongQuantity: " + nakedLongQuantity, "sumPositionDto.NakedLongQuantity: " + filterdPositionDto.getNakedLongQuantity()));
                            }
                            
                            filterdPositionDto.setNakedLongQuantity(filterdPositionDto.getNakedLongQuantity() + nakedLongQuantity);

                            if (LOG.isTraceEnabled()) {
                                LOG.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "sumPositionDto.NakedLongQuantity: " + filterdPositionDto.getNakedLongQuantity()));
                            }
                        }
                        
                        if (nakedShortQuantity > 0) {     
                            if (LOG.isTraceEnabled()) {
                                LOG.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "sumPositionDto.NakedShortQuantity: " + filterdPositionDto.getNakedShortQuantity() + "; nakedShortQuantity: " + nakedShortQuantity, "sumPositionDto.NakedShortQuantity: " + filterdPositionDto.getNakedShortQuantity()));
                            }
                            
                            filterdPositionDto.setNakedShortQuantity(filterdPositionDto.getNakedShortQuantity() + nakedShortQuantity);
                            
                            if (LOG.isTraceEnabled()) {
                                LOG.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "sumPositionDto.NakedShortQuantity: " + filterdPositionDto.getNakedShortQuantity()));
                            }
                        }                       
                    }

                } else {
                    //まだ商品コードが存在しない場合、
                    filterdMap.put(instrumentcode, positionDto);
                }

                //商品コードからコピー後のポジション情報を引き抜く
                long netPosition = filterdMap.get(instrumentcode).getNetPosition();
                // 調整乗数を参照し、存在チェックを行う
                if (tmpApfDto.getApfAdjustmultiplierDtoMap().containsKey(instrumentcode)) {
                    // 存在した場合はポジション情報を格納する。
                    // データのある銘柄のみ格納する。
                    if (netPosition != 0L) {
                        // The net read back is the merged total for the code; the containsKey with
                        // replace or put acts as a single put, and a net that became 0 removes the
                        // code.
                        if(contractNumberMap.containsKey(instrumentcode)) {
                            contractNumberMap.replace(instrumentcode, netPosition);
                        }else {
                            contractNumberMap.put(instrumentcode, netPosition);
                        }
                    } else {
                        //ネットポジションが0の場合はcontractNumberMapから削除
                        if(contractNumberMap.containsKey(instrumentcode)) {
                            contractNumberMap.remove(instrumentcode);
                        }
                    }
                    // The instrument leaves the copy whenever its code has a multiplier, whatever
                    // its net, so the copy keeps only positions the APF does not adjust.
                    instrumentDtoMapCopy.remove(newInstrument);
                }
            }
        }
    }

   
    
    /**
     * 引数filePathに指定されたフォルダに存在しているAPFファイルから最新のファイルを抽出する。
     * @param filePath 引数1：ファイル格納先フォルダ
     * @return 引数1のフォルダに存在している最新のAPFファイル。ファイルが存在しない場合は空文字。
     */
    private static String findLatestApfFile(String filePath) {
        // ファイル格納先フォルダのパスを読み込む
        File dirWork = new File(filePath);
        // APFファイルが存在するかのチェック
        File[] fileArray = dirWork.listFiles();
        List<String> fileList = new ArrayList<>();
        // ファイル指定
        String targetapf = "";

        // APFファイル判定
        if (fileArray != null) {
            for (int i = 0; i < fileArray.length; i++) {
                // Only regular files whose name starts with APF_ count; a missing folder or one
                // that cannot be listed gives a null array and so no candidates.
                if (fileArray[i].isFile() && fileArray[i].getName().startsWith("APF_")) {
                    fileList.add(fileArray[i].getAbsolutePath());
                }
            }
        }

        if (fileList.size() != 0) {
            // The newest file is the greatest absolute path in string order; since all candidates
            // share the folder this compares names, so "APF_9.csv" wins over "APF_10.csv".
            targetapf = Collections.max(fileList);
        }

        return targetapf;
    }
    
    /*
     * 引数statusの値で、ApfFileReadOutDtoに値を格納しているだけ
     * */
    private static void storeResult(int status, ApfFileReadInDto inDto,
            ApfDto tmpApfDto, ApfFileReadOutDto outDto, List<MessageDto> messageList,
            Map<InstrumentInfoDto, String> tmpApfInstrumentInfoMap) {
      //作業用チェックアウトDTO
        CheckOutDto checkOutDto = new CheckOutDto();
        // 読込処理が終了した場合保存する
        if (inDto.channel != 1) {
            // Publishes to MemoryBuffer on every status, failures included, unless channel is 1,
            // which leaves the buffered APF untouched.
            MemoryBuffer.addApf(tmpApfDto);
            MemoryBuffer.addApfInstrumentInfoMap(tmpApfInstrumentInfoMap);
        }

        // Both branches store the parsed DTO; only the flag and message list differ, and success
        // passes a null list rather than an empty one.
        if (status == 0) {
            outDto.apfDto = tmpApfDto;
            checkOutDto.setRetFlag(0);
            checkOutDto.setMessageList(null);
            outDto.checkOutDto = checkOutDto;
        } else {
            outDto.apfDto = tmpApfDto;
            checkOutDto.setRetFlag(status);
            checkOutDto.setMessageList(messageList);
            outDto.checkOutDto = checkOutDto;
        }
    }

    /**
     * 行レコードから調整乗数を取得し、ApfAdjustmultiplierDtoにセットして返却する。
     * @param rec 1行の情報
     * @return ApfAdjustmultiplierDtoにセットした調整乗数の情報
     */
    private static ApfAdjustmultiplierDto parseAdjustmultiplier(final String[] rec) {
        
        // Columns 2 to 9 identify the instrument; columns 10 to 19 hold five pairs of aggregation
        // group and multiplier, with the group at the even index and its multiplier right after,
        // so level 3 uses columns 14 and 15.
        ApfAdjustmultiplierDto adjustmultiplierDto  = new ApfAdjustmultiplierDto();
        adjustmultiplierDto.setProductGroupCode(rec[2]);
        adjustmultiplierDto.setProductCode(rec[3]);
        adjustmultiplierDto.setContractType(rec[4]);
        adjustmultiplierDto.setPutCallType(rec[5]);
        adjustmultiplierDto.setContractPeriodCode(rec[6]);
        adjustmultiplierDto.setUnderlyingPeriodCode(rec[7]);
        adjustmultiplierDto.setStrikePrice(rec[8]);
        adjustmultiplierDto.setInstrumentCode(rec[9]);
        adjustmultiplierDto.setLevel1AggregationGroup(rec[10]);
        adjustmultiplierDto.setLevel2AggregationGroup(rec[12]);
        adjustmultiplierDto.setLevel3AggregationGroup(rec[14]);
        adjustmultiplierDto.setLevel4AggregationGroup(rec[16]);
        adjustmultiplierDto.setLevel5AggregationGroup(rec[18]);

        // A blank multiplier leaves that level unset in the DTO rather than storing 0, unlike the
        // BPL and threshold values.
        if (!"".equals(rec[11])) {
            adjustmultiplierDto.setLevel1AdjustmentMultiplier(Double.parseDouble(rec[11]));
        }

        if (!"".equals(rec[13])) {
            adjustmultiplierDto.setLevel2AdjustmentMultiplier(Double.parseDouble(rec[13]));
        }

        if (!"".equals(rec[15])) {
            adjustmultiplierDto.setLevel3AdjustmentMultiplier(Double.parseDouble(rec[15]));
        }

        if (!"".equals(rec[17])) {
            adjustmultiplierDto.setLevel4AdjustmentMultiplier(Double.parseDouble(rec[17]));
        }

        if (!"".equals(rec[19])) {
            adjustmultiplierDto.setLevel5AdjustmentMultiplier(Double.parseDouble(rec[19]));
        }
        return adjustmultiplierDto;
    }
          
    /**
     * For each key of the given map that the buffered instrument map also holds, replaces its
     * value in afterGrantDto with the buffered instrument code and adds that code's multiplier to
     * the result once; keys not found keep their value and add nothing.
     */
    private static void applyInstrumentMappings(Map<InstrumentInfoDto, String> map, Map<InstrumentInfoDto, String> apfInstrumentInfoMap,
            Map<InstrumentInfoDto,String> afterGrantDto, ApiApfDataRetDto apiApfDataRetDto, ApfDto apfDto) {
        for(Entry<InstrumentInfoDto, String> instrument : map.entrySet()) {
            InstrumentInfoDto key = instrument.getKey();
            if(apfInstrumentInfoMap.containsKey(key)) {
                String value = apfInstrumentInfoMap.get(key);
                afterGrantDto.replace(key, value);
                //取り出した調整乗数を戻り値に格納
                if(!apiApfDataRetDto.apfDto.getApfAdjustmultiplierDtoMap().containsKey(value)) {
                    ApfAdjustmultiplierDto copy = apfDto.getApfAdjustmultiplierDtoMap().get(value);
                    apiApfDataRetDto.apfDto.getApfAdjustmultiplierDtoMap().put(value, copy);
                }
            }
        }
    }
    
    /**
     * Puts the buffered multiplier for the code into the result's multiplier map when one exists,
     * storing the same object rather than a duplicate; a code with no multiplier adds nothing.
     */
    private static void copyAdjustmultiplier(ApfDto apfDto, String instrumentCode, ApiApfDataRetDto apiApfDataRetDto) {
        if (apfDto.getApfAdjustmultiplierDtoMap().containsKey(instrumentCode)) {
            // 該当銘柄の調整乗数データを格納する
            ApfAdjustmultiplierDto copy = apfDto.getApfAdjustmultiplierDtoMap().get(instrumentCode);
            apiApfDataRetDto.apfDto.getApfAdjustmultiplierDtoMap().put(instrumentCode, copy);
        }
    }
}
