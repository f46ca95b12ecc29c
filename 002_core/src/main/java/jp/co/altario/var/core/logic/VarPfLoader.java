/*
 * Loads the newest "VaRParameter_" comma-separated file from a folder into a VarPfDto, routing
 * each record by its first column into one of three maps. loadVarPf picks the file through
 * findLatestParameterFile, reads it line by line, checks each record with VarParameterValidator,
 * and builds the DTOs; type 1 and type 2 records share parseRatioDto. publishResult runs from a
 * finally block, so returnData is filled even when an exception ends the read early. A return code
 * of 0 means success, 1 a format or value error, and 2 an I/O failure; nonzero validator codes are
 * passed through unchanged.
 */
package jp.co.altario.var.core.logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.dto.VarPfVarDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 証拠金算出用パラメータファイル読込Class <br>
 * <br>
 *・証拠金算出用パラメータファイルを読み込み、VaRパラメータDTOを作成  <br>
 *・取得したパラメータの取得・・バリデーション処理を呼び出す <br>
 *
 */
@Slf4j
public final class VarPfLoader {
	private static final VarPfLoader instance = new VarPfLoader();

	private VarPfLoader() {
	}

	/** インスタンス生成 */
	public static VarPfLoader getInstance() {
		return instance;
	}

	/**
	 * 証拠金算出用パラメータファイル読込
	 * @param callByScheduler ジョブスケジューラー呼出しの場合1
	 * @param folderPath 証拠金算出用パラメータファイルの格納ディレクトリ
	 * @param returnData 出力データ（VaRパラメータDTO）
	 */
	public static void loadVarPf (int callByScheduler, String folderPath, VarPfFileReadOutDto returnData) {
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0039,"VARPF"));

		List<MessageDto> messageList = new ArrayList<>();

		VarPfDto varPfDto = new VarPfDto();
		varPfDto.setAsRatioDtoMap(new HashMap<String, RatioDto>());
		varPfDto.setHsRatioDtoMap(new HashMap<String, RatioDto>());
		varPfDto.setVarPfVarDtoMap(new HashMap<String, VarPfVarDto>());

		// retFlag keeps the last nonzero code set, so a later error overwrites an earlier one: a
		// validator code followed by a bad column count ends as 1. cntVarPf counts type-0 records,
		// including those rejected for their column count.
		int retFlag = 0;
		int cntVarPf = 0;

		// If no matching file exists, fileName is the empty string, and the FileReader below
		// throws FileNotFoundException, an IOException, which gives retFlag 2.
		String fileName = findLatestParameterFile(folderPath);
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0080, "VARPF", fileName));

		try {
			//ファイル読み込み処理
			try (BufferedReader br = new BufferedReader(new FileReader(new File(fileName)))) {
			    String line = br.readLine();
			    while (line != null) {
			    	//コメント行の場合は読み飛ばし
					if (line.startsWith("#")) {
						line = br.readLine();
						continue;
					}

					//ファイル読み込み
					String[] columnArray = line.split(",", -1);

					// The -1 limit on split keeps trailing empty fields, so "0,a,,,," yields 6
					// columns rather than 2, and the count checks see the full record width.
					int columnCount = columnArray.length;

					// A blank line splits to a single empty column, matches no type, and is
					// reported as E1097.
					if ("0".equals(columnArray[0])) {
						cntVarPf = cntVarPf + 1;

						if (columnCount != 6) {
							retFlag = 1;
							MessageCode errorCode = MessageCode.ENUM_ERROR_E0401;
							log.error(PropertyUtil.getMessageInfo(errorCode, "VARPF", 0));
							messageList.add(new MessageDto(errorCode, "VARPF", 0));
						} else {
							//項目チェック
							VarParameterValidator validator = VarParameterValidator.getInstance();
							// A failed check does not skip the record. The DTO is still built and
							// stored, and a non-numeric confidence level or stress value then
							// throws NumberFormatException, which stops the read of all remaining
							// lines.
							CheckOutDto checkDto = validator.checkVarPf(columnArray);

							//チェック結果確認
							if (checkDto.getRetFlag() != 0) {
								retFlag = checkDto.getRetFlag();
								messageList.addAll(checkDto.getMessageList());
							}

							//VaRパラメータDTOにセット
							VarPfVarDto varPfVarDto = new VarPfVarDto();

							//階層Levelセット
							if (!"".equals(columnArray[2])) {
								varPfVarDto.setLevel(columnArray[2]);
							}

							//集計グループセット
							if (!"".equals(columnArray[3])) {
								varPfVarDto.setAggregationGroup(columnArray[3]);
							}

							//信頼水準セット
							if (!"".equals(columnArray[4])) {
								varPfVarDto.setConfidenceLevel(Double.parseDouble(columnArray[4]));
							}

							//ストレス期間セット
							if (!"".equals(columnArray[5])) {
								varPfVarDto.setStressScenarioNumber(Integer.parseInt(columnArray[5]));
							}

							// 集計グループをキーにマップへセット
							varPfDto.getVarPfVarDtoMap().put(columnArray[3], varPfVarDto);
						}
					} else if ("1".equals(columnArray[0])) {//ヒストリカルレートレコードのとき
						// Historical-rate and A/S records both need exactly 11 columns and are
						// built the same way; only the validator call and the target map differ.
						if (columnCount != 11) {
							retFlag = 1;
							MessageCode errorCode = MessageCode.ENUM_ERROR_E0401;
							log.error(PropertyUtil.getMessageInfo(errorCode, "VARPF", 1));
							messageList.add(new MessageDto(errorCode, "VARPF", 1));
						} else {
							//項目チェック
							VarParameterValidator validator = VarParameterValidator.getInstance();
							CheckOutDto checkDto = validator.checkHsRatio(columnArray);

							//チェック結果確認
							if (checkDto.getRetFlag() != 0) {
								retFlag = checkDto.getRetFlag();
								messageList.addAll(checkDto.getMessageList());
							}

							//VaRパラメータDTOにセット
							RatioDto ratioDto = parseRatioDto(columnArray);

							// 集計グループをキーにマップへセット
							varPfDto.getHsRatioDtoMap().put(columnArray[3], ratioDto);
						}
					} else if ("2".equals(columnArray[0])) { //A/Sパラメータレコードのとき
						if (columnCount != 11) {
							retFlag = 1;
							MessageCode errorCode = MessageCode.ENUM_ERROR_E0401;
							log.error(PropertyUtil.getMessageInfo(errorCode, "VARPF", 2));
							messageList.add(new MessageDto(errorCode, "VARPF", 2));
						} else {
							//項目チェック
							VarParameterValidator validator = VarParameterValidator.getInstance();
							CheckOutDto checkDto = validator.checkAsRatio(columnArray);

							//チェック結果確認
							if (checkDto.getRetFlag() != 0) {
								retFlag = checkDto.getRetFlag();
								messageList.addAll(checkDto.getMessageList());
							}

							//VaRパラメータDTOにセット
							RatioDto ratioDto = parseRatioDto(columnArray);

							// 集計グループをキーにマップへセット
							varPfDto.getAsRatioDtoMap().put(columnArray[3], ratioDto);
						}
					} else {
						retFlag = 1;
						MessageCode errorCode = MessageCode.ENUM_ERROR_E1097;
						MessageDto messageDto = new MessageDto(errorCode);
						log.error(PropertyUtil.getMessageInfo(errorCode));
						messageList.add(messageDto);
					}

					line = br.readLine();
			    }

			    // At least one type-0 record must appear in the file, otherwise E0401 for type 0
			    // is reported even if every other record was valid.
			    if (cntVarPf <= 0) {
			    	retFlag  = 1;
			    	MessageCode errorCode = MessageCode.ENUM_ERROR_E0401;
					log.error(PropertyUtil.getMessageInfo(errorCode, "VARPF", 0));
					messageList.add(new MessageDto(errorCode, "VARPF", 0));
			    }
			} catch (IOException e) {
				retFlag  = 2;
				MessageCode errorCode = MessageCode.ENUM_ERROR_E0501;
				log.error(PropertyUtil.getMessageInfo(errorCode, "VARPF"));
				log.error(e.toString());
				// The I/O error is inserted at index 0 so it leads any record errors collected
				// before the failure.
				messageList.add(0, new MessageDto(errorCode, "VARPF"));
			} catch (NumberFormatException e) {
				// Entries stored before the bad number remain in varPfDto and are still published.
				retFlag  = 1;
				MessageCode errorCode = MessageCode.ENUM_ERROR_E0405;
				log.error(PropertyUtil.getMessageInfo(errorCode, "VARPF", e.getMessage()));
				messageList.add(new MessageDto(errorCode, "VARPF", e.getMessage()));
			}
		} finally {
			//VaRパラメータモデルにセットして連携用メモリに保持
			publishResult(retFlag, callByScheduler, varPfDto, returnData, messageList);
		}

		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0040,"VARPF"));
	}

	/**
	 * 最新の証拠金算出用パラメータファイルを取得する
	 * @param folderPath
	 * @return fileName 最新パラメータファイルのフルパス
	 */
	private static String findLatestParameterFile(String folderPath){
		File folder = new File(folderPath);

		File[] listOfFiles = folder.listFiles();

		List<String> fullFileNameList = new ArrayList<>();
		String fileName = "";

		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				// Only plain files whose name starts with "VaRParameter_" are candidates;
				// subfolders are ignored.
				if (listOfFiles[i].getName().startsWith("VaRParameter_")) {
					fullFileNameList.add(listOfFiles[i].getAbsolutePath().toString());
				}
			}
		}

		if (fullFileNameList.size() != 0) {
			// Full paths are compared as strings, so within one folder the lexicographically
			// greatest name wins, for example "VaRParameter_B" over "VaRParameter_A".
			fileName = Collections.max(fullFileNameList);
		}

		return fileName;
	}

	/**
	 * 連携用メモリに保持
	 * @param retFlag
	 * @param callByScheduler
	 * @param varPfDto
	 * @param returnData
	 * @param messageList
	 */
	private static void publishResult(int retFlag, int callByScheduler, VarPfDto varPfDto, VarPfFileReadOutDto returnData, List<MessageDto> messageList) {
		CheckOutDto checkOutDto = new CheckOutDto();

		//ジョブスケジューラ呼び出しではない場合連携用メモリに証拠金算出用パラメータを保持する
		if (callByScheduler != 1) {
			// This store happens for any caller other than the scheduler, whatever retFlag is, so
			// parameters with errors are also kept in memory.
			MemoryBuffer.addVarpf(varPfDto);
		}
		// varPfDto is returned in both branches. On success the message list is set to null rather
		// than empty, so callers must test retFlag before reading messages.
		if (retFlag == 0) {
			returnData.varPfDto = varPfDto;
			checkOutDto.setRetFlag(0);
			checkOutDto.setMessageList(null);
			returnData.checkOutDto = checkOutDto;
		} else {
			returnData.varPfDto = varPfDto;
			checkOutDto.setRetFlag(retFlag);
			checkOutDto.setMessageList(messageList);
			returnData.checkOutDto = checkOutDto;
		}
	}

	 /**
		 * 改定率DTOにセットする
		 * @param columnArray
		 * @return ratioDto
		 */
	private static RatioDto parseRatioDto(String[] columnArray) {
		RatioDto ratioDto = new RatioDto();
		ratioDto.setLevel(columnArray[2]);
		ratioDto.setAggregationGroup(columnArray[3]);
		ratioDto.setParentAggregationGroup(columnArray[4]);
		ratioDto.setType(columnArray[5]);
		// The parameter names in columns 7 and 9 are copied as-is, even when empty, while the
		// numeric columns 6, 8 and 10 are parsed only when non-empty and otherwise keep the DTO
		// defaults.
		ratioDto.setParamName01(columnArray[7]);
		ratioDto.setParamName02(columnArray[9]);

		//パラメータ数セット
		if (!"".equals(columnArray[6])) {
			ratioDto.setNumberOfParam(Integer.parseInt(columnArray[6]));
		}
		//パラメータ値1セット
		if (!"".equals(columnArray[8])) {
			ratioDto.setParamValue01(Double.parseDouble(columnArray[8]));
			 }
		//パラメータ値2セット
		if (!"".equals(columnArray[10])) {
			// A non-numeric value here or in columns 6 or 8 throws NumberFormatException up to
			// loadVarPf, which then stops reading the file.
			ratioDto.setParamValue02(Double.parseDouble(columnArray[10]));
		}
		return ratioDto;
	}

}
