/*
 * Loads the newest "VaRParameter_" CSV file in a directory into a VarPfDto and reports the outcome
 * through the caller's ExtendedResult. load picks the file with findLatestFile and reads it line
 * by line, skipping lines that start with "#". It sends each row by its first column: level 0 rows
 * become VarPfVarDto entries, and level 1 and level 2 rows become ratio entries built by
 * toRatioDto. Row errors set a return code and collect messages, and storeResult runs in the
 * finally block so the result is filled on every path that reaches it.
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
import jp.co.altario.var.core.dto.ExtendedResult;
import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.dto.VarPfVarDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * このクラスは、VaR演算パラメータを読み込むクラスです。
 *
 */
public final class VarPfLoader {

	/** ロガー */
	private static final Logger logger
		= LoggerFactory.getLogger(VarPfLoader.class);

	/** インスタンス */
	private static final VarPfLoader instance = new VarPfLoader();

	/**
	 * コンストラクタ
	 *
	 */
	private VarPfLoader() {

	}

	/**
	 * VarPfLoaderインスタンスの取得
	 * @return VarPfLoaderインスタンス
	 */
	public static VarPfLoader getInstance() {

		// The class keeps no instance state and its working methods are static, so this shared
		// instance only serves callers that expect a singleton.
		return instance;

	}

