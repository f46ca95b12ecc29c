/*
 * Checks position input: a header, the fields of each data row, and the three quantity strings of
 * a row. Each check that fails appends a MessageDto to a list local to the call, logs it, and sets
 * a flag; the public methods return the flag and the list in a CheckOutDto, with 0 meaning no
 * problem, 1 error and 3 warning. In the row and quantity checks, the simulation flag makes every
 * failed check a warning instead of an error, while header checks only raise errors. Two methods
 * also change their input: validateHeader rewrites the business date in calcInfo, and
 * validateQuantity writes "0" back into the quantity array for blank or rejected values.
 */
package jp.co.altario.var.core.service;

import java.math.BigInteger;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**建玉データのバリデーションチェッククラス
 * 
 *
 */
public final class PositionValidator2 {

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(PositionValidator2.class);

	/** インスタンス */
	private static final PositionValidator2 instance = new PositionValidator2();

	/**
	 * コンストラクタ
	 */
	private PositionValidator2() {
		// Private, so the static field below holds the only instance of this class.
		super();
	}

	/**
	 * インスタンス取得
	 * 
	 * @return PositionValidator2
	 */
	public static PositionValidator2 getInstance() {
		// Returns the same object on every call; all the check methods are static and keep no
		// per-instance state.
		return instance;
	}

