/*
 * Reads the newest comma-separated BPF file for each name prefix in one directory into a single
 * BpfDto. It checks each record's field count and blank fields, then reports a 0/1/2 flag and
 * messages through BpfFileReadOutDto. loadFiles drives the read: findLatestFiles picks the files,
 * each record type goes to a create* method that fills one BpfDto map, and storeResult publishes
 * the result and, outside channel 1, saves it in MemoryBuffer. Records of types 2, 3, 5 and 7 are
 * kept only for instrument codes that an earlier type 1 record registered, so read order matters.
 * calculatePositions matches account positions against a loaded BpfDto and sorts them into HS, AS
 * and NOV maps, and extractSubset cuts a per-instrument subset from the BpfDto held in
 * MemoryBuffer.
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
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the main class of part which loads BPF file.
 * BPF読み込み部を主導するクラスです。
 *
 */
public final class BpfLoader {

	/**
	 * Shared SLF4J logger for all static methods of the class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(BpfLoader.class);

	/**
	 * Private so that the eagerly built instance below is the only one.
	 */
	private BpfLoader() {
	}

	/**
	 * Created at class initialisation, so getInstance needs no locking.
	 */
	private static final BpfLoader instance = new BpfLoader();

	/**
	 * Getting the only one instance of this class.
	 * このクラスの唯一のインスタンスを取得
	 * @return  instance<br>
	 *          このクラスのインスタンス<br>
	 */
	public static BpfLoader getInstance() {
		return instance;
	}

