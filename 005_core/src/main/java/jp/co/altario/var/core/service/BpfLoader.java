/*
 * Reads the newest BPF file of each of six kinds from a folder and parses its comma-separated
 * records into one BpfDto, a set of maps keyed mostly by instrument code. Records are chosen by
 * the type id in the first field: 0 header, 1 instrument, 2 price, 3 HSPL, 4 BPL, 5 adjustment
 * multiplier, 6 SFR, 7 ASPL. Format problems are gathered as a return flag plus a message list.
 * loadBpf calls listLatestBpfFiles, parses each line, and always ends in storeResult, which also
 * puts the result into MemoryBuffer unless channel is 1. buildPositions maps account positions
 * onto BPF instrument codes through mergePositions and removeBpfInstruments, then splits them by
 * calculation method and by Net/Long/Short through distributePositions and addPosition. extractBpf
 * returns the part of the MemoryBuffer data that covers the requested instruments.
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

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApiBpfDataRetDto;
import jp.co.altario.var.core.dto.BpfAdjustmultiplierDto;
import jp.co.altario.var.core.dto.BpfDateDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.DivisionInDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.logic.BlankValidator;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BPF ファイル読み込み処理
 */
public final class BpfLoader {

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(BpfLoader.class);

	/** インスタンス */
	private static final BpfLoader instance = new BpfLoader();

	/**
	 * コンストラクタ シングルトンのためprivate
	 */
	private BpfLoader() {
		super();
	}

	/**
	 * インスタンス返却
	 * @return インスタンス
	 */
	public static BpfLoader getInstance() {
		// The instance holds no state, and every other method in the class is static, so callers
		// can also use the class directly.
		return instance;
	}