	/**ヘッダチェック
	 * 
	 * @param calcInfo 計算情報
	 * @param clearingDate 清算日
	 * @param lineNumber 行数
	 * 
	 * @return ヘッダチェック結果<br>
	 *         0：正常、1：エラー、3：Warning<br>
	 *         入力値をチェックする。
	 */
	public static CheckOutDto validateHeader(CalcInfoDto calcInfo, String clearingDate, long lineNumber) {

		// Header checks call only addError, so the flag can only be 0 or 1 here, never 3.
		int retFlag = 0;

		// リクエスト項目
		String requestId = calcInfo.getRequestID();
		String version = calcInfo.getVersion();
		String sentTime = calcInfo.getSentTime();
		String businessDate = calcInfo.getBusinessDate();
		String cycleCode = calcInfo.getCycleCode();
		String runNumber = calcInfo.getRunNumber();
		String time = calcInfo.getTime();
		List<MessageDto> messageList = new ArrayList<>();

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "Position-Header"));

		// 清算日のフォーマットをyyyyMMddからyyyy-MM-ddに変換
		String clearingDateAfterConv = clearingDate.substring(0, 4) + "-"
				+ clearingDate.substring(4, 6) + "-"
				+ clearingDate.substring(6, 8);
		calcInfo.setBusinessDate(clearingDateAfterConv);

		// リクエストIDのチェック
		if (requestId == null) {
			// Null is treated as empty, so no header field is required; only the maximum lengths
			// (100, 10, 24, 10, 5, 3 and 8 characters, in order) are enforced.
			requestId = "";
		}
		if (requestId.length() > 100) {
			// Each failed check appends its own message, so one header can produce several
			// messages with the flag still 1.
			retFlag = addError(MessageCode.ENUM_ERROR_E2001, messageList, lineNumber);
		}

		// バージョンのチェック
		if (version == null) {
			version = "";
		}
		if (version.length() > 10) {
			retFlag = addError(MessageCode.ENUM_ERROR_E2002, messageList, lineNumber);
		}

		// 送信時刻のチェック
		if (sentTime == null) {
			sentTime = "";
		}
		if (sentTime.length() > 24) {
			retFlag = addError(MessageCode.ENUM_ERROR_E2003, messageList, lineNumber);
		}

		// 業務日のチェック
		if (businessDate == null) {
			businessDate = "";
		}
		if (businessDate.length() > 10) {
			retFlag = addError(MessageCode.ENUM_ERROR_E2004, messageList, lineNumber);
		}

		// サイクルコードのチェック
		if (cycleCode == null) {
			cycleCode = "";
		}
		if (cycleCode.length() > 5) {
			retFlag = addError(MessageCode.ENUM_ERROR_E2005, messageList, lineNumber);
		}

		// ランナンバーのチェック
		if (runNumber == null) {
			runNumber = "";
		}
		if (runNumber.length() > 3) {
			retFlag = addError(MessageCode.ENUM_ERROR_E2006, messageList, lineNumber);
		}

		// 時刻のチェック
		if (time == null) {
			time = "";
		}
		if (time.length() > 8) {
			retFlag = addError(MessageCode.ENUM_ERROR_E2007, messageList, lineNumber);
		}
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "Position-Header"));

		// The messages carry the line number passed in, so a caller can tell which input row
		// failed.
		return new CheckOutDto(retFlag, messageList);
	}

	/**建玉データチェック
	 * 
	 * @param position 建玉データ
	 * @param lineNumber 行数
	 * @param isExecSimulateFlg シミュレーション実行フラグ
	 * @return 1行毎の要求チェック結果
	 */
	public static CheckOutDto validatePosition(PositionDto position, long lineNumber, boolean isExecSimulateFlg) {

		// Holds the result of the last failed check. Within one call every check uses the same
		// mode, so the result ends as 0, or as either 1 or 3 throughout.
		int retFlag = 0;
		List<MessageDto> messageList = new ArrayList<>();
		CheckOutDto upperCheckOutDto = new CheckOutDto();

		// リクエスト項目
		String positionId = position.getId();
		String currency = position.getCurrency();
		String clearingFirmId = position.getClearingFirmId();
		String accountId = position.getAccountId();
		String productCode = position.getProductCode();
		String productType = position.getProductType();
		String contractPeriodCode = position.getContractPeriodCode();
		String putCallIndicator = position.getPutCallIndicator();
		String strike = position.getStrike();
		String underlyingPeriodCode = position.getUnderlyingPeriodCode();
		String jsccInstrumentCode = position.getJsccInstrumentCode();
		String customerAccountType = position.getCustomerAccountType();
		String omnibusIndicator = position.getOmnibusIndicator();
		String parentPortfolioId = position.getParentPortfolioId();
		String memo = position.getMemo();
		String accountName = position.getAccountName();
		String originType = position.getOriginType();
		String fundSegregationType = position.getFundSegregationType();
		String customerAccountType2 = position.getCustomerAccountType2();
		String clearingOrganizationId = position.getClearingOrganizationId();
		String exchangeId = position.getExchangeId();

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "Position-Data"));

		// ポジションIDのチェック
		if (!"".equals(positionId) && positionId != null) {
			// The position ID is optional; only a non-empty value is tested, against a
			// 100-character limit.
			if (positionId.length() > 100) {
				if (isExecSimulateFlg) {
					retFlag = addWarning(MessageCode.ENUM_WARNING_W2008, messageList, lineNumber);
				} else {
					retFlag = addError(MessageCode.ENUM_ERROR_E2008, messageList, lineNumber);
				}
			}
		}

		// 通貨コードのチェック
		if ("".equals(currency) || currency == null) {
			// A null or empty currency also fails the "JPY" test below, so such a row gets two
			// currency messages.
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W1002, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E1002, messageList, lineNumber);
			}
		}
		// Only the exact string "JPY" passes; the comparison is case-sensitive, so "jpy" fails.
		if (!"JPY".equals(currency)) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W4001, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E4001, messageList, lineNumber);
			}
		}

		// 顧客口座区分のチェック
		if (customerAccountType == null) {
			customerAccountType = "";
		}
		// Customer account type and the fields that follow are optional: null becomes "" so the
		// length test cannot throw, and only the maximum length is checked.
		if (customerAccountType.length() > 15) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2009, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2009, messageList, lineNumber);
			}
		}

		// Omnibus勘定区分のチェック
		if (omnibusIndicator == null) {
			omnibusIndicator = "";
		}
		if (omnibusIndicator.length() > 3) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2010, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2010, messageList, lineNumber);
			}
		}

		// 親ポートフォリオIDのチェック
		if (parentPortfolioId == null) {
			parentPortfolioId = "";
		}
		if (parentPortfolioId.length() > 100) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2011, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2011, messageList, lineNumber);
			}
		}

		// メモのチェック
		if (memo == null) {
			memo = "";
		}
		if (memo.length() > 100) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2012, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2012, messageList, lineNumber);
			}
		}

		// 清算FirmIDのチェック
		if ("".equals(clearingFirmId) || clearingFirmId == null) {
			// The clearing firm ID is required; the length and pattern checks still run after this
			// message.
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W1003, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E1003, messageList, lineNumber);
			}
		}
		if (clearingFirmId == null) {
			// Replaced only after the required check, so the length and pattern tests below cannot
			// throw on null.
			clearingFirmId = "";
		}
		if (clearingFirmId.length() > 100) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2013, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2013, messageList, lineNumber);
			}
		}
		// The pattern needs one or more ASCII letters or digits, so an empty ID fails here as well
		// and gives a second message; "AB-1" fails because of the hyphen.
		if (!Pattern.compile("^[a-zA-Z0-9]+$").matcher(clearingFirmId).matches()) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W3302, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E3302, messageList, lineNumber);
			}
		}

		// 口座IDのチェック
		if ("".equals(accountId) || accountId == null) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W1004, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E1004, messageList, lineNumber);
			}
		}
		if (accountId == null) {
			// Same order as for the clearing firm ID: the required check first, then null becomes
			// "" for the length test; no character pattern is enforced here.
			accountId = "";
		}
		if (accountId.length() > 100) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2014, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2014, messageList, lineNumber);
			}
		}

		// 口座名のチェック
		if (accountName == null) {
			accountName = "";
		}
		if (accountName.length() > 100) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2015, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2015, messageList, lineNumber);
			}
		}

		// 原資区分のチェック
		if (originType == null) {
			originType = "";
		}
		if (originType.length() > 10) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2016, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2016, messageList, lineNumber);
			}
		}

		// 資金分別区分のチェック
		if (fundSegregationType == null) {
			fundSegregationType = "";
		}
		if (fundSegregationType.length() > 10) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2017, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2017, messageList, lineNumber);
			}
		}

		// 顧客口座区分2のチェック
		if (customerAccountType2 == null) {
			customerAccountType2 = "";
		}
		if (customerAccountType2.length() > 15) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2018, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2018, messageList, lineNumber);
			}
		}

		// 清算組織IDのチェック
		if (clearingOrganizationId == null) {
			clearingOrganizationId = "";
		}
		// Clearing organization ID and exchange ID both have a five-character limit.
		if (clearingOrganizationId.length() > 5) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2022, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2022, messageList, lineNumber);
			}
		}

		// 取引所IDのチェック
		if (exchangeId == null) {
			exchangeId = "";
		}
		if (exchangeId.length() > 5) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W2023, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E2023, messageList, lineNumber);
			}
		}

		// JSCC商品コード未指定時の必須項目チェック
		if ("".equals(jsccInstrumentCode) || jsccInstrumentCode == null) {
			// Without a JSCC instrument code, the instrument must be identified by its parts.
			// "FUT" needs only product code and contract period. Any other type, including a blank
			// or null product type, needs all six listed fields, so a missing product type always
			// gives W8002/E8002. When a JSCC code is given, this block is skipped.
			if ("FUT".equals(productType)) {// 先物の場合
				// 必須項目：商品コード、限月
				if ("".equals(productCode) || productCode == null
						|| "".equals(contractPeriodCode) || contractPeriodCode == null) {
					if (isExecSimulateFlg) {
						retFlag = addWarning(MessageCode.ENUM_WARNING_W8003, messageList, lineNumber);
					} else {
						retFlag = addError(MessageCode.ENUM_ERROR_E8003, messageList, lineNumber);
					}
				}
			} else {// 先物以外の場合
				// 必須項目：商品コード、商品種別、限月、Put/Call区分、権利行使価格、原資産限月
				if ("".equals(productCode) || productCode == null
						|| "".equals(productType) || productType == null
						|| "".equals(contractPeriodCode) || contractPeriodCode == null
						|| "".equals(putCallIndicator) || putCallIndicator == null
						|| "".equals(strike) || strike == null
						|| "".equals(underlyingPeriodCode) || underlyingPeriodCode == null) {
					if (isExecSimulateFlg) {
						retFlag = addWarning(MessageCode.ENUM_WARNING_W8002, messageList, lineNumber);
					} else {
						retFlag = addError(MessageCode.ENUM_ERROR_E8002, messageList, lineNumber);
					}
				}
			}
		}
		// 商品コードのチェック
		if (!"".equals(productCode) && productCode != null) {
			// Length is checked only when a product code is present; a missing code was already
			// handled above.
			if (productCode.length() > 10) {
				if (isExecSimulateFlg) {
					retFlag = addWarning(MessageCode.ENUM_WARNING_W2024, messageList, lineNumber);
				} else {
					retFlag = addError(MessageCode.ENUM_ERROR_E2024, messageList, lineNumber);
				}
			}
		}
		// 商品種別のチェック
		if (!"".equals(productType) && productType != null) {
			// Only "FUT", "OOF" and "OOP" are accepted, matched exactly.
			if (!("FUT".equals(productType)
					|| "OOF".equals(productType)
					|| "OOP".equals(productType))) {
				if (isExecSimulateFlg) {
					retFlag = addWarning(MessageCode.ENUM_WARNING_W4101, messageList, lineNumber);
				} else {
					retFlag = addError(MessageCode.ENUM_ERROR_E4101, messageList, lineNumber);
				}
			}
		}
		// 限月のチェック
		int contractPeriodRetFlag = checkDate(contractPeriodCode, lineNumber, isExecSimulateFlg, messageList,
				MessageCode.ENUM_WARNING_W3101, MessageCode.ENUM_ERROR_E3101);
		// checkDate returns 0 when the value is blank or valid, so retFlag changes only on a
		// failure; checkDate adds its messages straight into messageList.
		if (contractPeriodRetFlag != 0) {
			retFlag = contractPeriodRetFlag;
		}

		// Put/Call区分のチェック
		if (!"".equals(putCallIndicator) && putCallIndicator != null) {
			// Only a single uppercase "P" or "C" is accepted.
			if (!("P".equals(putCallIndicator)
					|| "C".equals(putCallIndicator))) {
				if (isExecSimulateFlg) {
					retFlag = addWarning(MessageCode.ENUM_WARNING_W4102, messageList, lineNumber);
				} else {
					retFlag = addError(MessageCode.ENUM_ERROR_E4102, messageList, lineNumber);
				}
			}
		}
		// 権利行使価格のチェック
		if (!"".equals(strike) && strike != null) {
			// A strike longer than 15 characters is reported, but its format is still checked;
			// "12345678901.0000" has 16 characters and fails only here.
			if (strike.length() > 15) {
				if (isExecSimulateFlg) {
					retFlag = addWarning(MessageCode.ENUM_WARNING_W2025, messageList, lineNumber);
				} else {
					retFlag = addError(MessageCode.ENUM_ERROR_E2025, messageList, lineNumber);
				}
			}
			// ドットないとき
			int existDot = strike.indexOf(".");
			// A strike must contain a dot; "1500" fails with W4105/E4105 and the numeric check
			// below is skipped.
			if (existDot < 0) {
				if (isExecSimulateFlg) {
					retFlag = addWarning(MessageCode.ENUM_WARNING_W4105, messageList, lineNumber);
				} else {
					retFlag = addError(MessageCode.ENUM_ERROR_E4105, messageList, lineNumber);
				}
			} else {
				// 小数点より前の部分
				String strikeBeforeDot = strike.substring(0, existDot);
				// 小数点より後の部分
				String strikeAfterDot = strike.substring(existDot + 1);

				// Exactly four characters must follow the first dot: "1500.0000" passes, "1500.00"
				// fails. For "1.2.3456" the rest is "2.3456", six characters, so it fails here and
				// also fails the numeric check.
				if (strikeAfterDot.length() != 4) {
					if (isExecSimulateFlg) {
						retFlag = addWarning(MessageCode.ENUM_WARNING_W4105, messageList, lineNumber);
					} else {
						retFlag = addError(MessageCode.ENUM_ERROR_E4105, messageList, lineNumber);
					}
				}

				// Both parts must match isNotNumeric's pattern, so ".0000" fails because its empty
				// integer part has no digit, while "-5.0000" passes because a leading minus is
				// accepted.
				if (isNotNumeric(strikeBeforeDot) || isNotNumeric(strikeAfterDot)) {

					if (isExecSimulateFlg) {
						retFlag = addWarning(MessageCode.ENUM_WARNING_W3404, messageList, lineNumber);
					} else {
						retFlag = addError(MessageCode.ENUM_ERROR_E3404, messageList, lineNumber);
					}
				}
			}
		}
		// 原資産限月のチェック
		int underlyingPeriodRetFlag = checkDate(underlyingPeriodCode, lineNumber, isExecSimulateFlg, messageList,
				MessageCode.ENUM_WARNING_W3102, MessageCode.ENUM_ERROR_E3102);
		// Same rules as the contract period check, reported with the W3102/E3102 codes.
		if (underlyingPeriodRetFlag != 0) {
			retFlag = underlyingPeriodRetFlag;
		}
		// JSCC商品コードのチェック
		if (!"".equals(jsccInstrumentCode) && jsccInstrumentCode != null) {
			// A given JSCC instrument code must be exactly nine characters; its content is not
			// checked.
			if (jsccInstrumentCode.length() != 9) {
				if (isExecSimulateFlg) {
					retFlag = addWarning(MessageCode.ENUM_WARNING_W2026, messageList, lineNumber);
				} else {
					retFlag = addError(MessageCode.ENUM_ERROR_E2026, messageList, lineNumber);
				}
			}
		}

		// 戻り値生成
		upperCheckOutDto.setRetFlag(retFlag);
		// Blank optional fields add no message, so a clean row returns flag 0 and an empty list.
		upperCheckOutDto.setMessageList(messageList);
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "Position-Data"));

		return upperCheckOutDto;
	}

	/**建玉数量データチェック
	 * 
	 * @param positionQuantity 1行分の建玉数量
	 * @param lineNumber 行数
	 * @param isExecSimulateFlg シミュレーション実行フラグ
	 * 
	 * @return 1行毎の要求チェック結果
	 */
	public static CheckOutDto validateQuantity(String[] positionQuantity, long lineNumber, boolean isExecSimulateFlg) {

		int retFlag = 0;
		List<MessageDto> messageList = new ArrayList<>();
		CheckOutDto upperCheckOutDto = new CheckOutDto();

		// The array must hold at least three elements, or an ArrayIndexOutOfBoundsException is
		// thrown. Its entries are overwritten in place, so the caller sees the cleaned values
		// after the call.
		String netPosition = positionQuantity[0];
		String nakedLongQuantity = positionQuantity[1];
		String nakedShortQuantity = positionQuantity[2];

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "Position-Data-Quantity"));

		// 建玉数量(LONG1,LONG2,SHORT3)がすべて未設定の場合、警告またはエラーを出力する
		if (("".equals(netPosition) || netPosition == null)
				&& ("".equals(nakedLongQuantity) || nakedLongQuantity == null)
				&& ("".equals(nakedShortQuantity) || nakedShortQuantity == null)) {
			if (isExecSimulateFlg) {
				retFlag = addWarning(MessageCode.ENUM_WARNING_W8001, messageList, lineNumber);
			} else {
				retFlag = addError(MessageCode.ENUM_ERROR_E8001, messageList, lineNumber);
			}
		}

		// 値数のチェック（Long1）
		if ("".equals(netPosition) || netPosition == null) {
			// A blank quantity is stored as "0" and adds no message of its own.
			positionQuantity[0] = "0";
		} else {
			// A per-field flag is kept so that only a failure of this field resets this field to
			// "0".
			int netPositionRetFlag = 0;
			// 文字数のチェック
			if (netPosition.length() > 10) {
				if (isExecSimulateFlg) {
					netPositionRetFlag = addWarning(MessageCode.ENUM_WARNING_W2019, messageList, lineNumber);
				} else {
					netPositionRetFlag = addError(MessageCode.ENUM_ERROR_E2019, messageList, lineNumber);
				}
			}

			// 数字のチェック
			if (isNotNumeric(netPosition)) {
				// Unlike the other two quantities, this one has no sign check, and isNotNumeric
				// accepts a leading minus, so "-5" is kept as is.
				if (isExecSimulateFlg) {
					netPositionRetFlag = addWarning(MessageCode.ENUM_WARNING_W3401, messageList, lineNumber);
				} else {
					netPositionRetFlag = addError(MessageCode.ENUM_ERROR_E3401, messageList, lineNumber);
				}
			} 
			// A value that is numeric but too long is still rejected: "12345678901" (11
			// characters) gives W2019/E2019 and becomes "0".
			if (netPositionRetFlag != 0) {
				// エラーの場合、該当の建玉数量を"0"とする
				retFlag = netPositionRetFlag;
				positionQuantity[0] = "0";
			}
		}

		// 値数のチェック（Long2）
		if ("".equals(nakedLongQuantity) || nakedLongQuantity == null) {
			positionQuantity[1] = "0";
		} else {
			int nakedLongRetFlag = 0;
			// 文字数のチェック
			if (nakedLongQuantity.length() > 10) {
				if (isExecSimulateFlg) {
					nakedLongRetFlag = addWarning(MessageCode.ENUM_WARNING_W2020, messageList, lineNumber);
				} else {
					nakedLongRetFlag = addError(MessageCode.ENUM_ERROR_E2020, messageList, lineNumber);
				}
			}

			// 数字のチェック
			if (isNotNumeric(nakedLongQuantity)) {
				if (isExecSimulateFlg) {
					nakedLongRetFlag = addWarning(MessageCode.ENUM_WARNING_W3402, messageList, lineNumber);
				} else {
					nakedLongRetFlag = addError(MessageCode.ENUM_ERROR_E3402, messageList, lineNumber);
				}
			} else {
				// BigInteger parses a digit string of any length, so the sign test cannot overflow
				// even when the length check above has already failed. "-5" gives signum -1 and
				// fails, while "-0" gives 0 and is kept.
				long sign = new BigInteger(nakedLongQuantity).signum();
				// 負数のチェック
				if (sign < 0) {
					if (isExecSimulateFlg) {
						nakedLongRetFlag = addWarning(MessageCode.ENUM_WARNING_W4103, messageList, lineNumber);
					} else {
						nakedLongRetFlag = addError(MessageCode.ENUM_ERROR_E4103, messageList, lineNumber);
					}
				}
			}
			if (nakedLongRetFlag != 0) {
				// エラーの場合、該当の建玉数量を"0"とする
				retFlag = nakedLongRetFlag;
				positionQuantity[1] = "0";
			}
		}

		// 値数のチェック（Short3）
		if ("".equals(nakedShortQuantity) || nakedShortQuantity == null) {
			positionQuantity[2] = "0";
		} else {
			int nakedShortRetFlag = 0;
			// 文字数のチェック
			if (nakedShortQuantity.length() > 10) {
				if (isExecSimulateFlg) {
					nakedShortRetFlag = addWarning(MessageCode.ENUM_WARNING_W2021, messageList, lineNumber);
				} else {
					nakedShortRetFlag = addError(MessageCode.ENUM_ERROR_E2021, messageList, lineNumber);
				}
			}

			// 数字のチェック
			if (isNotNumeric(nakedShortQuantity)) {
				if (isExecSimulateFlg) {
					nakedShortRetFlag = addWarning(MessageCode.ENUM_WARNING_W3403, messageList, lineNumber);
				} else {
					nakedShortRetFlag = addError(MessageCode.ENUM_ERROR_E3403, messageList, lineNumber);
				}
			} else {
				// Same sign rule as Long2, reported with W4104/E4104.
				long sign = new BigInteger(nakedShortQuantity).signum();
				// 負数のチェック
				if (sign < 0) {
					if (isExecSimulateFlg) {
						nakedShortRetFlag = addWarning(MessageCode.ENUM_WARNING_W4104, messageList, lineNumber);
					} else {
						nakedShortRetFlag = addError(MessageCode.ENUM_ERROR_E4104, messageList, lineNumber);
					}
				}
			}
			if (nakedShortRetFlag != 0) {
				// エラーの場合、該当の建玉数量を"0"とする
				retFlag = nakedShortRetFlag;
				positionQuantity[2] = "0";
			}
		}

		// 戻り値生成
		upperCheckOutDto.setRetFlag(retFlag);
		upperCheckOutDto.setMessageList(messageList);
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "Position-Data-Quantity"));
		// The returned flag is the last failure among the three quantities; the array holds "0"
		// for each blank or rejected value.
		return upperCheckOutDto;

	}

	/**
	 * 日付が指定形式で妥当かどうかを厳密に判定する
	 * 日付以外：エラー
	 * 
	 * @param dateString
	 *            チェック対象となる日付文字列
	 * @param format
	 *            日付形式
	 * @retval true：日付が妥当な場合
	 * @retval false：日付が妥当でない場合
	 */
	private static boolean isValidDate(String dateString,String format) {
		// The STRICT resolver rejects a day that does not exist in its month, such as the 31st of
		// a 30-day month, instead of adjusting it. Any exception, including one caused by a null
		// string or a bad pattern, gives false.
		boolean blnValidate = true;
		try {
			LocalDate.parse(dateString, DateTimeFormatter.ofPattern(format)
					.withResolverStyle(ResolverStyle.STRICT));
		} catch (Exception e) {
			blnValidate = false;
		}

		return blnValidate;
	}
	
	/**
	 * 年月が指定形式で妥当かどうかを判定する（日は1日として補完）
	 * 日付以外：エラー
	 * 
	 * @param dateString
	 *            チェック対象となる日付文字列
	 * @param format
	 *            日付形式
	 * @retval true：日付が妥当な場合
	 * @retval false：日付が妥当でない場合
	 */
	private static boolean isValidYearMonth(String dateString,String format) {
		boolean blnValidate = true;
		try {
			// The day is filled in as 1, so only the year and month come from the input; the
			// default resolver still rejects a month outside 1 to 12. Any parse failure gives
			// false.
			LocalDate.parse(dateString, new DateTimeFormatterBuilder()
					.appendPattern(format)
					.parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
					.toFormatter());
		} catch (Exception e) {
			blnValidate = false;
		}

		return blnValidate;
	}

	/**
	 * 数値でないかを判断する
	 * @param str チェック対象の文字列
	 * @return true 文字列が数値でない場合
	 * @return false 文字列が数値の場合
	 */
	private static boolean isNotNumeric(String str) {
		// Matches an optional leading minus followed by one or more ASCII digits, with no dot,
		// plus sign or space; an empty string therefore counts as not numeric. The callers here
		// pass only non-null strings, since matcher would throw on null.
		Pattern pattern = Pattern.compile("^-?[0-9]+$"); 
		return !pattern.matcher(str).matches();
	}
	
	/**
	 * 日付のチェック処理
	 * @param date 日付
	 * @param lineNumber 行のindex
	 * @param isExecSimulateFlg シミュレーション実行フラグ
	 * @param messageList メッセージ
	 * @param messageCodeW 警告コード
	 * @param messageCodeE 異常コード
	 * @return 正常時0、異常時1、警告時3を返す
	 */
	private static int checkDate(String date, long lineNumber, boolean isExecSimulateFlg,
			List<MessageDto> messageList, MessageCode messageCodeW, MessageCode messageCodeE) {
		// Stays 0 for a blank or null value, which makes every date field checked this way
		// optional.
		int retFlag = 0;
		if (!"".equals(date) && date != null) {
			// The format is chosen by length: six characters are a year and month, eight are a
			// full date, and seven are a year and month followed by one digit from 1 to 5. Any
			// other length fails, so a nine-character value always gets a message.
			switch (date.length()) {
			case 6:
				// A month of "00" or "13" fails here, because the parser validates the month
				// range.
				if (!isValidYearMonth(date, "uuuuMM")) {
					if (isExecSimulateFlg) {
						retFlag = addWarning(messageCodeW, messageList, lineNumber);
					} else {
						retFlag = addError(messageCodeE, messageList, lineNumber);
					}
				}
				break;
			case 8:
				// A full date is parsed strictly, so a day that does not exist in its month fails.
				if (!isValidDate(date, "uuuuMMdd")) {
					if (isExecSimulateFlg) {
						retFlag = addWarning(messageCodeW, messageList, lineNumber);
					} else {
						retFlag = addError(messageCodeE, messageList, lineNumber);
					}
				}
				break;
			case 7:
				// 7桁の場合、年月の後に1～5の数字が続くものを妥当とする
				if (!isValidYearMonth(date.substring(0, 6), "uuuuMM")
						|| !("1".equals(date.substring(6, 7))
						|| "2".equals(date.substring(6, 7))
						|| "3".equals(date.substring(6, 7))
						|| "4".equals(date.substring(6, 7))
						|| "5".equals(date.substring(6, 7)))) {
					if (isExecSimulateFlg) {
						retFlag = addWarning(messageCodeW, messageList, lineNumber);
					} else {
						retFlag = addError(messageCodeE, messageList, lineNumber);
					}
				}
				break;
			default:
				if (isExecSimulateFlg) {
					retFlag = addWarning(messageCodeW, messageList, lineNumber);
				} else {
					retFlag = addError(messageCodeE, messageList, lineNumber);
				}
				break;
			}
		}
		return retFlag;
	}

	/** エラーログを出力し、メッセージリストに追加
	 * 
	 * @param messageCode メッセージコード
	 * @param messageList メッセージリスト
	 * @param messageInsertVal メッセージ挿入値
	 * @retval 異常時、1を返す
	 */
	private static int addError(MessageCode messageCode, List<MessageDto> messageList, Object... messageInsertVal) {
		// エラーログ出力
		logger.error(PropertyUtil.getMessageInfo(messageCode, messageInsertVal));
		// メッセージリストに追加
		messageList.add(new MessageDto(messageCode, messageInsertVal));

		// Returns 1, which the callers store as their flag. In this class, every caller passes
		// only the line number as messageInsertVal, so each message holds the row it came from.
		// The message is logged at error level and appended to the caller's list.
		return 1;
	}

	/**警告ログを出力し、メッセージリストに追加
	 * 
	 * @param messageCode メッセージコード
	 * @param messageList メッセージリスト
	 * @param messageInsertVal メッセージ挿入値
	 * @retval 警告時、3を返す
	 */
	private static int addWarning(MessageCode messageCode, List<MessageDto> messageList, Object... messageInsertVal) {
		// 警告ログ出力
		logger.warn(PropertyUtil.getMessageInfo(messageCode, messageInsertVal));
		// メッセージリストに追加
		messageList.add(new MessageDto(messageCode, messageInsertVal));

		// Returns 3, the warning flag. The message is logged at warn level and appended to the
		// same caller-owned list that addError uses, so a list can hold messages from both.
		return 3;
	}

}