    /**
     * startMethod(main)for VCORE-BPF.<br>
     * VCORE-BPF開始メソッド（main）
     * <ul>
     * <li>Reading the latest BPF file of each type line by line.
     * 種類ごとの最新のBPFファイルを1行ずつ読み込みます。</li>
     * <li>Invoking BlankValidator.checkBlank to check whether the input data is empty or not.
     * 入力データが空欄かどうかを判断するために、BlankValidator.checkBlankを呼び出しています。</li>
     * </ul>
     * @param inDto      BPF file reader input DTO<br>
     *                   BPFファイル読み込み入力DTO<br>
     * @param outDto     BPF file reader output DTO<br>
     *                   BPFファイル読み込み出力DTO<br>
     */
	public static void loadFiles(BpfFileReadInDto inDto, BpfFileReadOutDto outDto) {

		// Overall outcome, using the codes listed on storeResult: 0 normal, 1 input error, 2
		// system error. Record handlers copy their result in only when it is nonzero, so once the
		// flag is 1 a later clean record does not reset it to 0.
		int resultFlag = 0;

	    // Collects every validation and read message from all files; storeResult passes it on only
	    // when resultFlag is nonzero.
	    List<MessageDto> retMessageList = new ArrayList<MessageDto>();

	    // One BpfDto gathers records from all selected files, so a later file can overwrite
	    // entries an earlier file stored under the same instrument code or key.
	    BpfDto bpfDto = new BpfDto();
		bpfDto.setBpfDateDto(new BpfDateDto());
		bpfDto.setBpfInstrumentDtoMap(new HashMap<String,BpfInstrumentDto>());
		bpfDto.setBpfPriceMap(new HashMap<String,Double>());
		bpfDto.setBpfHistoricalHsplDoubleMap(new HashMap<String,Map<String,Long>>());
		bpfDto.setBpfStressHsplDoubleMap(new HashMap<String,Map<String,Long>>());
		bpfDto.setBpfBplMap(new HashMap<String,Long>());
		bpfDto.setBpfAdjustmultiplierDtoMap(new HashMap<String,BpfAdjustmultiplierDto>());
		bpfDto.setBpfSfrMap(new HashMap<String,Long>());
		bpfDto.setBpfAsplPnlDoubleMap(new HashMap<String,Map<String,Long>>());
		bpfDto.setBpfAsplDeltaDoubleMap(new HashMap<String,Map<String,Double>>());
		bpfDto.setBpfDateDtoMap(new HashMap<String, BpfDateDto>());
		Map<InstrumentInfoDto, String> duplicateInstrumentCodeAfterGrantMap = null;
		// A copy, so the BPF codes that createInstrumentData fills in under channel 1 do not touch
		// inDto.instrumentCodeNotExistMap; keys whose instrument is never found keep the caller's
		// original value.
		duplicateInstrumentCodeAfterGrantMap = new HashMap<InstrumentInfoDto, String>(inDto.instrumentCodeNotExistMap);
		// When channel is not 1, receives the InstrumentInfoDto-to-code index of every instrument
		// record; storeResult then hands it to MemoryBuffer.
		Map<InstrumentInfoDto, String> tempInstrumentCodeMap = new HashMap<InstrumentInfoDto, String>();

		CheckOutDto ckOutDto = null;
		BpfLoader.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0039, "BPF"));
	    BufferedReader br = null;
	    // True only while br holds a reader that has not been closed yet, so the finally block
	    // closes a reader left open by an exception without closing a finished one again.
	    Boolean brFlg = false;
	    // Counts 0.Date records across all files; a count of zero after the loop means the header
	    // record is missing and makes the load an input error.
	    int count = 0;

		try {
			String filePath = inDto.filePath;

			// At most six absolute paths, one per prefix, in the fixed order JGB, IDX, SSO, COM,
			// SPE, ODEX; a directory with no matching files gives an empty list, and then only the
			// missing-header error below.
			List<String> fileNameList = BpfLoader.findLatestFiles(filePath);

	    	for (int j = 0; j < fileNameList.size(); j++) {
	    		String fileName = fileNameList.get(j);

	    		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0080, "BPF", fileName));

	    		// FileReader decodes with the platform default charset, so the files must be
	    		// encoded in that charset.
	    		br = new BufferedReader(new FileReader(new File(fileName)));

	    		brFlg = true;

	    		String line = br.readLine();

	    		while(line != null){

	    			// Empty lines and lines starting with # are skipped and count as no record.
	    			if(!line.isEmpty() && !line.startsWith("#")) {

		    			// A limit of -1 keeps trailing empty fields, so the length checks also
		    			// count blank trailing columns: "2,x,CODE," splits into 4 elements, not 3.
		    			String[] outStringArray = line.split(",", -1);
		    			int outStringLength = outStringArray.length;

				    	// -----------------------------------------------------------
				    	// Determine record type and read the record
				    	// レコード区分を判定し、レコードを読み込む
				    	// -----------------------------------------------------------
				    	if ("0".equals(outStringArray[0])) {
				    		// Counted before the length check, so a date record with the wrong
				    		// field count still passes the missing-header test while raising its
				    		// own error.
				    		count++;
				    		// -----------------------------------------------------------
					    	// 0.Date read
					    	// 0.Date読み込み
				    		// -----------------------------------------------------------
				    		if (4 ==  outStringLength) {

				    			// Check if the input data is blank（空欄チェックを実施します）
				    			ckOutDto = checkBlankFlg(outStringArray);

							    // A blank field makes the load an input error but does not stop
							    // the record from being stored.
							    if (0 != ckOutDto.getRetFlag()) {
							    	resultFlag = ckOutDto.getRetFlag();
							    	retMessageList.addAll(ckOutDto.getMessageList());
							    }


								// -----------------------------------------------------------
								//  Set 0.Date into data transfer object
							    //  0.Dateを入力データ転送用オブジェクトにセットします
								// -----------------------------------------------------------
								BpfDateDto bpfDateDto = new BpfDateDto();
								bpfDateDto.setDate(outStringArray[2]);
								bpfDateDto.setFileType(outStringArray[3]);

								// The held date is replaced when it is empty or null, or when the
								// new date compares greater or equal. Across files the BpfDto
								// therefore keeps the greatest date string. compareTo is
								// lexicographic, so this matches chronological order only when
								// every file uses the same fixed-width date format.
								String bpfDateDtoDate = bpfDto.getBpfDateDto().getDate();

								if(("".equals(bpfDateDtoDate)) || (bpfDateDtoDate == null) || (bpfDateDto.getDate().compareTo(bpfDateDtoDate) >= 0) ){
									bpfDto.setBpfDateDto(bpfDateDto);
								}



								// -----------------------------------------------------------
								//  Set 0.Date into dateMap
								//  0.Dateをbpfのmapにセット
								// -----------------------------------------------------------
								BpfDateDto fileDateDto = new BpfDateDto();
								// Keyed by the first two underscore-separated parts of the file
								// name, so a file named BPF_IDX_x.csv is stored under BPF_IDX.
								// Every selected name starts with such a prefix, so the split
								// yields at least two parts. Two date records in one file leave
								// only the last.
								String[] splitFileName = new File(fileName).getName().split("_");
								fileDateDto.setDate(outStringArray[2]);
								fileDateDto.setFileType(outStringArray[3]);
								bpfDto.getBpfDateDtoMap().put(splitFileName[0] + "_" + splitFileName[1], fileDateDto);

				    		} else {
				    			// Wrong field count for a date record: nothing from it is stored,
				    			// the load becomes an input error, and record type 0 is passed as
				    			// the message parameter.
				    			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 0));
				    			resultFlag = 1;
				    			MessageDto messageDto = new MessageDto();
				    			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
				    			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, "BPF", 0));
				    			retMessageList.add(messageDto);
				    		}
				    	} else if ("1".equals(outStringArray[0])) {
				    		// -----------------------------------------------------------
					    	// 1.Instrument read
					    	// 1.Instrument読み込み
					    	// -----------------------------------------------------------
				    		int retFlg = createInstrumentData(outStringArray, bpfDto, outStringLength, inDto, duplicateInstrumentCodeAfterGrantMap, retMessageList, tempInstrumentCodeMap);
				    		if(0 !=  retFlg){
				    			resultFlag = retFlg;
				    		}

				    	} else if ("2".equals(outStringArray[0])) {
				    		// -----------------------------------------------------------
					    	// 2.Underlying read
					    	// 2.Underlying読み込み
					    	// -----------------------------------------------------------
				    		int retFlg = createPriceData(outStringArray, bpfDto, outStringLength, retMessageList, resultFlag);
				    		if(0 !=  retFlg){
				    			resultFlag = retFlg;
				    		}

				    	} else if ("3".equals(outStringArray[0])) {
				    		// -----------------------------------------------------------
					    	//  3.HPrice_SPrice read
					    	//  3.H/S価格読み込み
					    	// -----------------------------------------------------------
				    		int retFlg = createHistoricalStressData(outStringArray, bpfDto, outStringLength, retMessageList, resultFlag);
				    		if(0 !=  retFlg){
				    			resultFlag = retFlg;
				    		}

				    	} else if ("4".equals(outStringArray[0])) {
				    		// -----------------------------------------------------------
					    	//  4.BPL read
					    	//  4.BPL読み込み
					    	// -----------------------------------------------------------
				    		int retFlg = createBPLData(outStringArray, bpfDto, outStringLength, retMessageList, resultFlag);
				    		if(0 !=  retFlg){
				    			resultFlag = retFlg;
				    		}

				    	} else if ("5".equals(outStringArray[0])) {
				    		// -----------------------------------------------------------
					    	//  5.AdjustMultiplier read
					    	//  5.調整乗数読み込み
					    	// -----------------------------------------------------------
				    		int retFlg = createAdjustmultiplierData(outStringArray, bpfDto, outStringLength, retMessageList, resultFlag);
				    		if(0 !=  retFlg){
				    			resultFlag = retFlg;
				    		}

				    	} else if ("6".equals(outStringArray[0])) {
				    		// -----------------------------------------------------------
					    	//  6.SFR read
					    	//  6.SFR読み込み
					    	// -----------------------------------------------------------
				    		int retFlg = createSFRData(outStringArray, bpfDto, outStringLength, retMessageList, resultFlag);
				    		if(0 !=  retFlg){
				    			resultFlag = retFlg;
				    		}

				    	} else if ("7".equals(outStringArray[0])){
				    		// -----------------------------------------------------------
					    	//  7.ASPL read
					    	//  7.ASPL読み込み
					    	// -----------------------------------------------------------
				    		int retFlg = createASPLData(outStringArray, bpfDto, outStringLength, retMessageList, resultFlag);
				    		if(0 !=  retFlg){
				    			resultFlag = retFlg;
				    		}

				    	} else {
				    		// -----------------------------------------------------------
					    	// 	Outside of range error
					    	// 	範囲外エラーログ
				    		// -----------------------------------------------------------
				    		resultFlag = 1;
				    		MessageDto messageDto = new MessageDto();
			    			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1096));
			    			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1096.value());
			    			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1096));
			    			retMessageList.add(messageDto);
				    	}

	    			}

			    	line = br.readLine();

	    		}

		    	// Closed before the next file is opened. brFlg is cleared only after close
		    	// succeeds, so if close throws, the finally block tries to close the same reader
		    	// again.
		    	br.close();
			    brFlg = false;
	    	}

	    	// Replaces any earlier flag with 1 when no date record was found in any file.
	    	if (0 >= count) {
    			resultFlag = BpfLoader.reportMissingHeader(retMessageList);
	    	}


		} catch (IOException e) {
			// A read failure skips the rest of the files. The message goes to the front of the
			// list, and the flag becomes 2, replacing an earlier input-error 1.
			BpfLoader.logReadError(e, retMessageList);
			resultFlag = 2;

		} finally{
		// This nested finally runs storeResult even when an unchecked exception escapes the loop,
		// such as a NumberFormatException from a non-numeric field. outDto and MemoryBuffer are
		// filled before that exception propagates.
		try {
		// BufferedReader Close処理
		if(brFlg){
			br.close();
		}

		} catch (IOException e) {
			// A failing close also gives flag 2, with its message placed at the front of the list.
			resultFlag = BpfLoader.logReadError(e, retMessageList);
		} finally {
		// DTO格納
		BpfLoader.storeResult(resultFlag, inDto, bpfDto, duplicateInstrumentCodeAfterGrantMap, outDto, retMessageList, tempInstrumentCodeMap);

			}
		}

		BpfLoader.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0040, "BPF"));
	}


	/**
	 * Stores the 13-field instrument record in bpfDto's instrument map under its code in field 2,
	 * replacing any earlier record with that code. Returns a one-entry map from an
	 * InstrumentInfoDto key to that code. The key holds only fields 4 to 9 (product code, contract
	 * type, put/call, contract period, underlying period and strike), so lookups with it rely on
	 * InstrumentInfoDto's equals and hashCode over those values.
	 */
	private static Map<InstrumentInfoDto, String> buildInstrumentIndex(String[] outStringArray, BpfDto bpfDto) {
		// -----------------------------------------------------------
		// Set 1.Instrument into data transfer object
		// 1.Instrumentを入力データ転送用BPF用オブジェクトにセットします
		// -----------------------------------------------------------
		BpfInstrumentDto bpfInstrumentDto = new BpfInstrumentDto();
		InstrumentInfoDto bpfInstrumentInfoDto = new InstrumentInfoDto();
		Map<InstrumentInfoDto, String> map = new HashMap<InstrumentInfoDto, String>();

		bpfInstrumentDto.setInstrumentCode(outStringArray[2]);
		bpfInstrumentDto.setProductGroupCode(outStringArray[3]);
		bpfInstrumentDto.setProductCode(outStringArray[4]);
		bpfInstrumentDto.setContractType(outStringArray[5]);
		bpfInstrumentDto.setPutCallType(outStringArray[6]);
		bpfInstrumentDto.setContractPeriodCode(outStringArray[7]);
		bpfInstrumentDto.setUnderlyingPeriodCode(outStringArray[8]);
		bpfInstrumentDto.setStrikePrice(outStringArray[9]);
		bpfInstrumentDto.setContractSize(outStringArray[10]);
		bpfInstrumentDto.setAggregationGroup(outStringArray[11]);
		bpfInstrumentDto.setCalculationMethodFlag(outStringArray[12]);

		bpfDto.getBpfInstrumentDtoMap().put(outStringArray[2], bpfInstrumentDto);

		// productType is filled from the contract type field, so one value appears as contractType
		// in BpfInstrumentDto and as productType here.
		bpfInstrumentInfoDto.productCode = outStringArray[4];
		bpfInstrumentInfoDto.productType = outStringArray[5];
		bpfInstrumentInfoDto.putCallIndicator = outStringArray[6];
		bpfInstrumentInfoDto.contractPeriodCode = outStringArray[7];
		bpfInstrumentInfoDto.underlyingPeriodCode = outStringArray[8];
		bpfInstrumentInfoDto.strike = outStringArray[9];

		// ---------------------------------------------------------------
		// Add instrument information to BPF instrument information Map<>
		// instrument information is read from BPF.
		// ---------------------------------------------------------------
		map.put(bpfInstrumentInfoDto, outStringArray[2]);
		return map;
	}

	/**
	 * Checks and registers one 1.Instrument record and returns 0 or the flag from the blank check.
	 * Outside channel 1, every record with the right field count is registered and indexed into
	 * tempInstrumentCodeMap. In channel 1 a record is registered only when it matches an entry of
	 * inDto.instrumentCodeNotExistMap by attributes, or of inDto.instrumentCodeExistMap by code.
	 * Price and scenario records for unmatched codes are then skipped.
	 */
	private static int createInstrumentData(String[] outStringArray, BpfDto bpfDto, int outStringLength, BpfFileReadInDto inDto, Map<InstrumentInfoDto, String> duplicateInstrumentCodeAfterGrantMap, List<MessageDto> messageList, Map<InstrumentInfoDto, String> tempInstrumentCodeMap){
		int retFlg = 0;

		// Declare data transfer object
		// データ転送用オブジェクトを宣言します
		MessageDto messageDto = new MessageDto();

		// Thirteen fields are expected, the type plus fields 1 to 12; with a wrong count nothing
		// is stored.
		if(13 != outStringLength){
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 1));
			retFlg = 1;
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, "BPF", 1));
			messageList.add(messageDto);
		} else {

			// -----------------------------------------------------------
			// Check if the input data is blank
			// 空欄チェックを実施します
			// -----------------------------------------------------------
			CheckOutDto ckOutDto = checkInstrumentBlankFlg(outStringArray);

			if (0 != ckOutDto.getRetFlag()) {
				retFlg = ckOutDto.getRetFlag();
				messageList.addAll(ckOutDto.getMessageList());
			}

			// Any channel value other than 1 takes the full-load path.
			if (1 != inDto.channel) {


				// A later record with the same attribute key overwrites the earlier code in
				// tempInstrumentCodeMap.
				tempInstrumentCodeMap.putAll(buildInstrumentIndex(outStringArray, bpfDto));
			} else {

				// -----------------------------------------------------------
				// Set 1.Instrument into data transfer object
				// 1.Instrumentを入力データ転送用BPF用オブジェクトにセットします
				// -----------------------------------------------------------
				BpfInstrumentDto bpfInstrumentDto = new BpfInstrumentDto();
				// Built here only to form the lookup key below; buildInstrumentIndex does the
				// actual registration.
				bpfInstrumentDto.setInstrumentCode(outStringArray[2]);
				bpfInstrumentDto.setProductGroupCode(outStringArray[3]);
				bpfInstrumentDto.setProductCode(outStringArray[4]);
				bpfInstrumentDto.setContractType(outStringArray[5]);
				bpfInstrumentDto.setPutCallType(outStringArray[6]);
				bpfInstrumentDto.setContractPeriodCode(outStringArray[7]);
				bpfInstrumentDto.setUnderlyingPeriodCode(outStringArray[8]);
				bpfInstrumentDto.setStrikePrice(outStringArray[9]);
				bpfInstrumentDto.setContractSize(outStringArray[10]);
				bpfInstrumentDto.setAggregationGroup(outStringArray[11]);
				bpfInstrumentDto.setCalculationMethodFlag(outStringArray[12]);

				boolean isDuplicatingInstSet = false;

				// -----------------------------------------------------------
				// Check if the instrument data input is duplicate
				// -----------------------------------------------------------
				InstrumentInfoDto bpfInstrumentInfoDto = new InstrumentInfoDto();
				bpfInstrumentInfoDto.productCode  = bpfInstrumentDto.getProductCode();
				bpfInstrumentInfoDto.productType = bpfInstrumentDto.getContractType();
				bpfInstrumentInfoDto.putCallIndicator = bpfInstrumentDto.getPutCallType();
				bpfInstrumentInfoDto.contractPeriodCode = bpfInstrumentDto.getContractPeriodCode();
				bpfInstrumentInfoDto.underlyingPeriodCode = bpfInstrumentDto.getUnderlyingPeriodCode();
				bpfInstrumentInfoDto.strike = bpfInstrumentDto.getStrikePrice();
				// A matching instrument gets the instrument code from the BPF
				if (duplicateInstrumentCodeAfterGrantMap.containsKey(bpfInstrumentInfoDto)) {
					duplicateInstrumentCodeAfterGrantMap.replace(bpfInstrumentInfoDto, bpfInstrumentDto.getInstrumentCode());

					isDuplicatingInstSet = true;
				}
				if (!isDuplicatingInstSet) {
					// Failing an attribute match, a code the caller already knows also qualifies
					// the record.
					if (inDto.instrumentCodeExistMap.containsKey(bpfInstrumentDto.getInstrumentCode())) {
						isDuplicatingInstSet = true;
					}
				}
				if (isDuplicatingInstSet) {

					// Called for its write into bpfDto's instrument map; the returned index is not
					// kept on this path.
					buildInstrumentIndex(outStringArray, bpfDto);
				}
			}
		}

		return retFlg;
	}


	/**
	 * Stores one 2.Underlying record, with field 2 as the instrument code and field 3 parsed as a
	 * double price; a blank price is stored as 0.0. The flag starts from the caller's resultFlag,
	 * so it comes back unchanged when the record has no blank fields.
	 */
	private static int createPriceData(String[] outStringArray, BpfDto bpfDto,
			int outStringLength, List<MessageDto> messageList, int resultFlag) {
		int retFlg = resultFlag;

		// Declare data transfer object
		// データ転送用オブジェクトを宣言します
		MessageDto messageDto = new MessageDto();

		// Four fields are expected; on a mismatch the flag becomes 1 and nothing is stored.
		if (4 != outStringLength) {
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 2));
			retFlg = 1;
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, "BPF", 2));
			messageList.add(messageDto);
		} else {

			// -----------------------------------------------------------
			// Check if the input data is blank
			// 空欄チェックを実施します
			// -----------------------------------------------------------
			CheckOutDto ckOutDto = checkPriceBlankFlg(outStringArray);

			if (0 != ckOutDto.getRetFlag()) {
				retFlg = ckOutDto.getRetFlag();
				messageList.addAll(ckOutDto.getMessageList());
			}

			// -----------------------------------------------------------
			// Set 2.Underlying into data transfer object
			// 2.Underlyingを入力データ転送用BPF用オブジェクトにセットします
			// -----------------------------------------------------------
			if (bpfDto.getBpfInstrumentDtoMap().containsKey(outStringArray[2])) {
				if(!"".equals(outStringArray[3])){
					bpfDto.getBpfPriceMap().put(outStringArray[2], Double.parseDouble(outStringArray[3]));
				} else {
					bpfDto.getBpfPriceMap().put(outStringArray[2], 0.0);
				}
			}
		}
		return retFlg;
	}


	/**
	 * Stores one 6-field record 3 into the historical or the stress map, chosen by field 4: "H" or
	 * "S". Each instrument code maps to an inner map from field 3 to the long in field 5.
	 * Successive records for one code add entries, and a repeated field 3 value overwrites the
	 * earlier one. Any other value in field 4 passes the checks but stores nothing.
	 */
	private static int createHistoricalStressData(String[] outStringArray, BpfDto bpfDto,
			int outStringLength, List<MessageDto> messageList, int resultFlag) {
		int retFlg = resultFlag;

		// Declare data transfer object
		// データ転送用オブジェクトを宣言します
		MessageDto messageDto = new MessageDto();

		if (6 != outStringLength) {
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 3));
			retFlg = 1;
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, "BPF", 3));
			messageList.add(messageDto);
		} else {

			// -----------------------------------------------------------
			// Check if the input data is blank
			// 空欄チェックを実施します
			// -----------------------------------------------------------
			CheckOutDto ckOutDto = checkHsplBlankFlg(outStringArray);

			if (0 != ckOutDto.getRetFlag()) {
				retFlg = ckOutDto.getRetFlag();
				messageList.addAll(ckOutDto.getMessageList());
			}

			// -----------------------------------------------------------
			// Set 3.HPrice_SPrice into data transfer object
			// 3.H/S価格を入力データ転送用BPF用オブジェクトにセットします
			// -----------------------------------------------------------
			Map<String, Long> bpfMap = new HashMap<String, Long>();
			if (bpfDto.getBpfInstrumentDtoMap().containsKey(outStringArray[2])) {

				// Example: "3,x,C1,k1,H,10" then "3,x,C1,k2,H," leave C1 mapped to {k1=10, k2=0},
				// and the second record also raises a blank-field error.
				if (outStringArray[4].equals("H")) {
					if (!bpfDto.getBpfHistoricalHsplDoubleMap().containsKey(outStringArray[2])) {
						putHistoricalValue(outStringArray, bpfMap);
						bpfDto.getBpfHistoricalHsplDoubleMap().put(outStringArray[2], bpfMap);
					} else {
						bpfMap = bpfDto.getBpfHistoricalHsplDoubleMap().get(outStringArray[2]);
						putHistoricalValue(outStringArray, bpfMap);
					}
				}

				if (outStringArray[4].equals("S")) {
					if (!bpfDto.getBpfStressHsplDoubleMap().containsKey(outStringArray[2])) {
						putHistoricalValue(
								outStringArray, bpfMap);
						bpfDto.getBpfStressHsplDoubleMap().put(outStringArray[2], bpfMap);
					} else {
						putHistoricalValue(outStringArray, (bpfDto
								.getBpfStressHsplDoubleMap().get(outStringArray[2])));

					}
				}
			}
		}
		return retFlg;
	}


	/**
	 * Stores one 5-field 4.BPL record in the BPL map, with field 3 as key and field 4 parsed as a
	 * long; a blank value gives 0. A later record with the same key replaces the value. No
	 * instrument check applies, so the key is not tied to the instrument map.
	 */
	private static int createBPLData(String[] outStringArray, BpfDto bpfDto, int outStringLength, List<MessageDto> messageList, int resultFlag){
		int retFlg = resultFlag;

		// Declare data transfer object
		// データ転送用オブジェクトを宣言します
		MessageDto messageDto = new MessageDto();

		// Five fields are expected: the type plus fields 1 to 4.
		if (5 != outStringLength) {
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 4));
			retFlg = 1;
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, "BPF", 4));
			messageList.add(messageDto);
		} else {

			// -----------------------------------------------------------
			// Check if the input data is blank
			// 空欄チェックを実施します
			// -----------------------------------------------------------
			CheckOutDto ckOutDto = checkBplBlankFlg(outStringArray);

			if(0 != ckOutDto.getRetFlag()){
				retFlg = ckOutDto.getRetFlag();
				messageList.addAll(ckOutDto.getMessageList());
			}

			// -----------------------------------------------------------
			// Set 4.BPL into data transfer object
			// 4.BPLを入力データ転送用BPF用オブジェクトにセットします
			// -----------------------------------------------------------
			if (!"".equals(outStringArray[4])) {
				bpfDto.getBpfBplMap().put(
						outStringArray[3],
						Long.parseLong(outStringArray[4]));
			} else {
				bpfDto.getBpfBplMap().put(
						outStringArray[3], 0L);
			}
		}
		return retFlg;
	}


	/**
	 * Stores one 13-field 5.AdjustMultiplier record for a registered instrument. The five
	 * aggregation groups come from fields 3, 5, 7, 9 and 11, and each multiplier from the field
	 * right after its group: 4, 6, 8, 10 and 12. Only fields 1 to 4 are blank-checked, so empty
	 * group or multiplier fields for levels 2 to 5 pass without a message.
	 */
	private static int createAdjustmultiplierData(String[] outStringArray, BpfDto bpfDto, int outStringLength, List<MessageDto> messageList, int resultFlag){
		int retFlg = resultFlag;

		// Declare data transfer object
		// データ転送用オブジェクトを宣言します
		MessageDto messageDto = new MessageDto();

		if (13 != outStringLength) {
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 5));
			retFlg = 1;
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, "BPF", 5));
			messageList.add(messageDto);
		} else {

			// -----------------------------------------------------------
			// Check if the input data is blank
			// 空欄チェックを実施します
			// -----------------------------------------------------------
			CheckOutDto ckOutDto = checkAdjustBlankFlg(outStringArray);

			if (0 != ckOutDto.getRetFlag()) {
				retFlg = ckOutDto.getRetFlag();
				messageList.addAll(ckOutDto.getMessageList());
			}

			// -----------------------------------------------------------
			// Set 5.AdjustMultiplier into data transfer object
			// 5.調整乗数を入力データ転送用BPF用オブジェクトにセットします
			// -----------------------------------------------------------
			BpfAdjustmultiplierDto bpfAdjustmultiplierDto = new BpfAdjustmultiplierDto();

			if (bpfDto.getBpfInstrumentDtoMap().containsKey(outStringArray[2])) {

				bpfAdjustmultiplierDto.setInstrumentCode(outStringArray[2]);
				bpfAdjustmultiplierDto
						.setLevel1AggregationGroup(outStringArray[3]);
				bpfAdjustmultiplierDto
						.setLevel2AggregationGroup(outStringArray[5]);
				bpfAdjustmultiplierDto
						.setLevel3AggregationGroup(outStringArray[7]);
				bpfAdjustmultiplierDto
						.setLevel4AggregationGroup(outStringArray[9]);
				bpfAdjustmultiplierDto
						.setLevel5AggregationGroup(outStringArray[11]);

				// For a blank multiplier the setter is not called, so that level keeps the
				// BpfAdjustmultiplierDto default instead of an explicit 0.
				if(!"".equals(outStringArray[4])){
					bpfAdjustmultiplierDto
							.setLevel1AdjustmentMultiplier(Double
									.parseDouble(outStringArray[4]));
				}

				if(!"".equals(outStringArray[6])){
					bpfAdjustmultiplierDto
							.setLevel2AdjustmentMultiplier(Double
									.parseDouble(outStringArray[6]));
				}

				if(!"".equals(outStringArray[8])){
					bpfAdjustmultiplierDto
							.setLevel3AdjustmentMultiplier(Double
									.parseDouble(outStringArray[8]));
				}

				if(!"".equals(outStringArray[10])){
					bpfAdjustmultiplierDto
							.setLevel4AdjustmentMultiplier(Double
									.parseDouble(outStringArray[10]));
				}

				if(!"".equals(outStringArray[12])){
					bpfAdjustmultiplierDto
							.setLevel5AdjustmentMultiplier(Double
									.parseDouble(outStringArray[12]));
				}

				// A later record for the same code replaces the whole DTO, not single levels.
				bpfDto.getBpfAdjustmultiplierDtoMap().put(outStringArray[2], bpfAdjustmultiplierDto);
			}
		}
		return retFlg;
	}


	/**
	 * Stores one 4-field 6.SFR record in the SFR map, with field 2 as key and field 3 as a long
	 * stored as 0 when blank. Like BPL, it is not checked against the instrument map.
	 */
	private static int createSFRData(String[] outStringArray, BpfDto bpfDto,
            int outStringLength, List<MessageDto> messageList, int resultFlag){
		int retFlg = resultFlag;

		// Declare data transfer object
		// データ転送用オブジェクトを宣言します
		MessageDto messageDto = new MessageDto();

		if (4 != outStringLength) {
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 6));
			retFlg = 1;
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, "BPF", 6));
			messageList.add(messageDto);
		} else {

			// -----------------------------------------------------------
			// Check if the input data is blank
			// 空欄チェックを実施します
			// -----------------------------------------------------------
			CheckOutDto ckOutDto = checkSfrBlankFlg(outStringArray);

			if (0 != ckOutDto.getRetFlag()) {
				retFlg = ckOutDto.getRetFlag();
				messageList.addAll(ckOutDto.getMessageList());
			}

			// -----------------------------------------------------------
			// Set 6.SFR into data transfer object
			// 6.SFRを入力データ転送用BPF用オブジェクトにセットします
			// -----------------------------------------------------------
			if(!"".equals(outStringArray[3])){
				bpfDto.getBpfSfrMap().put(
						outStringArray[2],
						Long.parseLong(outStringArray[3]));
			} else {
				bpfDto.getBpfSfrMap().put(
						outStringArray[2],0L);
			}
		}
		return retFlg;

	}

	/**
	 * Stores one 6-field 7.ASPL record for a registered instrument into two parallel maps, keyed
	 * by instrument code and then by field 3. The P&L map takes field 4 as a long and the delta
	 * map takes field 5 as a double, and each stores 0 when blank.
	 */
	private static int createASPLData(String[] outStringArray, BpfDto bpfDto,
            int outStringLength, List<MessageDto> messageList, int resultFlag){
		int retFlg = resultFlag;

		// Declare data transfer object
		// データ転送用オブジェクトを宣言します
		MessageDto messageDto = new MessageDto();

		if (6 != outStringLength) {
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 7));
			retFlg = 1;
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, "BPF", 7));
			messageList.add(messageDto);
		} else {

			// -----------------------------------------------------------
			// Check if the input data is blank
			// 空欄チェックを実施します
			// -----------------------------------------------------------
			CheckOutDto ckOutDto = checkAsplBlankFlg(outStringArray);

			if (0 != ckOutDto.getRetFlag()) {
				retFlg = ckOutDto.getRetFlag();
				messageList.addAll(ckOutDto.getMessageList());
			}

			// -----------------------------------------------------------
			// Set 7.ASPL into data transfer object
			// 7.ASPLを入力データ転送用ASPL用オブジェクトにセットします
			// -----------------------------------------------------------
			Map<String, Long> asplPnlMap = new HashMap<String, Long>();
			Map<String, Double> asplDeltaMap = new HashMap<String, Double>();
			if (bpfDto.getBpfInstrumentDtoMap().containsKey(outStringArray[2])){
					// Example: "7,x,C1,s1,-20,0.5" gives C1 → {s1=-20} in the P&L map and C1 →
					// {s1=0.5} in the delta map.
					if (!bpfDto.getBpfAsplDeltaDoubleMap().containsKey(outStringArray[2])) {
						putDeltaValue(outStringArray, asplDeltaMap);
						bpfDto.getBpfAsplDeltaDoubleMap().put(outStringArray[2], asplDeltaMap);
					} else {
						putDeltaValue(outStringArray,
								(bpfDto.getBpfAsplDeltaDoubleMap().get(outStringArray[2])));
					}
					if (!bpfDto.getBpfAsplPnlDoubleMap().containsKey(outStringArray[2])) {
						putPnlValue(
								outStringArray, asplPnlMap);
						bpfDto.getBpfAsplPnlDoubleMap().put(outStringArray[2], asplPnlMap);
					} else {
						putPnlValue(outStringArray, (bpfDto
								.getBpfAsplPnlDoubleMap().get(outStringArray[2])));
					}
			}
		}
		return retFlg;

	}


	/**
	 * Matches each account's positions against bpfDto and passes the matched ones to division.
	 * Positions keyed by instrument code are taken as they are. Positions keyed by
	 * InstrumentInfoDto are resolved to a code through bpfInstrumentInfoMap and merged in by
	 * sumPositions. Per account, copyPositionDtoMap keeps only positions whose code is absent from
	 * the BPF instrument map, and positionDtoListMap holds all positions by code.
	 */
	public static CalcPositionDto calculatePositions(BpfDto bpfDto, Map<AccountDto, InstrumentPositionDto> inputDto, Map<InstrumentInfoDto, String> bpfInstrumentInfoMap, int calcMode) {
		CalcPositionDto outputDto = new CalcPositionDto();
		Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap = new HashMap<AccountDto, InstrumentPositionDto>();
		Map<AccountDto, Map<String, PositionDto>> positionDtoMap = new HashMap<AccountDto, Map<String, PositionDto>>();
		// One DivisionInDto is reused for every division call; its fields are overwritten before
		// each call and read at once.
		DivisionInDto divisionInDto = new DivisionInDto();

		Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoMap = new HashMap<AccountDto, Map<String, Map<String, Long>>>();
		Map<AccountDto, Map<String, Map<String, Long>>> aSPositionDtoMap = new HashMap<AccountDto, Map<String, Map<String, Long>>>();
		Map<AccountDto, Map<String, PositionDto>> novPositionDtoMap = new HashMap<AccountDto, Map<String, PositionDto>>();

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0043, "BPF"));

		for (Map.Entry<AccountDto, InstrumentPositionDto> positionMap : inputDto.entrySet()) {
			// Default for accounts with no code-keyed map; sumPositions then fills this empty map
			// and stores it.
			Map<String, PositionDto> temporaryPositionDto = new HashMap<String, PositionDto>();

			InstrumentPositionDto copyOutputDto = new InstrumentPositionDto();
			copyOutputDto.instrumentMap = new HashMap<String, PositionDto>();
			copyOutputDto.instrumentDtoMap = new HashMap<InstrumentInfoDto, PositionDto>();

			AccountDto accountDto = positionMap.getKey();
			// Same value as positionMap.getValue().
			InstrumentPositionDto list = inputDto.get(accountDto);
			if (list.instrumentMap != null) {
				// Refers to the caller's own instrumentMap, not a copy, so the merges sumPositions
				// makes below change the caller's map and its PositionDto objects.
				temporaryPositionDto = list.instrumentMap;
				positionDtoMap.put(accountDto, temporaryPositionDto);
				// The copy starts with every position and then loses the ones known to the BPF,
				// leaving only the unmatched ones.
				Map<String, PositionDto> unmatchedPositionMap = new HashMap<String, PositionDto>(temporaryPositionDto);
				copyOutputDto.instrumentMap = unmatchedPositionMap;
				copyPositionDtoMap.put(accountDto, copyOutputDto);
				removeKnownInstruments(temporaryPositionDto, unmatchedPositionMap, bpfDto);

			}
			if (list.instrumentDtoMap != null) {
				Map<InstrumentInfoDto, PositionDto> instrumentDtoPositionMap = list.instrumentDtoMap;
				Map<InstrumentInfoDto, PositionDto> unmatchedPositionMap = new HashMap<InstrumentInfoDto, PositionDto>(instrumentDtoPositionMap);
				copyOutputDto.instrumentDtoMap = unmatchedPositionMap;
				// When both maps exist, the same copyOutputDto is put again, so it carries both
				// unmatched maps.
				copyPositionDtoMap.put(accountDto, copyOutputDto);
				// Runs after the code-keyed map is stored, so attribute-keyed positions for the
				// same code are added onto the existing ones.
				sumPositions(instrumentDtoPositionMap, bpfInstrumentInfoMap, bpfDto, accountDto, unmatchedPositionMap, temporaryPositionDto, positionDtoMap);
			}
		}


		Map<String, BpfInstrumentDto> bpfMap = bpfDto.getBpfInstrumentDtoMap();
		// Only positions whose code is in the BPF instrument map reach division; the rest appear
		// only in positionDtoMap and copyPositionDtoMap.
		for (Entry<AccountDto, Map<String, PositionDto>> e : positionDtoMap.entrySet()) {
			AccountDto temporaryAccount = e.getKey();
			Map<String, PositionDto> temporaryHashMap = positionDtoMap.get(temporaryAccount);
			for (Entry<String, PositionDto> tr : temporaryHashMap.entrySet()) {
				String temporaryString = tr.getKey();
				PositionDto temporaryPositionDto = temporaryHashMap.get(temporaryString);

				if (bpfMap.containsKey(temporaryString)) {

					divisionInDto.positionDto = temporaryPositionDto;
					divisionInDto.bpfInstrumentDtoMap = bpfMap;
					divisionInDto.accountDto = temporaryAccount;
					// The int calcMode is turned into the enum for DivisionInDto and back into an
					// int inside division.
					divisionInDto.calcMode = CalcMode.getByValue(calcMode);

					division(divisionInDto, hsPositionDtoMap, aSPositionDtoMap, novPositionDtoMap);
				}
			}
		}


		// positionDtoListMap holds the caller's code-keyed maps and PositionDto objects
		// themselves, so later changes through the result affect the input.
		outputDto.hsPositionDtoListMap = hsPositionDtoMap;
		outputDto.asPositionDtoListMap = aSPositionDtoMap;
		outputDto.novPositionDtoListMap = novPositionDtoMap;
		outputDto.positionDtoListMap = positionDtoMap;
		outputDto.copyPositionDtoMap = copyPositionDtoMap;
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0044, "BPF"));

		return outputDto;
	}


	/**
	 * Sorts a position into the HS or AS position map by its calculation method flag,
	 * and into the NOV position map for option contracts (OOF/OOP) in calcMode 0 or 3.
	 */
	private static void division(DivisionInDto divisionInDto,
			Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoMap,
			Map<AccountDto, Map<String, Map<String, Long>>> aSPositionDtoMap,
			Map<AccountDto, Map<String, PositionDto>> novPositionDtoMap) {
		PositionDto positionDto = divisionInDto.positionDto;
		long netPosition = positionDto.getNetPosition();
		long nakedLongQuantity = positionDto.getNakedLongQuantity();
		long nakedShortQuantity = positionDto.getNakedShortQuantity();
		String jsccInstrumentCode = positionDto.getJsccInstrumentCode();
		// New maps on each call; addPosition uses them only when the account or the quantity kind
		// has no entry yet, and otherwise writes into the existing nested map.
		Map<String, Map<String, Long>> hsMap = new HashMap<String, Map<String, Long>>();
		Map<String, Map<String, Long>> asMap = new HashMap<String, Map<String, Long>>();
		Map<String, PositionDto> novMap = new HashMap<String, PositionDto>();
		Map<String, Long> netMap = new HashMap<String, Long>();
		Map<String, Long> longMap = new HashMap<String, Long>();
		Map<String, Long> shortMap = new HashMap<String, Long>();
		Map<String, BpfInstrumentDto> bpfInstrumentDtoMap = divisionInDto.bpfInstrumentDtoMap;
		AccountDto accountDto = divisionInDto.accountDto;
		int calcMode = divisionInDto.calcMode.getValue();

		// A nonzero net position goes into the Net bucket alone. Only when net is zero are the
		// naked long and short quantities sorted, each into its own bucket. Example: net 0, long
		// 3, short 2 adds 3 under Long and 2 under Short.
		if (0L != netPosition) {
			// Flag H sends the position to the HS map and A to the AS map, and any other flag to
			// neither. The lookup finds an entry because calculatePositions calls division only
			// for codes in this map.
			if ("H".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
				addPosition("Net", accountDto, jsccInstrumentCode, netPosition, netMap, hsMap, hsPositionDtoMap);
			}
			if ("A".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
				addPosition("Net", accountDto, jsccInstrumentCode, netPosition, netMap, asMap, aSPositionDtoMap);
			}
		} else {
			if (0L != nakedLongQuantity) {
				if ("H".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
					addPosition("Long", accountDto, jsccInstrumentCode, nakedLongQuantity, longMap, hsMap, hsPositionDtoMap);
				}
				if ("A".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
					addPosition("Long", accountDto, jsccInstrumentCode, nakedLongQuantity, longMap, asMap, aSPositionDtoMap);
				}
			}
			if (0L != nakedShortQuantity) {
				if ("H".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
					addPosition("Short", accountDto, jsccInstrumentCode, nakedShortQuantity, shortMap, hsMap, hsPositionDtoMap);
				}
				if ("A".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getCalculationMethodFlag())) {
					addPosition("Short", accountDto, jsccInstrumentCode, nakedShortQuantity, shortMap, asMap, aSPositionDtoMap);
				}
			}
		}

		// Apart from the quantities above, an OOF or OOP contract in calcMode 0 or 3 is also
		// recorded in the NOV map, even when all its quantities are zero.
		if ((calcMode == 0 || 3 == calcMode)
				&& ("OOF".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getContractType())
						|| "OOP".equals(bpfInstrumentDtoMap.get(jsccInstrumentCode).getContractType()))) {
			if (novPositionDtoMap.containsKey(accountDto)) {
				novPositionDtoMap.get(accountDto).put(jsccInstrumentCode, positionDto);
			} else {
				novMap.put(jsccInstrumentCode, positionDto);
				novPositionDtoMap.put(accountDto, novMap);
			}
		}
	}


	/**
	 * Resolves each attribute-keyed position to an instrument code through bpfInstrumentInfoMap,
	 * writes that code into the PositionDto, and merges the position into the account's code-keyed
	 * map in positionDtoMap. Positions whose resolved code is in the BPF instrument map are
	 * removed from unmatchedPositionMap; the others stay there.
	 */
	private static void sumPositions(
			Map<InstrumentInfoDto, PositionDto> instrumentDtoPositionMap,
			Map<InstrumentInfoDto, String> bpfInstrumentInfoMap,
			BpfDto bpfDto, AccountDto accountDto,
			Map<InstrumentInfoDto, PositionDto> unmatchedPositionMap,
			Map<String, PositionDto> temporaryPositionDto,
			Map<AccountDto, Map<String, PositionDto>> positionDtoMap) {
		for (Entry<InstrumentInfoDto, PositionDto> entry : instrumentDtoPositionMap.entrySet()) {
			InstrumentInfoDto key = entry.getKey();
			PositionDto sumPositionDto = instrumentDtoPositionMap.get(key);
			// A key with no match in the index sets the code to null, and the position is then
			// handled under a null key.
			sumPositionDto.setJsccInstrumentCode(bpfInstrumentInfoMap.get(key));
			String jsccInstrumentCode = sumPositionDto.getJsccInstrumentCode();
			if (positionDtoMap.containsKey(accountDto)) {
				Map<String, PositionDto> accountPositionMap = positionDtoMap.get(accountDto);
				// When the code already has a position in the account, the incoming one is added
				// onto it instead of replacing it.
				if (accountPositionMap.containsKey(jsccInstrumentCode)) {
					long netPosition = sumPositionDto.getNetPosition();
					long nakedLongQuantity = sumPositionDto.getNakedLongQuantity();
					long nakedShortQuantity = sumPositionDto.getNakedShortQuantity();
					PositionDto sumPositionDto2 = accountPositionMap.get(sumPositionDto.getJsccInstrumentCode());
					if (logger.isTraceEnabled()) {
						logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "sumPositionDto.NetPosition: " + sumPositionDto2.getNetPosition() + "; netPosition: " + netPosition, "sumNetPosition: 0"));
					}
					// Example: existing net 5 plus incoming net 3 gives net 8, with both naked
					// quantities reset to 0. Existing net 5 plus incoming -5 gives net 0, and the
					// incoming naked long and short, where positive, are added to the existing
					// ones.
					long sumNetPosition = sumPositionDto2.getNetPosition() + netPosition;
					if (logger.isTraceEnabled()) {
						logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "sumNetPosition: " + sumNetPosition));
					}
					if (0L != sumNetPosition) {
						sumPositionDto2.setNetPosition(sumNetPosition);
						sumPositionDto2.setNakedLongQuantity(0L);
						sumPositionDto2.setNakedShortQuantity(0L);
					} else {
						sumPositionDto2.setNetPosition(0L);
						if (nakedLongQuantity > 0) {
							if (logger.isTraceEnabled()) {
								logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "sumPositionDto.NakedLongQuantity: " + sumPositionDto2.getNakedLongQuantity() + "; nakedLongQuantity: " + nakedLongQuantity, "sumPositionDto.NakedLongQuantity: " + sumPositionDto2.getNakedLongQuantity()));
							}
							sumPositionDto2.setNakedLongQuantity(sumPositionDto2.getNakedLongQuantity() + nakedLongQuantity);
							if (logger.isTraceEnabled()) {
								logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "sumPositionDto.NakedLongQuantity: " + sumPositionDto2.getNakedLongQuantity()));
							}
						}
						if (nakedShortQuantity > 0) {
							if (logger.isTraceEnabled()) {
								logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "sumPositionDto.NakedShortQuantity: " + sumPositionDto2.getNakedShortQuantity() + "; nakedShortQuantity: " + nakedShortQuantity, "sumPositionDto.NakedShortQuantity: " + sumPositionDto2.getNakedShortQuantity()));
							}
							sumPositionDto2.setNakedShortQuantity(sumPositionDto2.getNakedShortQuantity() + nakedShortQuantity);
							if (logger.isTraceEnabled()) {
								logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,  "sumPositionDto.NakedShortQuantity: " + sumPositionDto2.getNakedShortQuantity()));
							}
						}
					}
					// The account map was changed in place, so this replace stores the same object
					// again.
					positionDtoMap.replace(accountDto, accountPositionMap);
				} else {
					// First position for this code in the account, so the incoming PositionDto
					// itself is stored. temporaryPositionDto is the map already stored for this
					// account, so replace keeps the same object.
					temporaryPositionDto.put(jsccInstrumentCode, sumPositionDto);
					positionDtoMap.replace(accountDto, temporaryPositionDto);
				}
			} else {
				// No code-keyed positions exist yet for this account. The empty map made by
				// calculatePositions is filled and becomes the account's entry, and later
				// iterations take the branch above.
				temporaryPositionDto.put(jsccInstrumentCode, sumPositionDto);
				positionDtoMap.put(accountDto, temporaryPositionDto);
			}

			if (bpfDto.getBpfInstrumentDtoMap().containsKey(jsccInstrumentCode)) {
				unmatchedPositionMap.remove(key);
			}

		}
	}


	/**
	 * Removes from unmatchedPositionMap every code that the BPF instrument map knows. It iterates
	 * over the source map, so the map being changed is not the one being iterated.
	 */
	private static void removeKnownInstruments(Map<String, PositionDto> temporaryPositionDto, Map<String, PositionDto> unmatchedPositionMap, BpfDto bpfDto) {
		for (Entry<String, PositionDto> entry : temporaryPositionDto.entrySet()) {
			String key = entry.getKey();
			if (bpfDto.getBpfInstrumentDtoMap().containsKey(key)) {
				unmatchedPositionMap.remove(key);
			}
		}
	}


	/**
	 * Builds an API result from the BpfDto and instrument index stored in MemoryBuffer, limited to
	 * instruments named by code in instrumentList or by attributes in instrumentInfoMap.
	 * Per-instrument price, HS, stress, adjustment and ASPL entries are copied for the selected
	 * codes, while the date, BPL and SFR data are taken whole. afterGrantInstrumentMap is the
	 * caller's attribute map, with values replaced by BPF codes where the stored index has a
	 * match.
	 */
	public static ApiBpfDataRetDto extractSubset(Map<String, InstrumentInfoDto> instrumentList, Map<InstrumentInfoDto, String> instrumentInfoMap) {
		// A copy, so the caller's map is not changed; keys with no match keep the value the caller
		// gave.
		Map<InstrumentInfoDto, String> terminatedInstrumentMap = new HashMap<InstrumentInfoDto, String>(instrumentInfoMap);
		ApiBpfDataRetDto apiBpfDataRetDto = new ApiBpfDataRetDto();

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0080, "BPF"));
		// Both come from MemoryBuffer, which storeResult fills during loadFiles when channel is
		// not 1.
		BpfDto totalBpfDto = MemoryBuffer.getBpf();
		Map<InstrumentInfoDto, String> savedInstrumentInfoMap = MemoryBuffer.getBpfInstrumentInfoMap();

		apiBpfDataRetDto.bpfDto = new BpfDto();
		apiBpfDataRetDto.bpfDto.setBpfInstrumentDtoMap(new HashMap<String, BpfInstrumentDto>());
		apiBpfDataRetDto.bpfDto.setBpfPriceMap(new HashMap<String, Double>());
		apiBpfDataRetDto.bpfDto.setBpfHistoricalHsplDoubleMap(new HashMap<String, Map<String, Long>>());
		apiBpfDataRetDto.bpfDto.setBpfStressHsplDoubleMap(new HashMap<String, Map<String, Long>>());
		apiBpfDataRetDto.bpfDto.setBpfAdjustmultiplierDtoMap(new HashMap<String, BpfAdjustmultiplierDto>());
		apiBpfDataRetDto.bpfDto.setBpfAsplPnlDoubleMap(new HashMap<String, Map<String, Long>>());
		apiBpfDataRetDto.bpfDto.setBpfAsplDeltaDoubleMap(new HashMap<String, Map<String, Double>>());
		apiBpfDataRetDto.bpfDto.setBpfDateDto(new BpfDateDto());
		apiBpfDataRetDto.bpfDto.setBpfBplMap(new HashMap<String, Long>());
		apiBpfDataRetDto.bpfDto.setBpfSfrMap(new HashMap<String, Long>());

		for (Entry<String, InstrumentInfoDto> l : instrumentList.entrySet()) {
			String instrumentCode = l.getKey();
			// Codes absent from the stored BPF are left out without a message.
			if (totalBpfDto.getBpfInstrumentDtoMap().containsKey(instrumentCode)) {
				BpfInstrumentDto temporaryBpfInstrumentDto = totalBpfDto.getBpfInstrumentDtoMap().get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfInstrumentDtoMap().put(instrumentCode, temporaryBpfInstrumentDto);
			}
		}

		for (Entry<InstrumentInfoDto, String> l : instrumentInfoMap.entrySet()) {
			InstrumentInfoDto key = l.getKey();
			if (savedInstrumentInfoMap.containsKey(key)) {
				String jsccInstrumentCode = savedInstrumentInfoMap.get(key);
				terminatedInstrumentMap.replace(key, jsccInstrumentCode);

				// Skips a code that the loop above already added.
				if (!apiBpfDataRetDto.bpfDto.getBpfInstrumentDtoMap().containsKey(jsccInstrumentCode)) {
					BpfInstrumentDto temporaryBpfInstrumentDto = totalBpfDto.getBpfInstrumentDtoMap().get(jsccInstrumentCode);
					apiBpfDataRetDto.bpfDto.getBpfInstrumentDtoMap().put(jsccInstrumentCode, temporaryBpfInstrumentDto);

				}
			}
		}

		// Each selected code from either loop gets the per-instrument entries the stored BPF has
		// for it; missing entries are simply not added.
		for (Iterator<Entry<String, BpfInstrumentDto>> itr = apiBpfDataRetDto.bpfDto.getBpfInstrumentDtoMap().entrySet().iterator(); itr.hasNext();) {
			String instrumentCode = itr.next().getKey();

			Map<String, Double> priceMap = totalBpfDto.getBpfPriceMap();
			Map<String, Map<String, Long>> hsplMap = totalBpfDto.getBpfHistoricalHsplDoubleMap();
			Map<String, Map<String, Long>> sterssMap = totalBpfDto.getBpfStressHsplDoubleMap();
			Map<String, BpfAdjustmultiplierDto> mulMap = totalBpfDto.getBpfAdjustmultiplierDtoMap();
			Map<String, Map<String, Long>> asplPnlMap = totalBpfDto.getBpfAsplPnlDoubleMap();
			Map<String, Map<String, Double>> asplDeltaMap = totalBpfDto.getBpfAsplDeltaDoubleMap();

			if (priceMap.containsKey(instrumentCode)) {
				double instrumentPrice = priceMap.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfPriceMap().put(instrumentCode, instrumentPrice);
			}

			if (hsplMap.containsKey(instrumentCode)) {
				Map<String, Long> hPrice = hsplMap.get(instrumentCode);
				// Inner maps and DTOs are put by reference, so the result shares them with the
				// BpfDto held in MemoryBuffer.
				apiBpfDataRetDto.bpfDto.getBpfHistoricalHsplDoubleMap().put(instrumentCode, hPrice);
			}

			if (sterssMap.containsKey(instrumentCode)) {
				Map<String, Long> sPrice = sterssMap.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfStressHsplDoubleMap().put(instrumentCode, sPrice);

			}

			if (mulMap.containsKey(instrumentCode)) {
				BpfAdjustmultiplierDto multiplier = mulMap.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfAdjustmultiplierDtoMap().put(instrumentCode, multiplier);
			}

			if (asplPnlMap.containsKey(instrumentCode)) {
				Map<String, Long> pnl = asplPnlMap.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfAsplPnlDoubleMap().put(instrumentCode, pnl);
			}

			if (asplDeltaMap.containsKey(instrumentCode)) {
				Map<String, Double> delta = asplDeltaMap.get(instrumentCode);
				apiBpfDataRetDto.bpfDto.getBpfAsplDeltaDoubleMap().put(instrumentCode, delta);
			}
		}

		// Taken whole rather than filtered, and shared with the stored BpfDto; BPL and SFR keys
		// were never tied to instrument codes at load time.
		apiBpfDataRetDto.bpfDto.setBpfDateDto(totalBpfDto.getBpfDateDto());
		apiBpfDataRetDto.bpfDto.setBpfBplMap(totalBpfDto.getBpfBplMap());
		apiBpfDataRetDto.bpfDto.setBpfSfrMap(totalBpfDto.getBpfSfrMap());
		apiBpfDataRetDto.afterGrantInstrumentMap = terminatedInstrumentMap;

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0081, "BPF"));

		return apiBpfDataRetDto;
	}

   /**
    * Writes quantity into a three-level map: account → kind (Net, Long or Short) → instrument
    * code. The new maps passed as instrumentSplDto and map are used only to create a missing
    * level. When both levels exist the value goes into the existing inner map, replacing any
    * earlier quantity for that code. Example: a first Net call for account A builds A → {Net →
    * {C1=5}}, and a Long call for A adds Long → {C2=3} beside it.
    */
   private static void addPosition(String kind, AccountDto accountDto, String jsccInstrumentCode, long quantity, Map<String, Long> instrumentSplDto, Map<String, Map<String, Long>> map, Map<AccountDto, Map<String, Map<String, Long>>> splPositionDtoMap) {
        if (splPositionDtoMap.containsKey(accountDto)) {
            if (splPositionDtoMap.get(accountDto).containsKey(kind)) {
                Map<String, Map<String, Long>> midSplPositionDtoMap = splPositionDtoMap.get(accountDto);
                Map<String, Long> midInstrumentSplDto = midSplPositionDtoMap.get(kind);
                midInstrumentSplDto.put(jsccInstrumentCode, quantity);
            } else {
                instrumentSplDto.put(jsccInstrumentCode, quantity);
                splPositionDtoMap.get(accountDto).put(kind, instrumentSplDto);
            }
        } else {
            instrumentSplDto.put(jsccInstrumentCode, quantity);
            map.put(kind, instrumentSplDto);
            splPositionDtoMap.put(accountDto, map);
        }
    }

    /**
     * This method is to find the latest BPF file of each type.
     * 種類ごとの最新のBPFファイルを取得するメソッドです。
     * <ul>
     * <li>Getting all files in the specific folder from file path to construct a array.
     * ファイルパスから特定のフォルダーにあるすべてのファイルを取得して配列を構築します。</li>
     * <li>Loading all of the files within the array
     * その配列内にあるすべてのファイルをロード</li>
     * <li>Getting the maximum file from each type of the file to construct a list.
     * 各種のファイルから最大のファイルを取得してリストを構築します。</li>
     * </ul>
     * 
     * @param  filePath   file path<br>
     *                    ファイルパス<br>
     * 
     * @return resultList  return resultList<br>
     *                     resultList<br>
     */
	private static List<String> findLatestFiles(String filePath) {
		// listFiles returns null when filePath is not a readable directory, so files.length below
		// needs an existing directory.
		File dir = new File(filePath);
		File[] files = dir.listFiles();
		List<String> temporaryBpfJgbList = new ArrayList<String>();
		List<String> temporaryBpfIdxList = new ArrayList<String>();
		List<String> temporaryBpfSsoList = new ArrayList<String>();
		List<String> temporaryBpfComList = new ArrayList<String>();
		List<String> temporaryBpfSpeList = new ArrayList<String>();
		List<String> temporaryBpfODExList = new ArrayList<String>();
		List<String> resultList = new ArrayList<String>();

		for (int i = 0; i < files.length; i++) {
			// Subdirectories are ignored. A name can match at most one prefix, since each prefix
			// is distinct up to its closing underscore.
			if (files[i].isFile()) {
				if (files[i].getName().startsWith("BPF_JGB_")) {
					temporaryBpfJgbList.add(files[i].getAbsolutePath());
				}
				if (files[i].getName().startsWith("BPF_IDX_")) {
					temporaryBpfIdxList.add(files[i].getAbsolutePath());
				}
				if (files[i].getName().startsWith("BPF_SSO_")) {
					temporaryBpfSsoList.add(files[i].getAbsolutePath());
				}
				if (files[i].getName().startsWith("BPF_COM_")) {
					temporaryBpfComList.add(files[i].getAbsolutePath());
				}
				if (files[i].getName().startsWith("BPF_SPE_")) {
					temporaryBpfSpeList.add(files[i].getAbsolutePath());
				}
				if (files[i].getName().startsWith("BPF_ODEX_")) {
					temporaryBpfODExList.add(files[i].getAbsolutePath());
				}
			}
		}
		if(0 != temporaryBpfJgbList.size()){
			// Collections.max compares absolute paths as strings, and within one prefix they
			// differ only after the prefix, so the greatest name wins. BPF_IDX_2.csv beats
			// BPF_IDX_1.csv, but BPF_IDX_9.csv also beats BPF_IDX_10.csv.
			resultList.add(Collections.max(temporaryBpfJgbList));
		}
		if(0 != temporaryBpfIdxList.size()){
			resultList.add(Collections.max(temporaryBpfIdxList));
		}
		if(0 != temporaryBpfSsoList.size()){
			resultList.add(Collections.max(temporaryBpfSsoList));
		}
		if(0 != temporaryBpfComList.size()){
			resultList.add(Collections.max(temporaryBpfComList));
		}
		if(0 != temporaryBpfSpeList.size()){
			resultList.add(Collections.max(temporaryBpfSpeList));
		}
		if(0 != temporaryBpfODExList.size()){
			resultList.add(Collections.max(temporaryBpfODExList));
		}

		return resultList;
	}


	/**
     * This method is to store result of inputting BPF file.
     * BPFファイル入力結果を格納するメソッドです。
     * <ul>
     * <li>Setting various data into BPF file related DTO(BpfFileReadOutDto, CheckOutDto).
     * 入力済みのBPFに関する各種データをBPF関連のDTO（BpfFileReadOutDto、CheckOutDto）にセットして返します。</li>
     * </ul>
     *@param  resultFlag   return code of reading BPF file(0:normal, 1:input error, 2:system error)<br>
     *                     BPFファイル読み込みの戻りコード(0:正常終了、1:入力エラー、2:システムエラー)<br>
     *@param  bpfDto       BPF data values storage object<br>
     *                     取り込んだBPFデータを格納したオブジェクト<br>
     *@param  outDto       BPF file reader output DTO<br>
     *                     BPFファイル読み込み出力DTO<br>
     */
	private static void storeResult(int resultFlag, BpfFileReadInDto inDto,
			BpfDto bpfDto, Map<InstrumentInfoDto, String> afterGrantInstrumentMap,
			BpfFileReadOutDto outDto, List<MessageDto> retMessageList,
			Map<InstrumentInfoDto, String> bpfInstrumentInfoMap) {

		// Declare check output data transfer object.
		// チェック出力データ転送用オブジェクトを宣言します
		CheckOutDto ckOutDto = new CheckOutDto();

		// Outside channel 1 the loaded data and index go to MemoryBuffer whatever resultFlag is.
		if(1 != inDto.channel) {
			MemoryBuffer.addBpf(bpfDto);
			MemoryBuffer.addBpfInstrumentInfoMap(bpfInstrumentInfoMap);
		}

		// Both branches publish the same data and differ only in the flag and in the message list,
		// which is null on success.
		if (resultFlag == 0) {
			// -----------------------------------------------------------
			// Set output data into data transfer object, ans restore the data
			// 出力データを出力データ転送用BPFファイル読み込み用オブジェクトにセット　復帰値を設定します
			// -----------------------------------------------------------
			outDto.afterGrantInstrumentMap = afterGrantInstrumentMap;
			outDto.bpfDto = bpfDto;
			ckOutDto.setRetFlag(0);
			ckOutDto.setMessageList(null);
			outDto.checkOutDto = ckOutDto;
		} else {
			// -----------------------------------------------------------
			// Error log
			// エラーログを出力できるようにアウトプットにセットします
			// 出力データを出力データ転送用BPFファイル読み込み用オブジェクトにセット　復帰値を設定します
			// -----------------------------------------------------------
			outDto.afterGrantInstrumentMap = afterGrantInstrumentMap;
			outDto.bpfDto = bpfDto;
			ckOutDto.setRetFlag(resultFlag);
			ckOutDto.setMessageList(retMessageList);
			outDto.checkOutDto = ckOutDto;
		}

	}


	/**
	 * Logs the failure and the exception text and puts an E0501 message at index 0, ahead of any
	 * validation messages. Returns 2, the system-error code.
	 */
	private static int logReadError(final IOException e, final List<MessageDto> retMessageList) {
        BpfLoader.logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0501, "BPF"));
        BpfLoader.logger.error(e.toString());
        MessageDto messageDto = new MessageDto();
        messageDto.setRetCd(MessageCode.ENUM_ERROR_E0501.value());
        messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0501, "BPF"));
        retMessageList.add(0, messageDto);
        return 2;
    }


	/**
    *  This method is to put HSPL values into objects from BPF.
    *  各種BPFからHSPL値のオブジェクトにセットするメソッドです。
    *  <ul>
    *  <li>Putting HSPL values from different BPF files into objects. If the value is blank, 0 is default value.
    *  BPFファイルごとのHSPL値を各種のオブジェクトにセットします。値が空欄の場合、デフォルト値は0です。</li>
    *  </ul>
    *@param  outStringList    Split data of a BPF record<br>
    *			                BPFレコードを分割したデータ<br>
    *@param  bpfMap           BPF data storage<br>
    *                         BPFデータを格納したマップ<br>
    */
	private static void putHistoricalValue(String[] outStringList, Map<String, Long> bpfMap) {
		// Field 3 is the inner key and field 5 the value; Long.parseLong takes only integer text,
		// so a value such as 1.5 throws NumberFormatException.
		if(!"".equals(outStringList[5])){
			bpfMap.put(outStringList[3], Long.parseLong(outStringList[5]));
		} else {
			bpfMap.put(outStringList[3], 0L);
		}
	}

	/**
    *  BPFファイルの損益を格納メソッドです。
    *  <ul>
    *  <li>BPFファイルごとの損益を各種のオブジェクトにセットします。値が空欄の場合、デフォルト値は0です。</li>
    *  </ul>
    *@param  outStringList   BPFレコードを分割したデータ<br>
    *@param  bpfPriceMap     BPFファイルの損益を格納したマップ<br>
    */
	private static void putPnlValue(String[] outStringList, Map<String, Long> bpfPriceMap) {
		// Same layout as putHistoricalValue, but the value comes from field 4, since a 7.ASPL
		// record puts P&L before delta.
		if(!"".equals(outStringList[4])){
			bpfPriceMap.put(outStringList[3], Long.parseLong(outStringList[4]));
		} else {
			bpfPriceMap.put(outStringList[3], 0L);
		}
	}

	/**
    *  各種BPFファイルをオブジェクトにセットするデルタを格納させるメソッドです。
    *  <ul>
    *  <li>BPFファイルごとのデルタを各種のオブジェクトにセットします。値がブランクの場合、デフォルト値は0です。</li>
    *  </ul>
    *  @param outStringList   BPFレコードを分割したデータ<br>
    *  @param bpfDeltaMap     BPF　Deltaのデータを格納用マップ<br>
    */
	private static void putDeltaValue(String[] outStringList, Map<String, Double> bpfDeltaMap) {
		// Field 5 is parsed as a double, so fractional deltas are kept; a blank gives 0.0.
		if(!"".equals(outStringList[5])){
			bpfDeltaMap.put(outStringList[3], Double.parseDouble(outStringList[5]));
		} else {
			bpfDeltaMap.put(outStringList[3], 0.0);
		}
	}

	/**
    *  This method is to report an error of the 0.Date record.
    *  0.Dateレコードのエラーを通知するメソッドです。
    *  <ul>
    *  <li>Adding error information into a message data transfer object list.
    *  エラーメッセージをデータ転送用のリストに格納します。</li>
    *  </ul>
    *@param  retMessageList    Message data transfer object list<br>
    *                          メッセージ用の転送データを格納したリスト<br>
    *@return 1 (input error)
    */
	private static int reportMissingHeader(List<MessageDto> retMessageList){
		// Declare data transfer object.
		// メッセージデータ転送用オブジェクトを宣言します
		MessageDto messageDto = new MessageDto();
		// Uses the same E0401 code and record type 0 as a wrongly sized date record, so both cases
		// look alike in the log and the message list.
		BpfLoader.logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, "BPF", 0));
		messageDto.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
		messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, "BPF", 0));
		retMessageList.add(messageDto);
		return 1;
	}

    /**
     * This method is to check if the 0.Date record data is blank or not.
     * 0.Dateレコードの入力データの不正をチェックするメソッドです。
     *@param  inputData     input data array<br>
     *                      入力データ配列<br>
     *@return ret          return data transfer object</br>
     *                     入力の戻りコード<br>
     *
     */
	public static CheckOutDto checkBlankFlg(String[] inputData){
		// BlankValidator's singleton; its logger is also used for the debug messages around the
		// checks.
		BlankValidator bv = BlankValidator.getInstance();

		ArrayList<MessageDto> bmessageList = new ArrayList<MessageDto>();
		CheckOutDto ret = new CheckOutDto();

		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-Date"));
		// Each checkBlank call gets the flag returned by the one before and the shared message
		// list, so the final flag and messages cover fields 1 to 3. Field 0 is not checked, since
		// it already matched the record type.
		int retFlag = bv.checkBlank(inputData[1],
				MessageCode.ENUM_ERROR_E1036, 0, bmessageList);
		retFlag = bv.checkBlank(inputData[2], MessageCode.ENUM_ERROR_E1037,
				retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[3], MessageCode.ENUM_ERROR_E1038,
				retFlag, bmessageList);

		ret.setRetFlag(retFlag);
		ret.setMessageList(bmessageList);
		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-Date"));

		return ret;

	}

	/**
	 * Checks the required fields of the 1.Instrument record for blanks.
	 */
	public static CheckOutDto checkInstrumentBlankFlg(String[] inputData){
		BlankValidator bv = BlankValidator.getInstance();

		ArrayList<MessageDto> bmessageList = new ArrayList<MessageDto>();
		CheckOutDto ret = new CheckOutDto();

		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-INSTRUMENT"));
		// Fields 6, 8 and 9 (put/call, underlying period and strike) are not checked, so they may
		// be blank without a message.
		int retFlag = bv.checkBlank(inputData[1], MessageCode.ENUM_ERROR_E1040, 0, bmessageList);
		retFlag = bv.checkBlank(inputData[2], MessageCode.ENUM_ERROR_E1041, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[3], MessageCode.ENUM_ERROR_E1042, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[4], MessageCode.ENUM_ERROR_E1043, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[5], MessageCode.ENUM_ERROR_E1044, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[7], MessageCode.ENUM_ERROR_E1045, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[10], MessageCode.ENUM_ERROR_E1046, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[11], MessageCode.ENUM_ERROR_E1047, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[12], MessageCode.ENUM_ERROR_E1048, retFlag, bmessageList);

		ret.setRetFlag(retFlag);
		ret.setMessageList(bmessageList);
		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-INSTRUMENT"));

		return ret;
	}

	/**
	 * Checks the required fields of the 2.Underlying record for blanks.
	 */
	public static CheckOutDto checkPriceBlankFlg(String[] inputData){
		BlankValidator bv = BlankValidator.getInstance();

		ArrayList<MessageDto> bmessageList = new ArrayList<MessageDto>();
		CheckOutDto ret = new CheckOutDto();

		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-PRICE"));
		// All three data fields are checked, so a blank price raises a message even though
		// createPriceData then stores 0.0.
		int retFlag = bv.checkBlank(inputData[1], MessageCode.ENUM_ERROR_E1050, 0, bmessageList);
		retFlag = bv.checkBlank(inputData[2], MessageCode.ENUM_ERROR_E1051, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[3], MessageCode.ENUM_ERROR_E1052, retFlag, bmessageList);

		ret.setRetFlag(retFlag);
		ret.setMessageList(bmessageList);
		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-PRICE"));

		return ret;
	}

	/**
	 * Checks the required fields of the 3.HSPL record for blanks.
	 */
	public static CheckOutDto checkHsplBlankFlg(String[] inputData){
		BlankValidator bv = BlankValidator.getInstance();

		ArrayList<MessageDto> bmessageList = new ArrayList<MessageDto>();
		CheckOutDto ret = new CheckOutDto();

		// Here the debug messages are guarded by isDebugEnabled, which skips the PropertyUtil
		// lookup when debug is off; the other checks build the message every time.
		if (BlankValidator.logger.isDebugEnabled()) {
			BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-HSPL"));
		}
		// All five data fields are checked, including the H/S selector in field 4 and the value in
		// field 5.
		int retFlag = bv.checkBlank(inputData[1], MessageCode.ENUM_ERROR_E1054, 0, bmessageList);
		retFlag = bv.checkBlank(inputData[2], MessageCode.ENUM_ERROR_E1055, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[3], MessageCode.ENUM_ERROR_E1056, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[4], MessageCode.ENUM_ERROR_E1057, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[5], MessageCode.ENUM_ERROR_E1058, retFlag, bmessageList);

		ret.setRetFlag(retFlag);
		ret.setMessageList(bmessageList);
		if (BlankValidator.logger.isDebugEnabled()) {
			BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-HSPL"));
		}

		return ret;
	}

	/**
	 * Checks the required fields of the 4.BPL record for blanks.
	 */
	public static CheckOutDto checkBplBlankFlg(String[] inputData){
		BlankValidator bv = BlankValidator.getInstance();

		ArrayList<MessageDto> bmessageList = new ArrayList<MessageDto>();
		CheckOutDto ret = new CheckOutDto();

		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-BPL"));
		// Fields 1 to 4 are the whole record after the type, so a blank BPL value is reported and
		// then stored as 0.
		int retFlag = bv.checkBlank(inputData[1], MessageCode.ENUM_ERROR_E1060, 0, bmessageList);
		retFlag = bv.checkBlank(inputData[2], MessageCode.ENUM_ERROR_E1061, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[3], MessageCode.ENUM_ERROR_E1062, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[4], MessageCode.ENUM_ERROR_E1063, retFlag, bmessageList);

		ret.setRetFlag(retFlag);
		ret.setMessageList(bmessageList);
		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-BPL"));

		return ret;
	}

	/**
	 * Checks the required fields of the 5.AdjustMultiplier record for blanks.
	 */
	public static CheckOutDto checkAdjustBlankFlg(String[] inputData){
		BlankValidator bv = BlankValidator.getInstance();

		ArrayList<MessageDto> bmessageList = new ArrayList<MessageDto>();
		CheckOutDto ret = new CheckOutDto();

		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-ADJUSTMULTIPLIER"));
		// Only field 1, the instrument code and the level 1 group and multiplier (fields 2 to 4)
		// are checked; levels 2 to 5 are not.
		int retFlag = bv.checkBlank(inputData[1], MessageCode.ENUM_ERROR_E1065, 0, bmessageList);
		retFlag = bv.checkBlank(inputData[2], MessageCode.ENUM_ERROR_E1066, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[3], MessageCode.ENUM_ERROR_E1067, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[4], MessageCode.ENUM_ERROR_E1068, retFlag, bmessageList);

		ret.setRetFlag(retFlag);
		ret.setMessageList(bmessageList);
		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-ADJUSTMULTIPLIER"));

		return ret;
	}

	/**
	 * Checks the required fields of the 6.SFR record for blanks.
	 */
	public static CheckOutDto checkSfrBlankFlg(String[] inputData){
		BlankValidator bv = BlankValidator.getInstance();

		ArrayList<MessageDto> bmessageList = new ArrayList<MessageDto>();
		CheckOutDto ret = new CheckOutDto();

		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-SFR"));
		// Checks fields 1 to 3, the whole 4-field record after the type.
		int retFlag = bv.checkBlank(inputData[1], MessageCode.ENUM_ERROR_E1070, 0, bmessageList);
		retFlag = bv.checkBlank(inputData[2], MessageCode.ENUM_ERROR_E1071, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[3], MessageCode.ENUM_ERROR_E1072, retFlag, bmessageList);

		ret.setRetFlag(retFlag);
		ret.setMessageList(bmessageList);
		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-SFR"));

		return ret;
	}

	/**
	 * Checks the required fields of the 7.ASPL record for blanks.
	 */
	public static CheckOutDto checkAsplBlankFlg(String[] inputData){
		BlankValidator bv = BlankValidator.getInstance();

		ArrayList<MessageDto> bmessageList = new ArrayList<MessageDto>();
		CheckOutDto ret = new CheckOutDto();

		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "BPF-ASPL"));
		// Checks fields 1 to 5, including both the P&L and the delta value.
		int retFlag = bv.checkBlank(inputData[1], MessageCode.ENUM_ERROR_E1074, 0, bmessageList);
		retFlag = bv.checkBlank(inputData[2], MessageCode.ENUM_ERROR_E1075, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[3], MessageCode.ENUM_ERROR_E1076, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[4], MessageCode.ENUM_ERROR_E1077, retFlag, bmessageList);
		retFlag = bv.checkBlank(inputData[5], MessageCode.ENUM_ERROR_E1078, retFlag, bmessageList);

		ret.setRetFlag(retFlag);
		ret.setMessageList(bmessageList);
		BlankValidator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "BPF-ASPL"));

		return ret;
	}

}
