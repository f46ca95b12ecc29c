/*
 * Checks String argument arrays for five kinds of registration input (date, BPL, threshold, ratio,
 * adjustment multiplier) by reading fixed positions and flagging each one that is an empty string.
 * Every method follows one pattern: for each empty argument it logs an error and adds a MessageDto
 * with that field's code and text. It then returns a CheckOutDto with flag 1 if anything was empty
 * and 0 otherwise, plus the list, which is empty but not null when all fields are filled. args[0]
 * is never read, null entries pass because only the empty string is tested, and an array too short
 * for the positions read throws ArrayIndexOutOfBoundsException.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * パラメータバリデータクラス
 */
public final class ParameterValidator {

	/** ログ */
	private static final Logger logger = LoggerFactory.getLogger(ParameterValidator.class);

	/** インスタンス */
	private static final ParameterValidator instance = new ParameterValidator();

	/**
	 * コンストラクタ<br>
	 */
	private ParameterValidator() {
	}

	/**
	 * インスタンス作成
	 * 
	 * @return インスタンス
	 */
	public static ParameterValidator getInstance() {
		// The methods are static and keep no state, so the shared instance is only another way to
		// call them.
		return instance;
	}

	/**
	 * 一括登録引数チェック(日付)
	 * 
	 * @param args
	 *            パラメータ
	 * @return CheckOutDto
	 */
	public static CheckOutDto validateDateParams(final String[] args) {
		// Any empty field sets isError, which becomes the return flag at the end, so these checks
		// return only 0 or 1, never 2.
		boolean isError = false;
		List<MessageDto> errorList = new ArrayList<MessageDto>();
		// A new CheckOutDto is built on each call, so results from separate calls share nothing.
		CheckOutDto coreFileOutPut = new CheckOutDto();

		// パラメータを取得する
		String prevTradeDate = args[1]; // 前営業日
		// Reads args[1] and args[2], so args needs at least three entries.
		String date = args[2]; // 日付

		// The start and end of the check are logged at debug level with the tag APF-Date; each of
		// the other methods uses its own tag.
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "APF-Date"));

		// Each empty field is reported separately; for example, {"x", "", ""} yields two messages,
		// E1006 then E1007, and flag 1.
		if ("".equals(prevTradeDate)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1006));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1006.value());
			// The logged text comes from getMessageInfo, while the stored text comes from
			// getMessage for the same code.
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1006));
			errorList.add(errorMessage);
		}
		if ("".equals(date)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1007));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1007.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1007));
			errorList.add(errorMessage);
		}

		// Flag 1 here marks empty input; the list is set even when it is empty, so callers always
		// get a non-null list.
		coreFileOutPut.setRetFlag(isError ? 1 : 0);
		coreFileOutPut.setMessageList(errorList);

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "APF-Date"));

		return coreFileOutPut;
	}

	/**
	 * 一括登録引数チェック(BPL)
	 * 
	 * @param args
	 *            バリデートパラメータ
	 * @return CheckOutDto
	 */
	public static CheckOutDto validateBplParams(final String[] args) {
		boolean isError = false;
		List<MessageDto> errorList = new ArrayList<MessageDto>();
		CheckOutDto coreFileOutPut = new CheckOutDto();

		// パラメータを取得する
		String baseAnnouncementDate = args[1]; // 基準発表日
		String previousTradeDate = args[2]; // 前営業日
		String aggregationGroup = args[3]; // 集計グループ
		// Reads args[1] through args[4], so args needs at least five entries.
		String bplValue = args[4]; // BPL値

		// The debug tag APF-BPL marks where this check starts and ends in the log.
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "APF-BPL"));

		// The four checks are independent and run in argument order, so codes E1009 to E1012
		// appear in the order of the empty fields.
		if ("".equals(baseAnnouncementDate)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1009));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1009.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1009));
			errorList.add(errorMessage);
		}
		if ("".equals(previousTradeDate)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1010));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1010.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1010));
			errorList.add(errorMessage);
		}
		// aggregationGroup here is args[3]; an empty value adds E1011 and the remaining checks
		// still run.
		if ("".equals(aggregationGroup)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1011));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1011.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1011));
			errorList.add(errorMessage);
		}
		// bplValue, args[4], is checked only for emptiness; its content is not parsed.
		if ("".equals(bplValue)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1012));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1012.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1012));
			errorList.add(errorMessage);
		}

		// Example: if only bplValue is empty, the result has flag 1 and one message with code
		// E1012.
		coreFileOutPut.setRetFlag(isError ? 1 : 0);
		// The list may hold zero to four messages, one per empty field.
		coreFileOutPut.setMessageList(errorList);

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "APF-BPL"));

		return coreFileOutPut;
	}

	/**
	 * 一括登録引数チェック(閾値)
	 * 
	 * @param args
	 *            バリデートパラメータ
	 * @return CheckOutDto
	 */
	public static CheckOutDto validateThresholdParams(final String[] args) {
		boolean isError = false;
		List<MessageDto> errorList = new ArrayList<MessageDto>();
		CheckOutDto coreFileOutPut = new CheckOutDto();

		// パラメータを取得する
		String groupCode = args[1]; // バリューズグループコード
		String column2 = args[2]; // 閾値区分
		String aggregationGroup = args[3]; // 集計グループ
		String thresholdType = args[4]; // 閾値区分
		String threshold = args[5]; // 閾値
		// Reads args[1] through args[6], so at least seven entries are needed.
		String systemValue = args[6]; // システム値

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "APF-Threshold"));

		// Each of the six positions maps to its own code, from E1014 for args[1] up to E1019 for
		// args[6].
		if ("".equals(groupCode)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1014));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1014.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1014));
			errorList.add(errorMessage);
		}
		// column2 is args[2] and is checked like the others, adding E1015 when it is empty.
		if ("".equals(column2)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1015));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1015.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1015));
			errorList.add(errorMessage);
		}
		if ("".equals(aggregationGroup)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1016));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1016.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1016));
			errorList.add(errorMessage);
		}
		if ("".equals(thresholdType)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1017));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1017.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1017));
			errorList.add(errorMessage);
		}
		// threshold, args[5], is tested only for emptiness; its content is not parsed here, so
		// text such as abc passes.
		if ("".equals(threshold)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1018));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1018.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1018));
			errorList.add(errorMessage);
		}
		if ("".equals(systemValue)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1019));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1019.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1019));
			errorList.add(errorMessage);
		}

		// Example: empty args[5] and args[6] give flag 1 with messages E1018 then E1019.
		coreFileOutPut.setRetFlag(isError ? 1 : 0);
		// The list holds zero to six messages.
		coreFileOutPut.setMessageList(errorList);

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "APF-Threshold"));

		return coreFileOutPut;
	}

	/**
	 * 一括登録引数チェック(比率)
	 * 
	 * @param args
	 *            バリデートパラメータ
	 * @return CheckOutDto
	 */
	public static CheckOutDto validateRatioParams(final String[] args) {
		boolean isError = false;
		List<MessageDto> errorList = new ArrayList<MessageDto>();
		CheckOutDto coreFileOutPut = new CheckOutDto();

		// パラメータを取得する
		String groupCode = args[1]; // バリューズグループコード
		String level = args[2]; // 階層レベル
		String aggregationGroup = args[3]; // 集計グループ
		// args[4] is skipped: type comes from args[5] and the parameter count from args[6], so
		// seven entries are needed.
		String type = args[5]; // タイプ
		String numberOfParam = args[6]; // パラメータ数

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "APF-Ratio"));

		// Codes E1021 to E1025 are used for args[1], args[2], args[3], args[5] and args[6], in
		// that order.
		if ("".equals(groupCode)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1021));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1021.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1021));
			errorList.add(errorMessage);
		}
		// level is args[2]; only emptiness is tested, not whether it holds a number.
		if ("".equals(level)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1022));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1022.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1022));
			errorList.add(errorMessage);
		}
		if ("".equals(aggregationGroup)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1023));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1023.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1023));
			errorList.add(errorMessage);
		}
		if ("".equals(type)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1024));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1024.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1024));
			errorList.add(errorMessage);
		}
		// numberOfParam, args[6], is likewise checked only for an empty string.
		if ("".equals(numberOfParam)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1025));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1025.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1025));
			errorList.add(errorMessage);
		}

		// Example: if every field that is read is filled, an empty args[4] is not checked and the
		// result is flag 0 with an empty list.
		coreFileOutPut.setRetFlag(isError ? 1 : 0);
		// Up to five messages can be returned.
		coreFileOutPut.setMessageList(errorList);

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "APF-Ratio"));

		return coreFileOutPut;
	}

	/**	
	 * 一括登録引数チェック(調整乗数)
	 * 
	 * @param args
	 *            バリデートパラメータ
	 * @return CheckOutDto
	 */
	public static CheckOutDto validateAdjustmentParams(final String[] args) {
		boolean isError = false;
		List<MessageDto> errorList = new ArrayList<MessageDto>();
		CheckOutDto coreFileOutPut = new CheckOutDto();

		// パラメータを取得する
		String groupCode = args[1]; // バリューズグループコード
		String productGroupCode = args[2]; // 商品グループコード
		String productCode = args[3]; // 商品コード
		String contractType = args[4]; // 商品種別
		// Positions 5, 7 and 8 are not read; the contract period is args[6].
		String contractPeriodCode = args[6]; // 限月
		String instrumentCode = args[9]; // 銘柄コード
		String level1AggregationGroup = args[10]; // レベル1集計グループ
		// The highest index read is args[11], so twelve entries are needed.
		String level1AdjustmentMultiplier = args[11]; // レベル1調整倍率

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "APF-AdjustmentMultiplier"));

		// Codes E1027 to E1034 cover the eight fields that are read, in the order they are read.
		if ("".equals(groupCode)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1027));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1027.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1027));
			errorList.add(errorMessage);
		}
		if ("".equals(productGroupCode)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1028));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1028.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1028));
			errorList.add(errorMessage);
		}
		// productCode is args[3]; an empty value adds E1029 and the checks continue.
		if ("".equals(productCode)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1029));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1029.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1029));
			errorList.add(errorMessage);
		}
		if ("".equals(contractType)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1030));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1030.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1030));
			errorList.add(errorMessage);
		}
		if ("".equals(contractPeriodCode)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1031));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1031.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1031));
			errorList.add(errorMessage);
		}
		// instrumentCode is taken from args[9], three positions after contractPeriodCode.
		if ("".equals(instrumentCode)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1032));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1032.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1032));
			errorList.add(errorMessage);
		}
		if ("".equals(level1AggregationGroup)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1033));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1033.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1033));
			errorList.add(errorMessage);
		}
		// The multiplier, args[11], is checked only for emptiness and is not parsed as a number.
		if ("".equals(level1AdjustmentMultiplier)) {
			isError = true;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1034));
			MessageDto errorMessage = new MessageDto();
			errorMessage.setRetCd(MessageCode.ENUM_ERROR_E1034.value());
			errorMessage.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1034));
			errorList.add(errorMessage);
		}

		// Example: empty args[9] and args[11] give flag 1 with messages E1032 then E1034.
		coreFileOutPut.setRetFlag(isError ? 1 : 0);
		// The list holds zero to eight messages, in field order.
		coreFileOutPut.setMessageList(errorList);

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "APF-AdjustmentMultiplier"));

		return coreFileOutPut;
	}
}