	/**
	 * BPFファイル読み込み
	 *
	 * @param bpfFileReadInDto
	 *            BPFファイル読み込み用IN-DTO
	 * @param bpfFileReadoutDto
	 *            BPFファイル読み込み用OUT-DTO
	 */
	public static void loadBpf(BpfFileReadInDto bpfFileReadInDto, BpfFileReadOutDto bpfFileReadoutDto) {

		// Holds the latest non-zero flag: 1 for format errors, 2 from handleIoError, or whatever
		// the format checks return. It is never reset to 0, so a later error overwrites an earlier
		// flag but a clean record does not clear it.
		int retFlag = 0;
		// Reused for every record's format check; only its flag and messages are copied out, and
		// only when the flag is non-zero.
		CheckOutDto checkOutDto = null;
		// Collects messages across all files. It is handed to the out-DTO only when retFlag ends
		// non-zero.
		List<MessageDto> messageList = new ArrayList<>();

		// BPF保持用Dto(戻り値)
		BpfDto bpfDto = new BpfDto();
		// Every map is created up front so the record branches can call get…().put without null
		// checks. Record types that never appear still reach storeResult and extractBpf as empty
		// maps.
		bpfDto.setBpfDateDto(new BpfDateDto());
		bpfDto.setBpfInstrumentDtoMap(new HashMap<>());
		bpfDto.setBpfPriceMap(new HashMap<>());
		bpfDto.setBpfHistoricalHsplDoubleMap(new HashMap<>());
		bpfDto.setBpfStressHsplDoubleMap(new HashMap<>());
		bpfDto.setBpfBplMap(new HashMap<>());
		bpfDto.setBpfAdjustmultiplierDtoMap(new HashMap<>());
		bpfDto.setAggregationToUpperLevelAdjustMultiplierMap(new HashMap<>());
		bpfDto.setBpfSfrMap(new HashMap<>());
		bpfDto.setBpfAsplPnlDoubleMap(new HashMap<>());
		bpfDto.setBpfAsplDeltaDoubleMap(new HashMap<>());
		bpfDto.setBpfDateDtoMap(new HashMap<>());

		// 取得対象の商品以外を保持している
		Map<InstrumentInfoDto, String> afterGrantInstrumentMap = new HashMap<>(bpfFileReadInDto.instrumentCodeNotExistMap);
		// Filled only when channel is not 1; storeResult then stores it in MemoryBuffer so
		// extractBpf can turn attributes into BPF codes.
		Map<InstrumentInfoDto, String> instrumentInfoMap = new HashMap<>();

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0039, "BPF"));

		// One reader variable serves every file in turn. isOpen tells the finally block whether an
		// exception left the current file open.
		BufferedReader br = null;
		Boolean isOpen = Boolean.FALSE;

		// ヘッダレコードの件数
		int record = 0;

		try {
			// Returns at most one path per file kind, in a fixed kind order. That order decides
			// which file wins date ties and putIfAbsent races below.
			List<String> filePathList = listLatestBpfFiles(bpfFileReadInDto.filePath);

			// 全ファイルを読み込み
			for (int fileCount = 0; fileCount < filePathList.size(); fileCount++) {
				String bpfFilePath = filePathList.get(fileCount);

				logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0080, "BPF", bpfFilePath));

				// FileReader decodes with the platform default charset.
				br = new BufferedReader(new FileReader(new File(bpfFilePath)));
				isOpen = Boolean.TRUE;
				String line = br.readLine();

				while (line != null) {
					// Skips empty lines and lines starting with '#'. The isEmpty test must come
					// first, because substring(0, 1) throws on an empty line.
					if (!line.isEmpty() && !("#".equals(line.substring(0, 1)))) {
						// 1行に対しsplitで分割する
						String[] sp = line.split(",", -1);
						int sp_len = sp.length;

						// ヘッダ編集
						if ("0".equals(sp[0])) {

							record = record + 1;
							// A header needs exactly four fields: sp[2] is the date and sp[3] the
							// file type.
							if (4 == sp_len) {
								BlankValidator.getInstance();

								// 0：ヘッダのフォーマットのチェックを実施
								checkOutDto = jp.co.altario.var.core.logic.BpfLoader.checkBlankFlg(sp);

								// ret_flag == 0ではない、リターンフラグとメッセージリスト退避
								if (0 != checkOutDto.getRetFlag()) {
									retFlag = checkOutDto.getRetFlag();
									messageList.addAll(checkOutDto.getMessageList());
								}

								// ヘッダ作成処理
								// Dtoに情報保持
								BpfDateDto dateDto = new BpfDateDto();
								dateDto.setDate(sp[2]);
								dateDto.setFileType(sp[3]);
								// Keeps the header with the greatest date string across all files.
								// "".equals(null) is false, so the null test that follows still
								// guards compareTo. The comparison is by string, so it follows
								// time order only for fixed-width dates. A tie (>= 0) goes to the
								// file read later.
								if ("".equals(bpfDto.getBpfDateDto().getDate())
										|| null == bpfDto.getBpfDateDto().getDate() || dateDto.getDate().compareTo(bpfDto.getBpfDateDto().getDate()) >= 0) {
									bpfDto.setBpfDateDto(dateDto);
								}
								// Also records each file's own header under the first two
								// underscore-separated parts of its name, for example "BPF_JGB"
								// for a BPF_JGB_… file. Every listed name starts with such a
								// prefix, so fileParts[1] exists. A new DTO is built so that this
								// entry is not the same object as the overall date DTO.
								String fileName = new File(bpfFilePath).getName();
								String[] fileParts = fileName.split("_");
								dateDto = new BpfDateDto();
								dateDto.setDate(sp[2]);
								dateDto.setFileType(sp[3]);
								bpfDto.getBpfDateDtoMap().put(fileParts[0] + "_" + fileParts[1], dateDto);

							} else {
								// ヘッダの項目数が不正な場合
								retFlag = reportFormatError(messageList);
							}

						} else if ("1".equals(sp[0])) {
							// 商品マスタ作成

							if (13 == sp_len) {

								BlankValidator.getInstance();
								// 1:商品マスタのフォーマットチェックを実施
								checkOutDto = jp.co.altario.var.core.logic.BpfLoader.checkInstrumentBlankFlg(sp);
								// ret_flag == 0ではない、リターンフラグとメッセージリスト退避
								if (0 != checkOutDto.getRetFlag()) {
									retFlag = checkOutDto.getRetFlag();
									messageList.addAll(checkOutDto.getMessageList());
								}

								// Channel 1 registers only the wanted instruments. Any other
								// channel registers every instrument and keeps the map from
								// attributes to code.
								if (1 == bpfFileReadInDto.channel) {
									BpfInstrumentDto bpfInstrumentDto = new BpfInstrumentDto();

									// マスタに一つでも一致すれば処理を行う
									Boolean jsccMatchFlag = Boolean.FALSE;

									// 2.商品マスタのマッピングを実施 マスタ作成 ： GM と BPFで一致するもののみ商品マスタとして保持
									InstrumentInfoDto instrumentInfoDto = new InstrumentInfoDto();

									// 商品マスタ(BPF)
									bpfInstrumentDto.setInstrumentCode(sp[2]);
									bpfInstrumentDto.setProductGroupCode(sp[3]);
									bpfInstrumentDto.setProductCode(sp[4]);
									bpfInstrumentDto.setContractType(sp[5]);
									bpfInstrumentDto.setPutCallType(sp[6]);
									bpfInstrumentDto.setContractPeriodCode(sp[7]);
									bpfInstrumentDto.setUnderlyingPeriodCode(sp[8]);
									bpfInstrumentDto.setStrikePrice(sp[9]);
									bpfInstrumentDto.setContractSize(sp[10]);
									bpfInstrumentDto.setAggregationGroup(sp[11]);
									bpfInstrumentDto.setCalculationMethodFlag(sp[12]);

									// 取得対象商品
									Map<?, ?> existAccountInstrument = bpfFileReadInDto.instrumentCodeExistMap;

									// 1:商品マスタからBPFに必要な商品だけ抜き出す作業

									String instrumentCode = bpfInstrumentDto.getInstrumentCode();
									instrumentInfoDto.setProductCode(bpfInstrumentDto.getProductCode());
									instrumentInfoDto.setProductType(bpfInstrumentDto.getContractType());
									instrumentInfoDto.setPutCallIndicator(bpfInstrumentDto.getPutCallType());
									instrumentInfoDto.setContractPeriodCode(bpfInstrumentDto.getContractPeriodCode());
									instrumentInfoDto.setUnderlyingPeriodCode(bpfInstrumentDto.getUnderlyingPeriodCode());
									instrumentInfoDto.setStrike(bpfInstrumentDto.getStrikePrice());

									// Matched by attributes: the value is replaced with this
									// record's code, so buildPositions can later turn
									// attribute-keyed positions into BPF codes.
									if (afterGrantInstrumentMap.containsKey(instrumentInfoDto)) {
										// Mapの商品コードを最新のBPFの商品コードに上書き
										afterGrantInstrumentMap.replace(instrumentInfoDto, instrumentCode);
										jsccMatchFlag = Boolean.TRUE;
									}

									// With no attribute match, the record is still wanted if its
									// code is already in the requested code map.
									if (!jsccMatchFlag) {
										if (existAccountInstrument.containsKey(instrumentCode)) {
											jsccMatchFlag = Boolean.TRUE;
										}
									}

									// 取得対象の商品のみBPF商品として登録
									if (jsccMatchFlag) {
										// 取得対象となる商品のインスタンス化
										buildInstrumentInfoMap(sp, bpfDto);
									}

								} else {
									// 全商品を登録し、商品情報と商品コードの対応を保持
									instrumentInfoMap.putAll(buildInstrumentInfoMap(sp, bpfDto));
								}

							} else {
								// SpCntが13で無い場合、この行の入力形式に誤りがある
								retFlag = 1;

								// メッセージリストの退避処理
								messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF", 1));
								logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 1));

							}

						} else if ("2".equals(sp[0])) {

							// type_idが2＝株価のレコード
							if (4 == sp_len) {

								BlankValidator.getInstance();

								// 2：株価のフォーマットのチェックを実施
								checkOutDto = jp.co.altario.var.core.logic.BpfLoader.checkPriceBlankFlg(sp);
								// ret_flag == 0ではない、リターンフラグとメッセージリスト退避
								if (0 != checkOutDto.getRetFlag()) {
									retFlag = checkOutDto.getRetFlag();
									messageList.addAll(checkOutDto.getMessageList());
								}

								// 株価作成
								if (bpfDto.getBpfInstrumentDtoMap().containsKey(sp[2])) {

									// Double型の空は例外になるので対応
									// 原資産株価の保持方法
									if (!"".equals(sp[3])) {
										bpfDto.getBpfPriceMap().put(sp[2], Double.parseDouble(sp[3]));
									} else {
										bpfDto.getBpfPriceMap().put(sp[2], 0.0);
									}
								}

							} else {
								// SpCntが4出ない場合、この行の入力形式に誤りがある
								retFlag = 1;

								// メッセージリストの退避処理
								messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF", 2));
								logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 2));

							}

						} else if ("3".equals(sp[0])) {

							// type_idが3=HSPLのレコード
							if (6 == sp_len) {
								BlankValidator.getInstance();

								// 3:HSPLのフォーマットのチェックを実施
								checkOutDto = jp.co.altario.var.core.logic.BpfLoader.checkHsplBlankFlg(sp);

								// ret_flag == 0ではない、リターンフラグとメッセージリスト退避
								if (0 != checkOutDto.getRetFlag()) {
									retFlag = checkOutDto.getRetFlag();
									messageList.addAll(checkOutDto.getMessageList());
								}

								// A fresh map, used only when this instrument has no scenario map
								// yet for the kind in sp[4].
								Map<String, Long> bpfSplMap = new HashMap<>();

								if (bpfDto.getBpfInstrumentDtoMap().containsKey(sp[2])) {

									// 履歴(H)用
									if (sp[4].equals("H")) {
										if (!bpfDto.getBpfHistoricalHsplDoubleMap().containsKey(sp[2])) {
											putHistoricalValue(sp, bpfSplMap);
											bpfDto.getBpfHistoricalHsplDoubleMap().put(sp[2], bpfSplMap);

										} else {
											// Points at the stored map so that the new scenario is
											// added to it in place.
											bpfSplMap = bpfDto.getBpfHistoricalHsplDoubleMap().get(sp[2]);
											putHistoricalValue(sp, bpfSplMap);
										}
									}

									// ストレス(S)用
									if (sp[4].equals("S")) {
										if (!bpfDto.getBpfStressHsplDoubleMap().containsKey(sp[2])) {
											putHistoricalValue(sp, bpfSplMap);
											bpfDto.getBpfStressHsplDoubleMap().put(sp[2], bpfSplMap);

										} else {
											putHistoricalValue(sp, bpfDto.getBpfStressHsplDoubleMap().get(sp[2]));
										}
									}

								}

							} else {
								// SpCntが6出ない場合、この行の入力形式に誤りがある
								retFlag = 1;

								// メッセージリストの退避処理
								messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF", 3));
								logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 3));

							}

						} else if ("4".equals(sp[0])) {
							// BPL作成

							if (5 == sp_len) {
								BlankValidator.getInstance();

								// 4:BPLのフォーマットのチェックを実施
								checkOutDto = jp.co.altario.var.core.logic.BpfLoader.checkBplBlankFlg(sp);

								// ret_flag == 0ではない、リターンフラグとメッセージリスト退避
								if (0 != checkOutDto.getRetFlag()) {
									retFlag = checkOutDto.getRetFlag();
									messageList.addAll(checkOutDto.getMessageList());
								}

								if (!"".equals(sp[4])) {
									bpfDto.getBpfBplMap().put(sp[3], Long.parseLong(sp[4]));
								} else {
									bpfDto.getBpfBplMap().put(sp[3], 0L);
								}

							} else {
								// SpCntが5出ない場合、この行の入力形式に誤りがある
								retFlag = 1;

								// メッセージリストの退避処理
								messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF", 4));
								logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 4));
							}

						} else if ("5".equals(sp[0])) {
							// 調整済み証拠金倍率(証拠金)

							// 5レコード目
							if (13 == sp_len) {

								String levelOneAggregationGroup;
								double levelOneValue;
								String levelTwoAggregationGroup;
								double levelTwoValue;
								String levelThreeAggregationGroup;
								double levelThreeValue;
								String levelFourAggregationGroup;
								double levelFourValue;

								BlankValidator.getInstance();
								// 5:調整済み証拠金倍率(証拠金)のフォーマットのチェックを実施
								checkOutDto = jp.co.altario.var.core.logic.BpfLoader.checkAdjustBlankFlg(sp);

								// ret_flag == 0ではない、リターンフラグとメッセージリスト退避
								if (0 != checkOutDto.getRetFlag()) {
									retFlag = checkOutDto.getRetFlag();
									messageList.addAll(checkOutDto.getMessageList());
								}

								// 商品ごとに保持
								if (bpfDto.getBpfInstrumentDtoMap().containsKey(sp[2])) {

									BpfAdjustmultiplierDto bpfAdjustmultiplierDto = new BpfAdjustmultiplierDto();

									bpfAdjustmultiplierDto.setInstrumentCode(sp[2]);
									bpfAdjustmultiplierDto.setLevel1AggregationGroup(sp[3]);
									bpfAdjustmultiplierDto.setLevel2AggregationGroup(sp[5]);
									bpfAdjustmultiplierDto.setLevel3AggregationGroup(sp[7]);
									bpfAdjustmultiplierDto.setLevel4AggregationGroup(sp[9]);
									bpfAdjustmultiplierDto.setLevel5AggregationGroup(sp[11]);

									if (!"".equals(sp[4])) {
										bpfAdjustmultiplierDto.setLevel1AdjustmentMultiplier(Double
												.parseDouble(sp[4]));
									}

									if (!"".equals(sp[6])) {
										bpfAdjustmultiplierDto.setLevel2AdjustmentMultiplier(Double
												.parseDouble(sp[6]));
									}

									if (!"".equals(sp[8])) {
										bpfAdjustmultiplierDto.setLevel3AdjustmentMultiplier(Double
												.parseDouble(sp[8]));
									}

									if (!"".equals(sp[10])) {
										bpfAdjustmultiplierDto.setLevel4AdjustmentMultiplier(Double
												.parseDouble(sp[10]));
									}

									if (!"".equals(sp[12])) {
										bpfAdjustmultiplierDto.setLevel5AdjustmentMultiplier(Double
												.parseDouble(sp[12]));
									}

									// Dtoに追加
									bpfDto.getBpfAdjustmultiplierDtoMap().put(sp[2],
											bpfAdjustmultiplierDto);

								}

								// This part runs for every type-5 record, registered or not. Each
								// level's multiplier is stored under the group one level up. For
								// example, sp[4]=1.2 with sp[5]=G2 gives G2 → 1.2. The level-5
								// multiplier sp[12] is not used here.
								Map<String, Double> depositMultiplierMap = bpfDto
										.getAggregationToUpperLevelAdjustMultiplierMap();

								// デポジットの集計単位
								levelOneValue = ("".equals(sp[4])) ? 0 : Double.parseDouble(sp[4]);
								levelOneAggregationGroup = sp[5];
								levelTwoValue = ("".equals(sp[6])) ? 0 : Double.parseDouble(sp[6]);
								levelTwoAggregationGroup = sp[7];
								levelThreeValue = ("".equals(sp[8])) ? 0 : Double.parseDouble(sp[8]);
								levelThreeAggregationGroup = sp[9];
								levelFourValue = ("".equals(sp[10])) ? 0 : Double.parseDouble(sp[10]);
								levelFourAggregationGroup = sp[11];

								// デポジットの集計単位が空白は以下の処理をしない

								if (!"".equals(levelFourAggregationGroup)) {
									depositMultiplierMap
											.putIfAbsent(levelFourAggregationGroup, levelFourValue);
									depositMultiplierMap
											.putIfAbsent(levelThreeAggregationGroup, levelThreeValue);
									depositMultiplierMap.putIfAbsent(levelTwoAggregationGroup,
											levelTwoValue);
									depositMultiplierMap.putIfAbsent(levelOneAggregationGroup,
											levelOneValue);

								} else if (!"".equals(levelThreeAggregationGroup)) {
									depositMultiplierMap
											.putIfAbsent(levelThreeAggregationGroup, levelThreeValue);
									depositMultiplierMap.putIfAbsent(levelTwoAggregationGroup,
											levelTwoValue);
									depositMultiplierMap.putIfAbsent(levelOneAggregationGroup,
											levelOneValue);

								} else if (!"".equals(levelTwoAggregationGroup)) {
									depositMultiplierMap.putIfAbsent(levelTwoAggregationGroup,
											levelTwoValue);
									depositMultiplierMap.putIfAbsent(levelOneAggregationGroup,
											levelOneValue);

								} else if (!"".equals(levelOneAggregationGroup)) {
									depositMultiplierMap.putIfAbsent(levelOneAggregationGroup,
											levelOneValue);

								}

							} else {

								// SpCntが13出ない場合、この行の入力形式に誤りがある
								retFlag = 1;

								// メッセージリストの退避処理
								messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF", 5));
								logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 5));

							}

						} else if ("6".equals(sp[0])) {
							// 「標準的な特殊リスク証拠金額」作成

							// 6レコード目
							if (4 == sp_len) {
								BlankValidator.getInstance();

								// 6:標準的な特殊リスク証拠金額(SFR)のフォーマットのチェックを実施
								checkOutDto = jp.co.altario.var.core.logic.BpfLoader.checkSfrBlankFlg(sp);

								// ret_flag == 0ではない、リターンフラグとメッセージリスト退避
								if (0 != checkOutDto.getRetFlag()) {
									retFlag = checkOutDto.getRetFlag();
									messageList.addAll(checkOutDto.getMessageList());
								}

								// SFR作成
								if (!"".equals(sp[3])) {
									bpfDto.getBpfSfrMap().put(sp[2], Long.parseLong(sp[3]));
								} else {
									bpfDto.getBpfSfrMap().put(sp[2], 0L);
								}

							} else {
								// SpCntが4出ない場合、この行の入力形式に誤りがある
								retFlag = 1;

								// メッセージリストの退避処理
								messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF", 6));
								logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 6));

							}

						} else if ("7".equals(sp[0])) {
							// ASPL作成

							if (6 == sp_len) {
								BlankValidator.getInstance();

								// 7:ASPLのフォーマットのチェックを実施
								checkOutDto = jp.co.altario.var.core.logic.BpfLoader.checkAsplBlankFlg(sp);

								// ret_flag == 0ではない、リターンフラグとメッセージリスト退避
								if (0 != checkOutDto.getRetFlag()) {
									retFlag = checkOutDto.getRetFlag();
									messageList.addAll(checkOutDto.getMessageList());
								}

								// Fresh maps, used only when the instrument has no stored entry
								// yet. Otherwise the new scenario is added to the stored map.
								HashMap<String, Long> bpfPnlMap = new HashMap<>();
								HashMap<String, Double> bpfDeltaMap = new HashMap<>();

								if (bpfDto.getBpfInstrumentDtoMap().containsKey(sp[2])) {

									// デルタ相場変動
									if (!bpfDto.getBpfAsplDeltaDoubleMap().containsKey(sp[2])) {
										putDeltaValue(sp, bpfDeltaMap);
										bpfDto.getBpfAsplDeltaDoubleMap().put(sp[2], bpfDeltaMap);

									} else {
										putDeltaValue(sp, bpfDto.getBpfAsplDeltaDoubleMap().get(sp[2]));
									}

									// 市場変動リスク
									if (!bpfDto.getBpfAsplPnlDoubleMap().containsKey(sp[2])) {
										putPnlValue(sp, bpfPnlMap);
										bpfDto.getBpfAsplPnlDoubleMap().put(sp[2], bpfPnlMap);

									} else {
										putPnlValue(sp, bpfDto.getBpfAsplPnlDoubleMap().get(sp[2]));
									}

								}
							} else {

								// SpCntが6出ない場合、この行の入力形式に誤りがある
								retFlag = 1;

								// メッセージリストの退避処理
								messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF", 7));
								logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 7));
							}

						} else {
							// フォーマットエラーの退避処理
							retFlag = 1;

							// メッセージリストの退避処理
							messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E1096));
							logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1096));

						}
					}
					line = br.readLine();
				}
				// isOpen is cleared after a normal close so the finally block does not close this
				// reader again.
				br.close();
				isOpen = Boolean.FALSE;
			}

			// This also covers a folder with no matching files: the file loop never runs, record
			// stays 0, and a header format error is reported.
			if (0 >= record) {
				// ヘッダが1件もない場合
				retFlag = reportFormatError(messageList);
			}

		} catch (IOException ex) {
			// An open or read failure abandons the current file and any files not yet read. The
			// handler puts its message first and sets the flag to 2.
			retFlag = handleIoError(ex, messageList);
		} finally {
			try {
				// True only when an exception left a file open mid-read.
				if (isOpen) {
					br.close();
				}
			} catch (IOException e) {
				retFlag = handleIoError(e, messageList);
			}
			// 例外発生時も読み込み結果を格納する
			storeResult(retFlag, bpfFileReadInDto, bpfDto, afterGrantInstrumentMap, bpfFileReadoutDto, messageList, instrumentInfoMap);
		}

		// Reached only when loadBpf returns normally.
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0040, "BPF"));
	}

	/**
	 * 商品マスタレコードからBPF商品を登録し、商品情報と商品コードの対応を返却
	 *
	 * @param sp
	 *            商品マスタレコード
	 * @param bpfDto
	 *            BPF保持用Dto
	 * @return 商品情報と商品コードのMap
	 */
	private static Map<InstrumentInfoDto, String> buildInstrumentInfoMap(String[] sp, BpfDto bpfDto) {

		// Registers the instrument under code sp[2], where a repeated code overwrites the earlier
		// one. Returns a one-entry map from the same six attributes used in loadBpf to that code.
		BpfInstrumentDto bpfInstrumentDto = new BpfInstrumentDto();
		InstrumentInfoDto instrumentInfoDto = new InstrumentInfoDto();
		Map<InstrumentInfoDto, String> instrumentCodeMap = new HashMap<>();

		bpfInstrumentDto.setInstrumentCode(sp[2]);
		bpfInstrumentDto.setProductGroupCode(sp[3]);
		bpfInstrumentDto.setProductCode(sp[4]);
		bpfInstrumentDto.setContractType(sp[5]);
		bpfInstrumentDto.setPutCallType(sp[6]);
		bpfInstrumentDto.setContractPeriodCode(sp[7]);
		bpfInstrumentDto.setUnderlyingPeriodCode(sp[8]);
		bpfInstrumentDto.setStrikePrice(sp[9]);
		bpfInstrumentDto.setContractSize(sp[10]);
		bpfInstrumentDto.setAggregationGroup(sp[11]);
		bpfInstrumentDto.setCalculationMethodFlag(sp[12]);

		// BPF商品Mapに登録
		bpfDto.getBpfInstrumentDtoMap().put(sp[2], bpfInstrumentDto);

		instrumentInfoDto.setProductCode(sp[4]);
		instrumentInfoDto.setProductType(sp[5]);
		instrumentInfoDto.setPutCallIndicator(sp[6]);
		instrumentInfoDto.setContractPeriodCode(sp[7]);
		instrumentInfoDto.setUnderlyingPeriodCode(sp[8]);
		instrumentInfoDto.setStrike(sp[9]);

		// BPF
		instrumentCodeMap.put(instrumentInfoDto, sp[2]);

		return instrumentCodeMap;

	}

	/**
	 * ポジション編集処理
	 *
	 * @param bpfDto
	 *            BPF 保持用Dto
	 * @param positionMap
	 *            口座ごとのポジション
	 * @param afterGrantInstrumentMap
	 *            商品コード保持用Map
	 * @param calcMode
	 *            計算モード
	 * @return ポジション編集結果
	 */
	public static CalcPositionDto buildPositions(BpfDto bpfDto,
			Map<AccountDto, InstrumentPositionDto> positionMap, Map<InstrumentInfoDto, String> afterGrantInstrumentMap, CalcMode calcMode) {

		// Builds three maps: all positions per account keyed by BPF code, per-account copies that
		// keep only positions BPF does not cover, and the H/A/NOV splits.
		CalcPositionDto calcPositionDto = new CalcPositionDto();
		Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap = new HashMap<>();
		Map<AccountDto, Map<String, PositionDto>> allPositionDtoListMap = new HashMap<>();
		DivisionInDto divisionInDto = new DivisionInDto();
		Map<AccountDto, Map<String, Map<String, Long>>> hsAccountPositions = new HashMap<>();
		Map<AccountDto, Map<String, Map<String, Long>>> asAccountPositions = new HashMap<>();
		Map<AccountDto, Map<String, PositionDto>> diffPositions = new HashMap<>();

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0043, "BPF"));

		for (Map.Entry<AccountDto, InstrumentPositionDto> entry : positionMap.entrySet()) {
			InstrumentPositionDto instrumentPositionDto;
			Map<String, PositionDto> tmpPositionMap = new HashMap<>();
			// Preset with empty maps so that an account lacking one of the two input maps still
			// gets a non-null map in its copy.
			instrumentPositionDto = new InstrumentPositionDto();
			instrumentPositionDto.setInstrumentMap(new HashMap<>());
			instrumentPositionDto.setInstrumentDtoMap(new HashMap<>());

			AccountDto accountDto = entry.getKey();
			InstrumentPositionDto instrumentPositionMap = positionMap.get(accountDto);

			// 商品コード単位のポジション
			if (null != instrumentPositionMap.getInstrumentMap()) {
				// The account's own code-keyed map is stored, not a copy. Positions merged later
				// by mergePositions are therefore written into the caller's map.
				tmpPositionMap = instrumentPositionMap.getInstrumentMap();
				// Map<AccountDto, Map<String, PositionDto>>
				allPositionDtoListMap.put(accountDto, tmpPositionMap);

				// Map<AccountDto, InstrumentPositionDto>
				Map<String, PositionDto> tmpPositionDtoMap = new HashMap<>(tmpPositionMap);
				instrumentPositionDto.setInstrumentMap(tmpPositionDtoMap);

				copyPositionDtoMap.put(accountDto, instrumentPositionDto);

				// BPFに存在する商品をコピーから除く
				removeBpfInstruments(tmpPositionMap, tmpPositionDtoMap, bpfDto);
			}

			/*********************************************
			 * 商品情報単位のポジション
			 *********************************************/
			if (null != instrumentPositionMap.getInstrumentDtoMap()) {


				Map<InstrumentInfoDto, PositionDto> instrumentDtoMap = instrumentPositionMap.getInstrumentDtoMap();

				// Map<InstrumentInfoDto, PositionDto>
				Map<InstrumentInfoDto, PositionDto> tmpInstrumentDtoMap = new HashMap<>(instrumentDtoMap);
				instrumentPositionDto.setInstrumentDtoMap(tmpInstrumentDtoMap);

				// Map<AccountDto, InstrumentPositionDto>
				copyPositionDtoMap.put(accountDto, instrumentPositionDto);

				// 商品情報を商品コードに紐付けてポジションを集約する
				mergePositions(instrumentDtoMap, afterGrantInstrumentMap, bpfDto, accountDto, tmpInstrumentDtoMap, tmpPositionMap, allPositionDtoListMap);

			}

		}

		Map<String, BpfInstrumentDto> instrumentMap = bpfDto.getBpfInstrumentDtoMap();

		// Second pass: only codes present in the BPF instrument map are split by calculation
		// method; all others are left only in positionDtoListMap.
		for (Map.Entry<AccountDto, Map<String, PositionDto>> allPositionEntry : allPositionDtoListMap.entrySet()) {
			AccountDto accountDto = allPositionEntry.getKey();
			Map<String, PositionDto> tmpPositionMap = allPositionDtoListMap.get(accountDto);

			for (Map.Entry<String, PositionDto> entry : tmpPositionMap.entrySet()) {
				String jsccInstrumentCode = entry.getKey();
				PositionDto positionDto = tmpPositionMap.get(jsccInstrumentCode);

				if (!(instrumentMap.containsKey(jsccInstrumentCode))) {
					continue;
				}

				// One DivisionInDto is reused; its fields are overwritten before each call, and
				// distributePositions reads them into locals without keeping the DTO.
				divisionInDto.positionDto = positionDto;
				divisionInDto.bpfInstrumentDtoMap = instrumentMap;
				divisionInDto.accountDto = accountDto;
				divisionInDto.calcMode = calcMode;
				distributePositions(diffPositions, asAccountPositions, hsAccountPositions, divisionInDto);

			}
		}
		// hs holds flag "H" instruments, as holds flag "A" instruments, and nov holds the options
		// kept for NOV modes.
		calcPositionDto.hsPositionDtoListMap = hsAccountPositions;
		calcPositionDto.asPositionDtoListMap = asAccountPositions;
		calcPositionDto.novPositionDtoListMap = diffPositions;

		calcPositionDto.positionDtoListMap = allPositionDtoListMap;
		calcPositionDto.copyPositionDtoMap = copyPositionDtoMap;
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0044, "BPF"));
		return calcPositionDto;

	}

	/**
	 * ポジションを計算方法(H/A)と区分(Net/Long/Short)ごとに振り分け、
	 * NOVポジション対象のオプションは別途保持する
	 *
	 * @param novPositions
	 *            NOV用ポジション
	 * @param asAccountPositions
	 *            計算方法Aのポジション
	 * @param hsAccountPositions
	 *            計算方法Hのポジション
	 * @param divisionInDto
	 *            振り分け対象
	 */
	private static void distributePositions(Map<AccountDto, Map<String, PositionDto>> novPositions,
			Map<AccountDto, Map<String, Map<String, Long>>> asAccountPositions,
			Map<AccountDto, Map<String, Map<String, Long>>> hsAccountPositions, DivisionInDto divisionInDto) {

		// The local maps are new on every call; addPosition uses them only when the account or the
		// division is missing from the target map.
		PositionDto positionDto = divisionInDto.positionDto;
		long netPosition = positionDto.getNetPosition();
		long nakedLongQuantity = positionDto.getNakedLongQuantity();
		long nakedShortQuantity = positionDto.getNakedShortQuantity();
		String jsccInstrumentCode = positionDto.getJsccInstrumentCode();
		Map<String, Map<String, Long>> hsTradingMap = new HashMap<>();
		Map<String, Map<String, Long>> asTradingMap = new HashMap<>();
		Map<String, PositionDto> novInstrumentMap = new HashMap<>();
		Map<String, Long> netMap = new HashMap<>();
		Map<String, Long> longMap = new HashMap<>();
		Map<String, Long> shortMap = new HashMap<>();
		Map<String, BpfInstrumentDto> instrumentMap = divisionInDto.bpfInstrumentDtoMap;
		AccountDto accountDto = divisionInDto.accountDto;
		CalcMode calcMode = divisionInDto.calcMode;

		// A non-zero net position is recorded as "Net" only. Otherwise the non-zero naked long and
		// short quantities are recorded separately. A flag other than H or A records nothing. For
		// example, net 0, long 3, short 2 with flag H gives hs[account] = {Long:{code:3},
		// Short:{code:2}}.
		if (0L != netPosition) {
			if ("H".equals(instrumentMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
				addPosition("Net", accountDto, jsccInstrumentCode, netPosition, netMap, hsTradingMap, hsAccountPositions);
			}
			if ("A".equals(instrumentMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
				addPosition("Net", accountDto, jsccInstrumentCode, netPosition, netMap, asTradingMap, asAccountPositions);
			}
		} else {
			if (0L != nakedLongQuantity) {
				if ("H".equals(instrumentMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
					addPosition("Long", accountDto, jsccInstrumentCode, nakedLongQuantity, longMap, hsTradingMap, hsAccountPositions);
				}
				if ("A".equals(instrumentMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
					addPosition("Long", accountDto, jsccInstrumentCode, nakedLongQuantity, longMap, asTradingMap, asAccountPositions);
				}
			}
			if (0L != nakedShortQuantity) {
				if ("H".equals(instrumentMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
					addPosition("Short", accountDto, jsccInstrumentCode, nakedShortQuantity, shortMap, hsTradingMap, hsAccountPositions);
				}
				if ("A".equals(instrumentMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
					addPosition("Short", accountDto, jsccInstrumentCode, nakedShortQuantity, shortMap, asTradingMap, asAccountPositions);
				}
			}
		}

		// NOVポジションを使う計算モードではオプション(OOF/OOP)を保持
		if (calcMode.useNovPosition() && ("OOF".equals(instrumentMap.get(jsccInstrumentCode).getContractType())
				|| "OOP".equals(instrumentMap.get(jsccInstrumentCode).getContractType()))) {
			if (novPositions.containsKey(accountDto)) {
				novPositions.get(accountDto).put(jsccInstrumentCode, positionDto);
				return;
			}
			novInstrumentMap.put(jsccInstrumentCode, positionDto);
			novPositions.put(accountDto, novInstrumentMap);
		}
	}

	/**
	 * BPFに存在する商品をコピーから除く
	 *
	 * @param instrumentPositionDtoMap
	 *            商品ポジション
	 * @param copyInstrumentPositionDtoMap
	 *            商品ポジション(コピー)
	 * @param bpfDto
	 *            BPF保持用Dto
	 */
	private static void removeBpfInstruments(Map<String, PositionDto> instrumentPositionDtoMap,
			Map<String, PositionDto> copyInstrumentPositionDtoMap, BpfDto bpfDto) {
		// Iterates one map and removes from the other, so the removal cannot disturb the
		// iteration.
		for (Map.Entry<String, PositionDto> entry : instrumentPositionDtoMap.entrySet()) {
			String fixedJsccCode = entry.getKey();
			if (bpfDto.getBpfInstrumentDtoMap().containsKey(fixedJsccCode)) {
				// BPFに存在する商品
				copyInstrumentPositionDtoMap.remove(fixedJsccCode);
			}
		}
	}

	/**
	 * 商品にマッピング
	 *
	 * @param instrumentDtoMap
	 *            商品Map
	 * @param instrumentCodeMap
	 *            商品 Key:商品情報 value:商品コード
	 * @param bpfDto
	 *            BPF保持用Dto
	 * @param accountDto
	 *            アカウント
	 * @param tmpInstrumentDtoMap
	 *            仮商品Map
	 * @param tmpInstrumentMap
	 *            仮商品Map ポジション商品
	 * @param allPositionDtoListMap
	 *            全商品ポジション
	 */
	private static void mergePositions(Map<InstrumentInfoDto, PositionDto> instrumentDtoMap,
			Map<InstrumentInfoDto, String> instrumentCodeMap,
			BpfDto bpfDto, AccountDto accountDto, Map<InstrumentInfoDto, PositionDto> tmpInstrumentDtoMap,
			Map<String, PositionDto> tmpInstrumentMap,
			Map<AccountDto, Map<String, PositionDto>> allPositionDtoListMap) {

		// ポジション登録用商品Mapにポジションデータを入れる
		for (Map.Entry<InstrumentInfoDto, PositionDto> entry : instrumentDtoMap.entrySet()) {
			// Each attribute-keyed position is given the code that the map holds for its
			// attributes. After loadBpf that is the BPF code when a type-1 record matched,
			// otherwise whatever code the map held before. Note that this sets the code on the
			// caller's PositionDto.
			String primaryKey;
			InstrumentInfoDto instrumentInfoDto = entry.getKey();
			PositionDto positionDto = instrumentDtoMap.get(instrumentInfoDto);
			positionDto.setJsccInstrumentCode(instrumentCodeMap.get(instrumentInfoDto));
			primaryKey = positionDto.getJsccInstrumentCode();

			// 紐付けデータがあれば商品ポジションに入れる
			if (allPositionDtoListMap.containsKey(accountDto)) {
				// Same account and code already present: the two positions are combined into the
				// stored one.
				if (allPositionDtoListMap.get(accountDto).containsKey(primaryKey)) {
					Map<String, PositionDto> tempPositionDtoMap = allPositionDtoListMap.get(accountDto);
					long netPosition = positionDto.getNetPosition();
					long nakedLongQuantity = positionDto.getNakedLongQuantity();
					long nakedShortQuantity = positionDto.getNakedShortQuantity();

					PositionDto sumPositionDto = tempPositionDtoMap.get(positionDto.getJsccInstrumentCode());
					if (logger.isTraceEnabled()) {
						logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
								"sumPositionDto.NetPosition: " + sumPositionDto.getNetPosition() + "; netPosition: " + netPosition,
								"sumNetPosition: 0"));
					}
					// A non-zero sum replaces net and zeroes the naked quantities; for example,
					// stored 5 plus incoming -3 gives net 2 with long and short 0.
					long sumNetPosition = sumPositionDto.getNetPosition() + netPosition;
					if (logger.isTraceEnabled()) {
						logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
								"sumNetPosition: " + sumNetPosition));
					}

					if (0 != sumNetPosition) {
						sumPositionDto.setNetPosition(sumNetPosition);
						sumPositionDto.setNakedLongQuantity(0);
						sumPositionDto.setNakedShortQuantity(0);

					} else {

						// 0クリア
						sumPositionDto.setNetPosition(0);

						// ネットが足して0になる場合についてはそれぞれを足す
						if (nakedLongQuantity > 0) {
							if (logger.isTraceEnabled()) {
								logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
										"sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity() + "; nakedLongQuantity: " + nakedLongQuantity,
										"sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity()));
							}
							sumPositionDto.setNakedLongQuantity(sumPositionDto.getNakedLongQuantity() + nakedLongQuantity);
							if (logger.isTraceEnabled()) {
								logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
										"sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity()));
							}
						}
						if (nakedShortQuantity > 0) {
							if (logger.isTraceEnabled()) {
								logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
										"sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity() + "; nakedShortQuantity: " + nakedShortQuantity,
										"sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity()));
							}
							sumPositionDto.setNakedShortQuantity(sumPositionDto.getNakedShortQuantity() + nakedShortQuantity);
							if (logger.isTraceEnabled()) {
								logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
										"sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity()));
							}
						}
					}

					// 再度セット
					allPositionDtoListMap.replace(accountDto, tempPositionDtoMap);

				} else {
					// tmpInstrumentMap is the map already stored for this account, either placed
					// by buildPositions or by the branch below on an earlier loop, so this adds
					// the position to it.
					tmpInstrumentMap.put(primaryKey, positionDto);
					allPositionDtoListMap.replace(accountDto, tmpInstrumentMap);
				}
			} else {

				tmpInstrumentMap.put(primaryKey, positionDto);
				allPositionDtoListMap.put(accountDto, tmpInstrumentMap);
			}

			// ファイルで商品コードになっているものはコピーから削除
			if (bpfDto.getBpfInstrumentDtoMap().containsKey(primaryKey)) {
				// BPFに存在する商品
				tmpInstrumentDtoMap.remove(instrumentInfoDto);
			}
		}

	}

	/**
	 * 外部提供APIへ商品情報を返却する商品情報の返却処理
	 *
	 * @param retInstrumentMap
	 *            返却用口座商品
	 * @param gmInstrumentMap
	 *            GM/BPF商品情報
	 * @return 外部提供API用Dto
	 */
	public static ApiBpfDataRetDto extractBpf(Map<String, InstrumentInfoDto> retInstrumentMap,
			Map<InstrumentInfoDto, String> gmInstrumentMap) {

		BpfDto bpfDto;
		Map<String, Double> memoryPriceMap;
		Map<String, Map<String, Long>> memoryHistoricalHsplDoubleDto;
		Map<String, Map<String, Long>> memoryStressHsplDoubleDto;
		Map<String, BpfAdjustmultiplierDto> memoryAdjustmultiplierMap;
		Map<String, Map<String, Long>> memoryAsplPnl;
		Map<String, Map<String, Double>> memoryAsplDelta;
		Map<InstrumentInfoDto, String> memoryInstrumentInfoDtoMap;

		// 外部提供BPFAPIで返却するBPFDto
		BpfDto bpfGetDto;
		// 外部提供API戻り値
		ApiBpfDataRetDto apiBpfDataRetDto;
		// 上書き前の商品Map
		Map<InstrumentInfoDto, String> afterGrantInstrumentMap = new HashMap<>(gmInstrumentMap);

		apiBpfDataRetDto = new ApiBpfDataRetDto();

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0080, "BPF"));

		// メモリに保持する情報の取り出しと返却用Dtoの空の大枠作成
		bpfDto = MemoryBuffer.getBpf();
		memoryInstrumentInfoDtoMap = MemoryBuffer.getBpfInstrumentInfoMap();
		bpfGetDto = new BpfDto();
		apiBpfDataRetDto.bpfDto = bpfGetDto;
		bpfGetDto.setBpfInstrumentDtoMap(new HashMap<>());
		bpfGetDto.setBpfPriceMap(new HashMap<>());
		bpfGetDto.setBpfHistoricalHsplDoubleMap(new HashMap<>());
		bpfGetDto.setBpfStressHsplDoubleMap(new HashMap<>());
		bpfGetDto.setBpfAdjustmultiplierDtoMap(new HashMap<>());
		bpfGetDto.setAggregationToUpperLevelAdjustMultiplierMap(new HashMap<>());
		bpfGetDto.setBpfAsplPnlDoubleMap(new HashMap<>());
		bpfGetDto.setBpfAsplDeltaDoubleMap(new HashMap<>());
		bpfGetDto.setBpfDateDto(new BpfDateDto());
		bpfGetDto.setBpfBplMap(new HashMap<>());
		bpfGetDto.setBpfSfrMap(new HashMap<>());

		// 指定された商品コードのBPF商品を取り出す
		for (Map.Entry<String, InstrumentInfoDto> entry : retInstrumentMap.entrySet()) {
			String instrumentCode = entry.getKey();
			if (bpfDto.getBpfInstrumentDtoMap().containsKey(instrumentCode)) {
				// 商品コードが取得できている場合以下処理実施
				BpfInstrumentDto bpfInstrumentDto;
				bpfInstrumentDto = bpfDto.getBpfInstrumentDtoMap().get(instrumentCode);
				// BPFの商品 インスタンス化
				apiBpfDataRetDto.bpfDto.getBpfInstrumentDtoMap().put(instrumentCode, bpfInstrumentDto);
			}
		}

		// BPFファイルに存在するものにおいての商品Mapを作成
		for (Map.Entry<InstrumentInfoDto, String> entry : gmInstrumentMap.entrySet()) {

			// InstrumentInfoDtoの配列の中に取り出したい商品があるかどうか
			InstrumentInfoDto instrumentInfoDto;
			String instrumentCode;
			instrumentInfoDto = entry.getKey();

			// BPFに存在する商品情報の場合
			if (memoryInstrumentInfoDtoMap.containsKey(instrumentInfoDto)) {

				instrumentCode = memoryInstrumentInfoDtoMap.get(instrumentInfoDto);

				// 商品コードをBPFの商品コードに上書き
				afterGrantInstrumentMap.replace(instrumentInfoDto, instrumentCode);

				// 商品コードが取得済みかどうか
				if (!apiBpfDataRetDto.bpfDto.getBpfInstrumentDtoMap().containsKey(instrumentCode)) {

					// BPFの商品 インスタンス化
					BpfInstrumentDto bpfInstrumentDto = bpfDto.getBpfInstrumentDtoMap().get(instrumentCode);
					apiBpfDataRetDto.bpfDto.getBpfInstrumentDtoMap().put(instrumentCode, bpfInstrumentDto);
				}

			}

		}
		// 返却用Dtoに対象商品のBPFのデータを入れ込む

		for (Map.Entry<String, BpfInstrumentDto> entry : bpfGetDto.getBpfInstrumentDtoMap().entrySet()) {
			String instrumentCode = entry.getKey();
			memoryPriceMap = bpfDto.getBpfPriceMap();
			memoryHistoricalHsplDoubleDto = bpfDto.getBpfHistoricalHsplDoubleMap();
			memoryStressHsplDoubleDto = bpfDto.getBpfStressHsplDoubleMap();
			memoryAdjustmultiplierMap = bpfDto.getBpfAdjustmultiplierDtoMap();
			memoryAsplPnl = bpfDto.getBpfAsplPnlDoubleMap();
			memoryAsplDelta = bpfDto.getBpfAsplDeltaDoubleMap();

			// 基準値
			if (memoryPriceMap.containsKey(instrumentCode)) {
				double price = memoryPriceMap.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfPriceMap().put(instrumentCode, price);
			}

			// HistoricalHspl
			if (memoryHistoricalHsplDoubleDto.containsKey(instrumentCode)) {
				Map<String, Long> historicalHsplDoubleDto = memoryHistoricalHsplDoubleDto.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfHistoricalHsplDoubleMap().put(instrumentCode, historicalHsplDoubleDto);
			}

			// StressHspl
			if (memoryStressHsplDoubleDto.containsKey(instrumentCode)) {
				Map<String, Long> stressHsplDoubleDto = memoryStressHsplDoubleDto.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfStressHsplDoubleMap().put(instrumentCode, stressHsplDoubleDto);
			}

			// Adjustmultiplier
			if (memoryAdjustmultiplierMap.containsKey(instrumentCode)) {
				BpfAdjustmultiplierDto bpfAdjustmultiplierDto = memoryAdjustmultiplierMap.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfAdjustmultiplierDtoMap().put(instrumentCode, bpfAdjustmultiplierDto);
			}

			// ASPL Pnl
			if (memoryAsplPnl.containsKey(instrumentCode)) {
				Map<String, Long> asplPnl = memoryAsplPnl.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfAsplPnlDoubleMap().put(instrumentCode, asplPnl);
			}

			// ASPL Delta
			if (memoryAsplDelta.containsKey(instrumentCode)) {
				Map<String, Double> asplDelta = memoryAsplDelta.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfAsplDeltaDoubleMap().put(instrumentCode, asplDelta);

			}

		}

		// 共通データ
		// BPFの日付取得
		apiBpfDataRetDto.bpfDto.setBpfDateDto(bpfDto.getBpfDateDto());
		// BPL
		apiBpfDataRetDto.bpfDto.setBpfBplMap(bpfDto.getBpfBplMap());
		// SFR
		apiBpfDataRetDto.bpfDto.setBpfSfrMap(bpfDto.getBpfSfrMap());
		// AggregationToUpperLevelAdjustMultiplierMap
		apiBpfDataRetDto.bpfDto.setAggregationToUpperLevelAdjustMultiplierMap(bpfDto.getAggregationToUpperLevelAdjustMultiplierMap());

		apiBpfDataRetDto.afterGrantInstrumentMap = afterGrantInstrumentMap;
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0081, "BPF"));
		return apiBpfDataRetDto;
	}

	/**
	 * アカウントに区分ごとのポジション数量を紐付け
	 *
	 * @param divisionTypeClass
	 *            区分 "Net" "Long" "Short"
	 * @param accountDto
	 *            アカウント
	 * @param instrumentCode
	 *            商品コード(bpf)
	 * @param useQuantity
	 *            数量
	 * @param tmpInstrumentMap
	 *            ポジション用商品Map
	 * @param tmpTradingMap
	 *            ポジション用取引Map
	 * @param accountPositions
	 *            取引商品Map
	 */
	private static void addPosition(
			String divisionTypeClass,
			AccountDto accountDto,
			String instrumentCode,
			long useQuantity,
			Map<String, Long> tmpInstrumentMap,
			Map<String, Map<String, Long>> tmpTradingMap,
			Map<AccountDto, Map<String, Map<String, Long>>> accountPositions) {
		// Three cases. If the account already has this division, the quantity is put into that
		// inner map, overwriting the same code. If the account exists without this division,
		// tmpInstrumentMap becomes the division's map. If the account is new, tmpTradingMap is
		// stored as well. Callers must pass fresh maps, or entries would be shared across
		// accounts.
		if (accountPositions.containsKey(accountDto)) {
			if (accountPositions.get(accountDto).containsKey(divisionTypeClass)) {
				accountPositions.get(accountDto).get(divisionTypeClass).put(instrumentCode, useQuantity);
			} else {
				tmpInstrumentMap.put(instrumentCode, useQuantity);
				accountPositions.get(accountDto).put(divisionTypeClass, tmpInstrumentMap);
			}
		} else {
			tmpInstrumentMap.put(instrumentCode, useQuantity);
			tmpTradingMap.put(divisionTypeClass, tmpInstrumentMap);
			accountPositions.put(accountDto, tmpTradingMap);
		}

	}

	/**
	 * 種別ごとに最新のBPFファイルのパスを返す
	 *
	 * @param path
	 *            BPFファイルのフォルダパス
	 * @return BPFファイルパスのリスト
	 */
	private static List<String> listLatestBpfFiles(String path) {

		// listFiles gives entries in no guaranteed order; each prefix group is reduced with
		// Collections.max below.
		File[] fileArray = new File(path).listFiles();
		List<String> JGBFileList = new ArrayList<>();
		List<String> IDXFileList = new ArrayList<>();
		List<String> SSOFileList = new ArrayList<>();
		List<String> COMFileList = new ArrayList<>();
		List<String> SPEFileList = new ArrayList<>();
		List<String> ODEXFileList = new ArrayList<>();
		List<String> outputFileList = new ArrayList<>();
		// Only plain files whose names start with one of the six prefixes are kept; directories
		// and other names are ignored.
		for (int i = 0; i < fileArray.length; i++) {
			if (fileArray[i].isFile()) {
				if (fileArray[i].getName().startsWith("BPF_JGB_")) {
					JGBFileList.add(fileArray[i].getAbsolutePath());
				}
				if (fileArray[i].getName().startsWith("BPF_IDX_")) {
					IDXFileList.add(fileArray[i].getAbsolutePath());
				}
				if (fileArray[i].getName().startsWith("BPF_SSO_")) {
					SSOFileList.add(fileArray[i].getAbsolutePath());
				}
				if (fileArray[i].getName().startsWith("BPF_COM_")) {
					COMFileList.add(fileArray[i].getAbsolutePath());
				}
				if (fileArray[i].getName().startsWith("BPF_SPE_")) {
					SPEFileList.add(fileArray[i].getAbsolutePath());
				}
				if (fileArray[i].getName().startsWith("BPF_ODEX_")) {
					ODEXFileList.add(fileArray[i].getAbsolutePath());
				}
			}
		}
		// The greatest absolute path by string order is picked. All paths share the folder, so
		// this is the greatest name, which is the newest file when names carry a sortable date
		// after the prefix. Output order is JGB, IDX, SSO, COM, SPE, ODEX, with empty groups
		// skipped.
		if (0 != JGBFileList.size()) {
			outputFileList.add(Collections.max(JGBFileList));
		}
		if (0 != IDXFileList.size()) {
			outputFileList.add(Collections.max(IDXFileList));
		}
		if (0 != SSOFileList.size()) {
			outputFileList.add(Collections.max(SSOFileList));
		}
		if (0 != COMFileList.size()) {
			outputFileList.add(Collections.max(COMFileList));
		}
		if (0 != SPEFileList.size()) {
			outputFileList.add(Collections.max(SPEFileList));
		}
		if (0 != ODEXFileList.size()) {
			outputFileList.add(Collections.max(ODEXFileList));
		}
		return outputFileList;
	}

	/**
	 * BPFファイル読み込み結果を格納
	 *
	 * @param retFlag
	 *            リターンフラグ
	 * @param bpfFileReadInDto
	 *            BPFファイル読み込み用IN-DTO
	 * @param bpfDto
	 *            BPF保持用Dto
	 * @param afterGrantInstrumentMap
	 *            商品コード保持用Map
	 * @param bpfFileReadoutDto
	 *            BPFファイル読み込み用Out-DTO
	 * @param messageList
	 *            メッセージ保持用List
	 * @param instrumentInfoMap
	 *            商品情報と商品コードのMap
	 */
	private static void storeResult(int retFlag, BpfFileReadInDto bpfFileReadInDto, BpfDto bpfDto,
			Map<InstrumentInfoDto, String> afterGrantInstrumentMap, BpfFileReadOutDto bpfFileReadoutDto,
			List<MessageDto> messageList, Map<InstrumentInfoDto, String> instrumentInfoMap) {

		// Channel 1 loads only the requested instruments for its caller and leaves MemoryBuffer as
		// it was. Any other channel adds the full result and the attribute-to-code map.
		if (1 != bpfFileReadInDto.channel) {
			MemoryBuffer.addBpf(bpfDto);
			MemoryBuffer.addBpfInstrumentInfoMap(instrumentInfoMap);
		}
		bpfFileReadoutDto.afterGrantInstrumentMap = afterGrantInstrumentMap;
		bpfFileReadoutDto.bpfDto = bpfDto;
		// Messages are attached only with a non-zero flag. Messages are only ever added together
		// with such a flag, so a zero flag means no message.
		bpfFileReadoutDto.checkOutDto = new CheckOutDto(retFlag, (0 == retFlag) ? null : messageList);
	}

	/**
	 * IOException対応
	 *
	 * @param ex
	 *            発生した例外
	 * @param messageList
	 *            メッセージリスト
	 * @return リターンフラグ
	 */
	private static int handleIoError(IOException ex, List<MessageDto> messageList) {
		logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0501, "BPF"));
		logger.error(ex.toString());
		// Inserted at index 0 so the I/O error comes before any format messages already collected.
		messageList.add(0, new MessageDto(MessageCode.ENUM_ERROR_E0501.value(), PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0501, "BPF")));
		return 2;
	}

	/**
	 * HSPL用
	 *
	 * @param sp
	 *            レコード
	 * @param valueByScenario
	 *            格納先Map
	 */
	private static void putHistoricalValue(String[] sp, Map<String, Long> valueByScenario) {
		// Scenario key sp[3] maps to value sp[5] as a long, with empty stored as 0. A repeated key
		// for the same instrument overwrites the earlier value. Both H and S records use this.
		if (!"".equals(sp[5])) {
			valueByScenario.put(sp[3], Long.parseLong(sp[5]));
		} else {
			valueByScenario.put(sp[3], 0L);
		}
	}

	/**
	 * 市場変動(ASPL)
	 *
	 * @param sp
	 *            レコード
	 * @param valueByScenario
	 *            格納先Map
	 */
	private static void putPnlValue(String[] sp, Map<String, Long> valueByScenario) {
		// ASPL PnL: scenario key sp[3] maps to sp[4] as a long, with empty stored as 0.
		if (!"".equals(sp[4])) {
			valueByScenario.put(sp[3], Long.parseLong(sp[4]));
		} else {
			valueByScenario.put(sp[3], 0L);
		}
	}

	/**
	 * デルタ相場変動(ASPL)
	 *
	 * @param sp
	 *            レコード
	 * @param dblMap
	 *            格納先Map
	 */
	private static void putDeltaValue(String[] sp, Map<String, Double> dblMap) {
		// ASPL delta: scenario key sp[3] maps to sp[5] as a double, with empty stored as 0.0.
		if (!"".equals(sp[5])) {
			dblMap.put(sp[3], Double.parseDouble(sp[5]));
		} else {
			dblMap.put(sp[3], 0.0);
		}
	}

	/**
	 * フォーマットチェックエラー返却
	 * @param messageList メッセージリスト
	 * @return リターンフラグ
	 */
	private static int reportFormatError(List<MessageDto> messageList) {
		int retFlag;
		retFlag = 1;
		// メッセージリストの退避処理
		messageList.add(new MessageDto(MessageCode.ENUM_ERROR_E0401, "BPF", 0));
		logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 0));
		return retFlag;
	}

}
