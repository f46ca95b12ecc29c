/*
 * Checks the fields of one position record (header, position line and quantities) and reports
 * every rule broken rather than stopping at the first. Each public check builds its own message
 * list and calls addError for each failed rule, passing the processing row number as the message
 * argument. It returns a CheckOutDto whose flag is 1 if any rule failed and 0 otherwise. Shared
 * helpers parse dates, times and year-months with java.time and test text with regular
 * expressions. validateQuantity also rewrites the caller's array in place.
 */
package jp.co.altario.var.core.logic;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PositionValidator {

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(PositionValidator.class);

	/** シングルトン */
	private static final PositionValidator instance = new PositionValidator();

	/**
	 * プライベートコンストラクタ
	 */
	private PositionValidator() {
		super();
	}

	/**
	 * ユーティリティ本体を取得します。
	 * @return PositionValidator
	 */
	public static PositionValidator getInstance() {
		return instance;
	}

	/**
	 * ヘッダデータの妥当性チェック
	 * @param cidto 共通計算情報DTO
	 * @param row 　処理行番号
	 */
	public static CheckOutDto validateHeader(CalcInfoDto cidto, long row) {
		// Every header rule runs in turn; _chkNg only moves from 0 to 1, so one failure flags the
		// header while later rules still add their own messages.
		int _chkNg = 0;
		List<MessageDto> _messages = new ArrayList<MessageDto>();
		CheckOutDto _chek = new CheckOutDto();

		// 検証データの設定
		String _businessDate = cidto.getBusinessDate();
		String _sentTime = cidto.getSentTime();
		String _time = cidto.getTime();
		String _requestID = cidto.getRequestID();
		String _version = cidto.getVersion();
		String _cycleCode = cidto.getCycleCode();
		String _runNumber = cidto.getRunNumber();
		logger.debug(PropertyUtil.getMessageInfo(
				MessageCode.ENUM_DEBUG_D0041, "Position-Header"));

		// Optional length-limited fields are turned from null into empty text first, so a missing
		// value passes the length test instead of throwing.
		if (_requestID == null) {
			_requestID = "";
		}
		if (_requestID.length() > 100 ) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2001, _messages, row);
		}
		if (_version == null) {
			_version = "";
		}
		if (_version.length() > 10 ) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2002, _messages, row);
		}

		// Send time is optional: it is parsed only when present, and must then match the
		// millisecond, Z-suffixed pattern under strict resolution, so a day that does not exist in
		// its month fails.
		if (!"".equals(_sentTime) && _sentTime != null) {
			if (!isValidDateTime(_sentTime, "uuuu-MM-dd'T'HH:mm:ss.SSS'Z'")) {
				_chkNg = addError(MessageCode.ENUM_ERROR_E3103, _messages, row);
			}
		}

		// Business date is mandatory. A null or empty value records E1001 here and also fails the
		// parse below, so it yields both E1001 and E3001.
		if ("".equals(_businessDate) || _businessDate == null) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E1001, _messages, row);
		}
		if (!isValidDate(_businessDate, "uuuu-MM-dd")) {
			// 暦日チェック
			_chkNg = addError(MessageCode.ENUM_ERROR_E3001, _messages, row);
		}

		// 計算種別
		if (_cycleCode == null) {
			_cycleCode = "";
		}
		if (_cycleCode.length() > 5 ) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2005, _messages, row);
		}
		// 計算回数
		if (_runNumber == null) {
			_runNumber = "";
		}
		if (_runNumber.length() > 3 ) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2006, _messages, row);
		}
		// time
		if (!"".equals(_time) && _time != null) {
			// Time of day, when present, must be strict HH:mm:ss, so an hour of 24 is rejected.
			if (!isValidTime(_time, "HH:mm:ss")) {
				_chkNg = addError(MessageCode.ENUM_ERROR_E3201, _messages, row);
			}
		}

		// チェック結果を返す
		_chek.setRetFlag(_chkNg);
		_chek.setMessageList(_messages);
		logger.debug(PropertyUtil.getMessageInfo(
				MessageCode.ENUM_DEBUG_D0042, "Position-Header"));

		return _chek;
	}

	/**
	 * ポジション行データの妥当性チェック
	 * @param posi ポジションDTO
	 * @param row 　処理行番号
	 */
	public static CheckOutDto validatePosition(PositionDto posi, long row) {
		// All position checks run in a fixed order, and that order fixes the order of messages in
		// the returned list.
		int _chkNg = 0;
		List<MessageDto> _messages = new ArrayList<MessageDto>();
		CheckOutDto _chek = new CheckOutDto();


		// 検証データの設定
		String _id = posi.getId();
		String _currency = posi.getCurrency();
		String _clear = posi.getClearingFirmId();
		String _account = posi.getAccountId();
		String _productCode = posi.getProductCode();
		String _productType = posi.getProductType();
		String _periodCode = posi.getContractPeriodCode();
		String _pc = posi.getPutCallIndicator();
		String _strike = posi.getStrike();
		String _underlyingPeriodCode = posi.getUnderlyingPeriodCode();
		String _jscc = posi.getJsccInstrumentCode();
		String _customerAccountType = posi.getCustomerAccountType();
		String _omnibusIndicator = posi.getOmnibusIndicator();
		String _parentPortfolioId = posi.getParentPortfolioId();
		String _memo = posi.getMemo();
		String _accountName = posi.getAccountName();
		String _originType = posi.getOriginType();
		String _fundSegregationType = posi.getFundSegregationType();
		String _customerAccountType2 = posi.getCustomerAccountType2();
		String _clearingOrganizationId = posi.getClearingOrganizationId();
		String _exchangeId = posi.getExchangeId();
		logger.debug(PropertyUtil.getMessageInfo(
				MessageCode.ENUM_DEBUG_D0041, "Position-Data"));

		// The id is optional, but when present it must be at most 100 characters and pass
		// isAlphanumeric; both rules can add a message for the same value.
		if (!"".equals(_id) && _id != null) {
			if (_id.length() > 100 ) {
				_chkNg = addError(MessageCode.ENUM_ERROR_E2008, _messages, row);
			}
			if (!isAlphanumeric(_id)) {
				_chkNg = addError(MessageCode.ENUM_ERROR_E3301, _messages, row);
			}
		}
		// Currency must be present and exactly JPY; a missing currency fails both tests, giving
		// E1002 and E4001.
		if ("".equals(_currency) || _currency == null) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E1002, _messages, row);
		}
		if (!"JPY".equals(_currency)) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E4001, _messages, row);
		}
		if (_customerAccountType == null) {
			_customerAccountType = "";
		}
		if (_customerAccountType.length() > 15) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2009, _messages, row);
		}
		if (_omnibusIndicator == null) {
			_omnibusIndicator = "";
		}
		if (_omnibusIndicator.length() > 3) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2010, _messages, row);
		}
		if (_parentPortfolioId == null) {
			_parentPortfolioId = "";
		}
		if (_parentPortfolioId.length() > 100) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2011, _messages, row);
		}
		if (_memo == null) {
			_memo = "";
		}
		if (_memo.length() > 100) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2012, _messages, row);
		}

		// Clearing firm id is mandatory. After null becomes empty text, an empty value also fails
		// isAlphanumeric, which needs at least one character, so it yields E1003 and E3302.
		if ("".equals(_clear) || _clear == null) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E1003, _messages, row);
		}
		if (_clear == null) {
			_clear = "";
		}
		if (_clear.length() > 100) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2013, _messages, row);
		}
		if (!isAlphanumeric(_clear)) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E3302, _messages, row);
		}

		// Account id follows the same pattern, so an empty value yields E1004 and E3303.
		if ("".equals(_account) || _account == null) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E1004, _messages, row);
		}
		if (_account == null) {
			_account = "";
		}
		if (_account.length() > 100) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2014, _messages, row);
		}
		if (!isAlphanumeric(_account)) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E3303, _messages, row);
		}

		if (_accountName == null) {
			_accountName = "";
		}
		if (_accountName.length() > 100) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2015, _messages, row);
		}

		if (_originType == null) {
			_originType = "";
		}
		if (_originType.length() > 10) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2016, _messages, row);
		}

		if (_fundSegregationType == null) {
			_fundSegregationType = "";
		}
		if (_fundSegregationType.length() > 10) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2017, _messages, row);
		}

		if (_customerAccountType2 == null) {
			_customerAccountType2 = "";
		}
		if (_customerAccountType2.length() > 15) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2018, _messages, row);
		}

		if (_clearingOrganizationId == null) {
			_clearingOrganizationId = "";
		}
		if (_clearingOrganizationId.length() > 5) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2022, _messages, row);
		}

		if (_exchangeId == null) {
			_exchangeId = "";
		}
		if (_exchangeId.length() > 5) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E2023, _messages, row);
		}

		// Without a JSCC instrument code the instrument must be identifiable from its component
		// fields; a JSCC code, length-checked at the end, makes these fields optional.
		if ("".equals(_jscc) || _jscc == null) {

			// Futures need only product code and contract period, giving E8003 if either is
			// missing; any other or missing product type needs all six component fields, else
			// E8002.
			if ("FUT".equals(_productType)) {

				// [原商品種別コード]がFUTの場合
				if ("".equals(_productCode) ||  _productCode == null
						|| "".equals(_periodCode) ||  _periodCode == null) {
					// [JSCC商品銘柄コード]が空欄かつ［原商品コード]或いは[限月]が空欄の場合
					_chkNg = addError(MessageCode.ENUM_ERROR_E8003, _messages, row);
				}
			} else {
				// [原商品種別コード]がFUT以外の場合
				if ("".equals(_productCode) ||  _productCode == null
						|| "".equals(_productType) ||  _productType == null
						|| "".equals(_periodCode) ||  _periodCode == null
						|| "".equals(_pc) ||  _pc == null
						|| "".equals(_strike) ||  _strike == null
						|| "".equals(_underlyingPeriodCode) ||  _underlyingPeriodCode == null) {
					// [JSCC商品銘柄コード]が空欄かつ[原商品コード]、[原商品種別コード]、[限月]、[プット/コールフラグ]、[オプション行使価格]、[対象期近限月]のいずれかが空欄の場合
					_chkNg = addError(MessageCode.ENUM_ERROR_E8002, _messages, row);
				}
			}
		}

		if (!"".equals(_productCode) && _productCode != null) {
			if (_productCode.length() > 10) {
				_chkNg = addError(MessageCode.ENUM_ERROR_E2024, _messages, row);
			}
		}

		// A present product type must be one of FUT, OOF or OOP; the component check above already
		// treated anything but FUT as needing the option fields.
		if (!"".equals(_productType) && _productType != null) {
			// [原商品種別コード]がFUT/OOF/OOP以外の場合エラー
			if (!"FUT".equals(_productType)
					&& !"OOF".equals(_productType)
					&& !"OOP".equals(_productType))  {
				_chkNg = addError(MessageCode.ENUM_ERROR_E4101, _messages, row);
			}
		}

		// validatePeriod takes the current flag and returns it, set to 1 only when it adds a
		// message, so the running result is carried through.
		_chkNg = validatePeriod(_periodCode, row, _messages, _chkNg, MessageCode.ENUM_ERROR_E3101);
		// PUT/CALL
		if (!"".equals(_pc) && _pc != null) {
			if (!"P".equals(_pc) && !"C".equals(_pc)) {
				_chkNg = addError(MessageCode.ENUM_ERROR_E4102, _messages, row);
			}
		}

		// Strike
		if (!"".equals(_strike) && _strike != null) {
			// Strike must be at most 15 characters with a decimal point and exactly four decimal
			// places: 1234.5000 passes, 1234.5 or 1234 gives E4105, and 12a.0000 gives E3404.
			if (_strike.length() > 15) {
				_chkNg = addError(MessageCode.ENUM_ERROR_E2025, _messages, row);
			}
			int point = _strike.indexOf(".");
			if (point < 0) {
				// 小数点を含みません。
				_chkNg = addError(MessageCode.ENUM_ERROR_E4105, _messages, row);
			} else {
				// Only the first point splits the value, so 1.2.3456 leaves a decimal part of
				// 2.3456, which fails both the four-digit length and the numeric test; an empty
				// integer part, as in .5000, also fails isNumeric.
				String _intager = _strike.substring(0, point);
				String _decimal = _strike.substring(point + 1);
				if (_decimal.length() != 4) {
					_chkNg = addError(MessageCode.ENUM_ERROR_E4105, _messages, row);
				}
				if (!isNumeric(_intager) || !isNumeric(_decimal)) {
					_chkNg = addError(MessageCode.ENUM_ERROR_E3404, _messages, row);
				}
			}
		}

		// [期近限月]チェック
		_chkNg = validatePeriod(_underlyingPeriodCode, row, _messages, _chkNg, MessageCode.ENUM_ERROR_E3102);

		// A JSCC code, when present, must be exactly nine characters long.
		if (!"".equals(_jscc) && _jscc != null) {
			if (_jscc.length() != 9) {
				_chkNg = addError(MessageCode.ENUM_ERROR_E2026, _messages, row);
			}
		}

		// チェック結果を返す
        _chek.setRetFlag(_chkNg);
        _chek.setMessageList(_messages);
        logger.debug(PropertyUtil.getMessageInfo(
				MessageCode.ENUM_DEBUG_D0042, "Position-Data"));

		return _chek;
	}

	/**
	 * ポジションレコードの[現在数量]、[T+1数量]、[T+2数量]の妥当性チェック
	 * エラーまたは空欄の数量は"0"に置き換える
	 * @param Quantity 数量配列（[現在数量]、[T+1数量]、[T+2数量]）
	 * @param row 　処理行番号
	 */
	public static CheckOutDto validateQuantity(String[]Quantity, long row) {
		// Expects an array of at least three entries: current, T+1 and T+2 quantities. The caller
		// afterwards sees "0" for each empty quantity and for each one that failed a check, while
		// valid values stay as given.
		int _chkNg = 0;
		List<MessageDto> _messages = new ArrayList<MessageDto>();
		CheckOutDto _chek = new CheckOutDto();


		// 検証データの設定
		String _qua1 = Quantity[0];
		String _qua2 = Quantity[1];
		String _qua3 = Quantity[2];
		logger.debug(PropertyUtil.getMessageInfo(
				MessageCode.ENUM_DEBUG_D0041, "Position-Data-Quantity"));

		// A row with all three quantities empty is an error, yet each empty entry is still set to
		// 0 below.
		if (("".equals(_qua1) || _qua1 == null)
		 && ("".equals(_qua2) || _qua2 == null)
		 && ("".equals(_qua3) || _qua3 == null)) {
			_chkNg = addError(MessageCode.ENUM_ERROR_E8001, _messages, row);
		}

		// The current quantity may be negative, since isNumeric accepts a leading minus and no
		// sign check follows: -5 passes, while 12a gives E3401 and becomes 0.
		if (!"".equals(_qua1) && _qua1 != null) {
			int _quaNg = 0;
            if (_qua1.length() > 10) {
                _quaNg = addError(MessageCode.ENUM_ERROR_E2019, _messages, row);
            }
            if (!isNumeric(_qua1)) {
                _quaNg = addError(MessageCode.ENUM_ERROR_E3401, _messages, row);
            }
	        // _quaNg gathers this quantity's own failures so that only a rejected value is zeroed;
	        // a valid one leaves the running flag unchanged.
	        if (_quaNg != 0) {
	        	_chkNg = _quaNg;
				Quantity[0] = "0";
			}
		}else{
			Quantity[0] = "0";
		}


		if (!"".equals(_qua2) && _qua2 != null) {
			int _quaNg = 0;
            if (_qua2.length() > 10) {
                _quaNg = addError(MessageCode.ENUM_ERROR_E2020, _messages, row);
            }
            if (!isNumeric(_qua2)) {
                _quaNg = addError(MessageCode.ENUM_ERROR_E3402, _messages, row);
            } else if (_quaNg == 0) {
                // Parsing runs only when the text is numeric and at most 10 characters, so it
                // always fits a long; -12 passes the pattern but gives E4103.
                if (Long.parseLong(_qua2) < 0) {
                    _quaNg = addError(MessageCode.ENUM_ERROR_E4103, _messages, row);
                }
            }
	        if (_quaNg != 0) {
	        	_chkNg = _quaNg;
				Quantity[1] = "0";
			}
		}else{
			Quantity[1] = "0";
		}


		if (!"".equals(_qua3) && _qua3 != null) {
			int _quaNg = 0;
            if (_qua3.length() > 10) {
                _quaNg = addError(MessageCode.ENUM_ERROR_E2021, _messages, row);
            }
            if (!isNumeric(_qua3)) {
                _quaNg = addError(MessageCode.ENUM_ERROR_E3403, _messages, row);
            } else if (_quaNg == 0) {
                // Same rule as T+1, with E4104 for a negative T+2 quantity.
                if (Long.parseLong(_qua3) < 0) {
                    _quaNg = addError(MessageCode.ENUM_ERROR_E4104, _messages, row);
                }
            }
	        if (_quaNg != 0) {
	        	_chkNg = _quaNg;
				Quantity[2] = "0";
			}
		}else{
			Quantity[2] = "0";
		}


		// チェック結果を返す
        _chek.setRetFlag(_chkNg);
        _chek.setMessageList(_messages);
        logger.debug(PropertyUtil.getMessageInfo(
				MessageCode.ENUM_DEBUG_D0042, "Position-Data-Quantity"));

		return _chek;
	}

    /**
     * 日時の妥当性チェック.
     *
     * @param date 検証する日時
     * @param pattern 日時のフォーマット
     * @return 日時チェック結果（true：妥当性あり、false：妥当性なし）
     */
    private static boolean isValidDateTime(String date, String pattern) {
		// Any parse failure, including a null argument, is caught and turned into false, so
		// callers get a plain valid or invalid answer.
		boolean _result = false;
		try {
			LocalDateTime.parse(
					date,
					DateTimeFormatter.ofPattern(pattern)
							.withResolverStyle(ResolverStyle.STRICT));
			_result = true;
		} catch (Exception e) {
			_result = false;
		}
		return _result;
	}

    /**
     * 日付の妥当性チェック.
     *
     * @param date 検証する日付
     * @param pattern 日付のフォーマット
     * @return 日付チェック結果（true：妥当性あり、false：妥当性なし）
     */
    private static boolean isValidDate(String date, String pattern) {
		// Strict resolution with uuuu rejects dates that do not exist, such as February 30, rather
		// than moving them to the last day of the month.
		boolean _result = false;
		try {
			LocalDate.parse(
					date,
					DateTimeFormatter.ofPattern(pattern)
							.withResolverStyle(ResolverStyle.STRICT));
			_result = true;
		} catch (Exception e) {
			_result = false;
		}
		return _result;
	}

    /**
     * 時刻の妥当性チェック.
     *
     * @param time 検証する時刻
     * @param pattern 時刻のフォーマット
     * @return 時刻チェック結果（true：妥当性あり、false：妥当性なし）
     */
    private static boolean isValidTime(String time, String pattern) {
		boolean _result = false;
		try {
			LocalTime.parse(
					time,
					DateTimeFormatter.ofPattern(pattern)
							.withResolverStyle(ResolverStyle.STRICT));
			_result = true;
		} catch (Exception e) {
			_result = false;
		}
		return _result;
	}

    /**
     * 年月の妥当性チェック.
     *
     * @param yearMonth 検証する年月
     * @param pattern 年月のフォーマット
     * @return 年月チェック結果（true：妥当性あり、false：妥当性なし）
     */
    private static boolean isValidYearMonth(String yearMonth, String pattern) {
		// Day of month defaults to 1 so that year-and-month text can form a LocalDate; this
		// formatter keeps the builder's default resolver style rather than the strict one used by
		// the other helpers.
		boolean _result = false;
		try {
			LocalDate.parse(
					yearMonth,
					new DateTimeFormatterBuilder().appendPattern(pattern)
							.parseDefaulting(ChronoField.DAY_OF_MONTH, 1).toFormatter());
			_result = true;
		} catch (Exception e) {
			_result = false;
		}
		return _result;
	}

	/**
	 * 英数チェック
	 * @param param
	 * @return
	 */
	private static boolean isAlphanumeric(String param) {
		// Requires at least one character matching the class, so empty text fails; the pattern is
		// compiled on every call.
		Pattern _pattern = Pattern.compile("^[a-zA-Z0-9)]+$");
		Matcher _matcher = _pattern.matcher(param);
		return _matcher.matches();
	}

	/**
	 * 数値チェック
	 * @param param
	 * @return
	 */
	private static boolean isNumeric(String param) {
		// Accepts an optional leading minus followed by one or more digits; a decimal point, plus
		// sign or space makes it fail.
		Pattern _pattern = Pattern.compile("^-?[0-9]+$");
		Matcher _matcher = _pattern.matcher(param);
		return _matcher.matches();
	}

	/**
	 *エラーログ出力
	 * @param messageCode
	 */
	private static int addError(MessageCode messageCode, List<MessageDto> messages, Object... args) {
		// Logs the message at error level, appends a MessageDto with its code and formatted text,
		// and returns 1 so callers can assign the result straight to their failure flag.
		MessageDto _messageDto;
		logger.error(PropertyUtil.getMessageInfo(messageCode, args));
		_messageDto = new MessageDto();
		_messageDto.setRetCd(messageCode.value());
		_messageDto.setRetMessage(PropertyUtil.getMessage(messageCode, args));
		messages.add(_messageDto);
		return 1;
	}

	/***
	 * 期限の形式検証
	 * @param period 期限
	 * @param row 処理中行
	 * @param _messages メッセージリスト
	 * @param _chkNg 結果フラグ
	 * @param messageCode  エラーコード
	 */
	private static int validatePeriod(String period, long row, List<MessageDto> _messages, int _chkNg,MessageCode messageCode) {
		// Empty or null periods are skipped. Lengths 6, 7 and 8 select year-month, year-month plus
		// week number, and full date; any other length, such as 5 or 9, fails at once.
		if (!"".equals(period) && period != null) {
            if (period.length() < 6 || period.length() > 8) {
                 // YYYYMM
                 // YYYYMMDD
                 // YYYYMM + 週番号(1-5)
            	_chkNg = addError(messageCode, _messages, row);
            } else if ( 6 == period.length()) {
                // YYYYMM
                if (!isValidYearMonth(period, "uuuuMM")) {
                	_chkNg = addError(messageCode, _messages, row);
                }
            } else if (8 == period.length()) {
                // YYYYMMDD
                if (!isValidDate(period, "uuuuMMdd")) {
                	_chkNg = addError(messageCode, _messages, row);
                }
            } else if (7 == period.length()) {
                 // YYYYMM + 週番号(1-5)
                if (!isValidYearMonth(period.substring(0, 6), "uuuuMM")
                        || (!"1".equals(period.substring(6, 7))
								&& !"2".equals(period.substring(6, 7))
								&& !"3".equals(period.substring(6, 7))
								&& !"4".equals(period.substring(6, 7))
								&& !"5".equals(period.substring(6, 7)))) {
                	// For seven characters the first six must be a valid year-month and the last a
                	// week digit from 1 to 5, so a trailing 6 fails.
                	_chkNg = addError(messageCode, _messages, row);
                }
            }
        }
		return _chkNg;
	}
}