	/**
	 * VaR演算パラメータ取込処理
	 * @param loadSrc 取込元フラグ
	 * @param baseDir ディレクトリ
	 * @param result 返却する実行結果。呼び出し側で初期化された実行結果インスタンス
	 */
	public static void load(
			int loadSrc,
			String baseDir,
			ExtendedResult result) {

		// ====================================
		// メンバ変数定義
		// ====================================
		// メッセージDTO定義
		List<MessageDto> messageList = null;
		// VaR演算パラメータDTO定義
		VarPfDto varPfDto = new VarPfDto();
		// リターンコード設定
		int intRet = 0;
		// 比率DTOマップを初期化
		varPfDto.setAsRatioDtoMap(new HashMap<String, RatioDto>());
		// The maps are created before the file is opened, so storeResult gets non-null maps even
		// when opening or reading fails.
		varPfDto.setHsRatioDtoMap(new HashMap<String, RatioDto>());
		// VaR設定DTOマップを初期化
		varPfDto.setVarPfVarDtoMap(new HashMap<String, VarPfVarDto>());
		// メッセージDTO作成
		messageList = new ArrayList<MessageDto>();

		// 共通変数作成
		String sourceFileName = "VARPF";
		// レベル0の行カウンタ
		int rowCount = 0;

		// デバッグ開始ログ
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0039, sourceFileName));

		// ===========================================================
		// VaR演算パラメータ取込ファイル情報を取得
		// ===========================================================
		// 読込ファイルを取得
		String fileName = findLatestFile(baseDir);
		// INFOログ出力
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0080, sourceFileName, fileName));

		// When no matching file exists, fileName is the empty string, which cannot be opened; the
		// resulting IOException is handled below with return code 2.
		try (BufferedReader br = new BufferedReader(new FileReader(new File(fileName)))) {
			// 共通変数作成
			String[] columns = null;
			// 1行ごとファイル読み込み
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				// 先頭文字が#ではない
				if (!line.startsWith("#")) {
					// A limit of -1 keeps trailing empty fields, so "0,a,L,G,0.99," gives 6
					// columns with an empty last one instead of 5, and still passes the
					// column-count check.
					columns = line.split(",", -1);
					int columnSize = columns.length;

					// レベルが0の場合
					if ("0".equals(columns[0])) {
						// 行カウンタ
						rowCount += 1;

						// These copies start from the current values and intRet is written back
						// after the branch, so the return code is whatever the last failing row
						// set, not the highest one; a validator flag of 2 followed later by a
						// column-count error ends as 1.
						VarPfDto varPfDto2 = varPfDto;
						List<MessageDto> messageList2 = messageList;
						int intRet2 = intRet;
						int columnSize2 = columnSize;
						String[] columns2 = columns;
						MessageDto messageDto2 = new MessageDto();

						// 項目数が一致する場合のみ、フォーマットチェックとDTOへの値の移送を行う
						if (columnSize2 == 6) {
							// A row that fails validation is still parsed and stored below, and
							// its messages stay in the list. If a numeric field does not parse,
							// the NumberFormatException ends the whole read, and rows already
							// stored are kept.
							CheckOutDto checkOut2 = null;

							// チェッカーインスタンスの取得
							VarParameterValidator.getInstance();
							// フォーマットチェック
							checkOut2 = VarParameterValidator.checkVarPf(columns2);

							// エラーが発生した場合
							if (checkOut2.getRetFlag() != 0) {
								// リターンコード設定
								intRet2 = checkOut2.getRetFlag();
								// メッセージを追加
								messageList2.addAll(checkOut2.getMessageList());
							}

							// DTOインスタンス作成
							VarPfVarDto varPfVarDto = new VarPfVarDto();

							// レベルに値がある場合
							if (!"".equals(columns2[2])) {
								// An empty field leaves the matching DTO property at its default
								// value.
								varPfVarDto.setLevel(columns2[2]);
							}

							// 集計グループに値がある場合
							if (!"".equals(columns2[3])) {
								// Column 3 is also the map key below. A later row with the same
								// group replaces the earlier one, and an empty group is still used
								// as a key.
								varPfVarDto.setAggregationGroup(columns2[3]);
							}

							// 信頼水準に値がある場合
							if (!"".equals(columns2[4])) {
								// Malformed text throws NumberFormatException, which leaves the
								// loop and is caught below with return code 1.
								varPfVarDto.setConfidenceLevel(Double.parseDouble(columns2[4]));
							}

							// ストレスシナリオ番号に値がある場合
							if (!"".equals(columns2[5])) {
								varPfVarDto.setStressScenarioNumber(Integer.parseInt(columns2[5]));
							}

							// 集計グループをキーにマップに追加
							varPfDto2.getVarPfVarDtoMap().put(columns2[3], varPfVarDto);

						// 項目数が異なる場合エラーメッセージ出力、出力対象のレベルを引数に追加する
						} else {
							// リターンコード設定
							intRet2 = 1;
							// ERRORログ出力
							logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, sourceFileName, 0));
							// メッセージ出力
							messageDto2.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
							// The trailing 0 is the level of the rejected row, so the message
							// tells level 0 rows apart from the level 1 and 2 cases below.
							messageDto2.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, sourceFileName, 0));
							// リストに追加
							messageList2.add(messageDto2);
						}
						// Writing the copy back is what lets a later row see this row's return
						// code as its starting value.
						intRet = intRet2;

					// レベルが1の場合
					} else if ("1".equals(columns[0])) {

						VarPfDto varPfDto2 = varPfDto;
						List<MessageDto> messageList2 = messageList;
						int intRet2 = intRet;
						int intColumnSize2 = columnSize;
						String[] columns2 = columns;
						RatioDto ratioDto = null;
						MessageDto messageDto2 = new MessageDto();

						// 項目数が一致する場合のみ、フォーマットチェックとDTOへの値の移送を行う
						// レベル(1)
						if (intColumnSize2 == 11) {
							// Level 1 rows are checked with checkHsRatio and stored in the HS
							// ratio map keyed by column 3. The level 2 branch below uses the same
							// steps with checkAsRatio and the AS map.
							CheckOutDto checkOut2 = null;

							// チェッカーインスタンスの取得
							VarParameterValidator.getInstance();
							// フォーマットチェック
							checkOut2 = VarParameterValidator.checkHsRatio(columns2);
							// エラーが発生した場合
							if (checkOut2.getRetFlag() != 0) {
								// リターンコード設定
								intRet2 = checkOut2.getRetFlag();
								// メッセージを追加
								messageList2.addAll(checkOut2.getMessageList());
							}

							// DTOインスタンス作成
							ratioDto = toRatioDto(columns2);
							// 比率マップに追加
							varPfDto2.getHsRatioDtoMap().put(columns2[3], ratioDto);

						// 項目数が異なる場合エラーメッセージ出力、出力対象のレベルを引数に追加する
						} else {
							// リターンコード設定
							intRet2 = 1;
							// ERRORログ出力
							logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, sourceFileName, 1));
							// メッセージ出力
							messageDto2.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
							// As in the level 0 case, the message names level 1 and the return
							// code becomes 1.
							messageDto2.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, sourceFileName, 1));
							// リストに追加
							messageList2.add(messageDto2);
						}
						intRet = intRet2;

					// レベルが2の場合
					} else if ("2".equals(columns[0])) {

						VarPfDto varPfDto2 = varPfDto;
						List<MessageDto> messageList2 = messageList;
						int intRet2 = intRet;
						int intColumnSize2 = columnSize;
						String[] columns2 = columns;
						RatioDto ratioDto = null;
						MessageDto messageDto2 = new MessageDto();

						// 項目数が一致する場合のみ、フォーマットチェックとDTOへの値の移送を行う
						// レベル(2)
						if (intColumnSize2 == 11) {
							// Level 2 rows need the same 11 columns as level 1, because both go
							// through toRatioDto.
							CheckOutDto checkOut2 = null;

							// チェッカーインスタンスの取得
							VarParameterValidator.getInstance();
							// フォーマットチェック
							checkOut2 = VarParameterValidator.checkAsRatio(columns2);
							// エラーが発生した場合
							if (checkOut2.getRetFlag() != 0) {
								// リターンコード設定
								intRet2 = checkOut2.getRetFlag();
								// メッセージを追加
								messageList2.addAll(checkOut2.getMessageList());
							}

							// DTOインスタンス作成
							ratioDto = toRatioDto(columns2);

							// 比率マップに追加
							varPfDto2.getAsRatioDtoMap().put(columns2[3], ratioDto);

						// 項目数が異なる場合エラーメッセージ出力、出力対象のレベルを引数に追加する
						} else {
							// リターンコード設定
							intRet2 = 1;
							// ERRORログ出力
							logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, sourceFileName, 2));
							// メッセージ出力
							messageDto2.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
							messageDto2.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, sourceFileName, 2));
							// リストに追加
							messageList2.add(messageDto2);
						}
						intRet = intRet2;

					// レベルが0～2以外
					} else {
						// リターンコード設定
						intRet = 1;
						// This branch also catches a blank line, since splitting "" gives one
						// empty column. The message carries no level, and processing continues
						// with the next line.
						MessageDto messageDto2 = new MessageDto();

						// ERRORログ出力
						logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1097));
						// メッセージ出力
						messageDto2.setRetCd(MessageCode.ENUM_ERROR_E1097.value());
						messageDto2.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1097));
						// リストに追加
						messageList.add(messageDto2);

					}
				}
			}
			// レベル0のデータが存在しない場合
			if (rowCount <= 0) {
				// リターンコード設定
				intRet = 1;

				// ERRORログ出力
				logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0401, sourceFileName, 0));
				// メッセージ出力
				MessageDto messageDto2 = new MessageDto();
				// This check runs only when the loop finishes without an exception. A file holding
				// only comments or only level 1 and 2 rows fails here with return code 1.
				messageDto2.setRetCd(MessageCode.ENUM_ERROR_E0401.value());
				messageDto2.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0401, sourceFileName, 0));
				messageList.add(messageDto2);
			}
		} catch (IOException iex) {
			// ERRORログ出力
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0501, sourceFileName));
			// エラートレース出力
			logger.error(iex.toString());
			// メッセージ出力
			MessageDto messageDto2 = new MessageDto();
			// The read failure goes to the front of the list, before any row messages, and return
			// code 2 overrides any code set earlier.
			messageDto2.setRetCd(MessageCode.ENUM_ERROR_E0501.value());
			messageDto2.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0501, sourceFileName));
			// リストの先頭に追加
			messageList.add(0, messageDto2);
			// リターンコード設定
			intRet = 2;
		} catch (NumberFormatException nfex) {
			// ERRORログ出力
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0405, sourceFileName, nfex.getMessage()));
			// メッセージ出力
			MessageDto messageDto2 = new MessageDto();
			// The parse error message is appended after earlier row messages. Maps keep the rows
			// stored before the failing one.
			messageDto2.setRetCd(MessageCode.ENUM_ERROR_E0405.value());
			messageDto2.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0405, sourceFileName, nfex.getMessage()));
			messageList.add(messageDto2);
			// リターンコード設定
			intRet = 1;
		} finally {
			// 結果を格納
			storeResult(intRet, loadSrc, varPfDto, result, messageList);
		}

		// デバッグ終了ログ
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0040, sourceFileName));

	}

	/**
	 * VaR演算パラメータ最新ファイル名取得
	 * @param loadDir 取込ディレクトリ
	 * @return VaR演算パラメータ最新ファイル名
	 */
	private static String findLatestFile(String loadDir) {

		// The directory path is used as given; only regular files whose names start with
		// "VaRParameter_" are candidates.
		File directory = new File(loadDir);

		File[] fList = directory.listFiles();

		List<String> fileList = new ArrayList<String>();

		// 読込ファイル
		String targetFile = "";

		for (int i = 0; i < fList.length; i++) {
			// VaR演算パラメータ取込ファイル
			if (fList[i].isFile() && fList[i].getName().startsWith("VaRParameter_")) {
				// Absolute paths share the directory prefix, so the maximum below compares names
				// as strings. "VaRParameter_9" beats "VaRParameter_10" because '9' sorts after
				// '1'.
				fileList.add(fList[i].getAbsolutePath().toString());
			}
		}

		// ファイルの数が0以外の場合
		if (fileList.size() != 0) {
			// パス名が最大のファイルを取得
			targetFile = Collections.max(fileList);
		}

		// The result is the empty string when no candidate exists, and load then fails on opening
		// it.
		return targetFile;
	}

	/**
	 * VaR演算パラメータ取込結果格納
	 * @param intRet リターンコード
	 * @param loadSrc 取込元フラグ
	 * @param varPfDto VaR演算パラメータDTO
	 * @param result 返却する実行結果
	 * @param messageList メッセージDTOリスト
	 */
	private static void storeResult(
			int intRet,
			int loadSrc,
			VarPfDto varPfDto,
			ExtendedResult result,
			List<MessageDto> messageList) {

		// 返却対象の実行結果インスタンス
		CheckOutDto chkOut = new CheckOutDto();

		// 取込元フラグが1の場合、MemoryBufferに値を追加しない
		if (loadSrc != 1) {
			// 読み込んだデータをMemoryBufferに格納
			MemoryBuffer.addVarpf(varPfDto);
		}

		// リターンコードが0の場合
		if (intRet == 0) {
			// 正常終了
			// DTOの格納
			result.varPfDto = varPfDto;
			// 実行結果にリターンコード「0」を格納
			chkOut.setRetFlag(0);
			// メッセージには null を格納
			chkOut.setMessageList(null);
			// On success the message list is not passed on, because only failing checks add
			// messages and the code stayed 0.
			result.checkOutDto = chkOut;

		// リターンコードが0以外の場合
		} else {
			// DTOの格納
			result.varPfDto = varPfDto;
			// 実行結果にエラー発生時のエラーコードを格納
			chkOut.setRetFlag(intRet);
			// メッセージ、ワーニング情報を格納
			chkOut.setMessageList(messageList);
			// The DTO is returned even on failure, holding whatever rows were stored before the
			// error. Callers must check the return flag before trusting it.
			result.checkOutDto = chkOut;
		}
	}

	/**
	 * 比率DTO変換処理.
	 * @param columns CSVデータ
	 * @return 比率DTO
	 */
	private static RatioDto toRatioDto(String[] columns) {

		// 変数定義
		// 比率DTO
		RatioDto ratioDtoBuf = null;

		// 比率DTOインスタンス作成
		ratioDtoBuf = new RatioDto();

		// レベル
		ratioDtoBuf.setLevel(columns[2]);
		// 集計グループ
		ratioDtoBuf.setAggregationGroup(columns[3]);
		// 親集計グループ
		ratioDtoBuf.setParentAggregationGroup(columns[4]);
		// タイプ
		ratioDtoBuf.setType(columns[5]);
		// パラメータ名１
		ratioDtoBuf.setParamName01(columns[7]);
		// パラメータ名２
		ratioDtoBuf.setParamName02(columns[9]);

		// パラメータ数に値がある場合
		if (!"".equals(columns[6])) {
			// Column 6 is the parameter count and columns 8 and 10 are the values; each is parsed
			// only when non-empty. Names in columns 7 and 9 are copied even when empty. A parse
			// failure reaches load's NumberFormatException handler.
			ratioDtoBuf.setNumberOfParam(Integer.parseInt(columns[6]));
		}
		// パラメータ値１に値がある場合
		if (!"".equals(columns[8])) {
			ratioDtoBuf.setParamValue01(Double.parseDouble(columns[8]));
		}
		// パラメータ値２に値がある場合
		if (!"".equals(columns[10])) {
			ratioDtoBuf.setParamValue02(Double.parseDouble(columns[10]));
		}

		// The caller stores this DTO under its column 3 aggregation group.
		return ratioDtoBuf;
	}
}
