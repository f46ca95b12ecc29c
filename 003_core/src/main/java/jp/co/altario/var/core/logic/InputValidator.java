/*
 * Validates one input row at a time for a position calculation. `validateCalcInfo` checks the
 * header fields, `validatePosition` checks the position record, and `validatePositionQuantity`
 * checks the three daily quantities. Each failed check calls `addError` or `addWarning`, which
 * logs the message, appends a `MessageDto` to a per-call list and returns a flag value. The final
 * flag and the message list are packed into a `CheckOutDto` for the caller. The private `is*`
 * helpers turn a parse or regex failure into a false result instead of an exception.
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
import java.util.regex.Pattern;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 入力チェック系ユーティリティ
 */
public final class InputValidator {

  /** logger */
  private static final Logger logger = LoggerFactory.getLogger(InputValidator.class);

  /** インスタンス */
  private static final InputValidator instance = new InputValidator();

  /**
   * privateコンストラクタ
   */
  private InputValidator() {
  }

  /**
   * @return instance
   */
  public static InputValidator getInstance() {
    // Returns the single instance created when the class is loaded; the validation methods are
    // static, so callers can use them without this instance.
    return instance;
  }



  /**
   * ポジション計算情報のバリデーションスペックバリエーションチェック
   * 
   * @param calcInfo ポジション計算情報
   * @param rowIndex 行数
   * @return チェック結果
   */
  public static CheckOutDto validateCalcInfo(CalcInfoDto calcInfo, long rowIndex) {

    // `retFlag` is overwritten by each `addError` call, so it ends as 1 when any message was added
    // and stays 0 when all checks pass; the header checks here only raise errors, never warnings.
    int retFlag = 0;
    List<MessageDto> messageList = new ArrayList<>();
    CheckOutDto checkOutDto = new CheckOutDto();

    // 必須チェック用
    String businessDate = calcInfo.getBusinessDate();
    String sentTime = calcInfo.getSentTime();
    String time = calcInfo.getTime();
    String requestId = calcInfo.getRequestID();
    String version = calcInfo.getVersion();
    String cycleCode = calcInfo.getCycleCode();
    String runNumber = calcInfo.getRunNumber();

    // D0041 here and D0042 at the end bracket the header checks in the debug log, tagged with the
    // same section label.
    logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "Position-Header"));

    // Optional fields are turned from null into empty strings before the length test, so an absent
    // value passes (length 0) instead of throwing a NullPointerException.
    if (null == requestId) {
      requestId = "";
    }
    if (requestId.length() > 100) {
      retFlag = addError(MessageCode.ENUM_ERROR_E2001, messageList, rowIndex);
    }

    if (null == version) {
      version = "";
    }
    if (version.length() > 10) {
      retFlag = addError(MessageCode.ENUM_ERROR_E2002, messageList, rowIndex);
    }

    // `SentTime` is optional and is checked only when present. The pattern needs exactly three
    // millisecond digits and a literal trailing Z. With STRICT resolution the `uuuu` year field is
    // needed, because `yyyy` would also require an era.
    if (!"".equals(sentTime) && null != sentTime) {
      if (!isDateTime(sentTime, "uuuu-MM-dd'T'HH:mm:ss.SSS'Z'")) {
        retFlag = addError(MessageCode.ENUM_ERROR_E3103, messageList, rowIndex);
      }
    }

    // `BusinessDate` is required. An empty or null value adds E1001 here, and then also E3001
    // below, because `isDate` fails on both, so one missing date yields two messages.
    if ("".equals(businessDate) || null == businessDate) {
      retFlag = addError(MessageCode.ENUM_ERROR_E1001, messageList, rowIndex);
    }
    // 入力値のバリデーションチェックを行う（BusinessDate）
    if (!isDate(businessDate, "uuuu-MM-dd")) {
      // Reached for every value, including empty ones, so a wrongly formatted but non-empty date
      // produces only E3001.
      retFlag = addError(MessageCode.ENUM_ERROR_E3001, messageList, rowIndex);
    }

    if (null == cycleCode) {
      cycleCode = "";
    }
    // Each length limit counts Java chars, so a value exactly at the limit (five chars here) is
    // accepted and the next char over is rejected.
    if (cycleCode.length() > 5) {
      retFlag = addError(MessageCode.ENUM_ERROR_E2005, messageList, rowIndex);
    }

    if (null == runNumber) {
      runNumber = "";
    }
    if (runNumber.length() > 3) {
      retFlag = addError(MessageCode.ENUM_ERROR_E2006, messageList, rowIndex);
    }

    // 入力値のバリデーションチェックを行う（Time）
    if (!"".equals(time) && null != time) {
      // `Time` is optional; STRICT `HH:mm:ss` needs two-digit fields and rejects an hour of 24 or
      // a minute of 60.
      if (!isTime(time, "HH:mm:ss")) {
        retFlag = addError(MessageCode.ENUM_ERROR_E3201, messageList, rowIndex);
      }
    }

    // The list is handed to the result even when empty, so callers can iterate it without a null
    // check.
    checkOutDto.setRetFlag(retFlag);
    checkOutDto.setMessageList(messageList);

    logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "Position-Header"));
    return checkOutDto;
  }

  /**
   * ポジション情報のバリデーションスペックバリエーションチェック
   * 
   * @param position PositionDto
   * @param rowIndex 行数
   * @param isEnglishMode 英語モードフラグ
   * @return チェック結果
   */
  public static CheckOutDto validatePosition(PositionDto position, long rowIndex, boolean isEnglishMode) {

    // `isEnglishMode` picks `addWarning` (returns 3) or `addError` (returns 1) for every check in
    // this method. So `retFlag` ends as 3 in English mode with any finding, 1 otherwise, and 0
    // when clean. Paired codes share a number and differ only in their W/E prefix.
    int retFlag = 0;
    List<MessageDto> messageList = new ArrayList<>();
    CheckOutDto checkOutDto = new CheckOutDto();

    // 必須チェック用
    String id = position.getId();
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
    String JSCCAccountType = position.getCustomerAccountType();
    String omnibusIndicator = position.getOmnibusIndicator();
    String parentPortfolioID = position.getParentPortfolioId();
    String memo = position.getMemo();
    String accountName = position.getAccountName();
    String originType = position.getOriginType();
    String fundSegregationType = position.getFundSegregationType();
    String JSCCAccountType2 = position.getCustomerAccountType2();
    String clearingOrganizationId = position.getClearingOrganizationId();
    String exchangeId = position.getExchangeId();

    // Same start/end debug pairing as the header check, labelled for the data section.
    logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "Position-Data"));

    // `Id` is optional; only its length is limited.
    if (!"".equals(id) && null != id) {
      if (id.length() > 100) {
        if (isEnglishMode) {
          retFlag = addWarning(MessageCode.ENUM_WARNING_W2008, messageList, rowIndex);
        } else {
          retFlag = addError(MessageCode.ENUM_ERROR_E2008, messageList, rowIndex);
        }
      }
    }

    // `Currency` is required and must then equal "JPY" exactly (case-sensitive). An empty or null
    // currency fails both checks and adds 1002 and 4001 together.
    if ("".equals(currency) || null == currency) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W1002, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E1002, messageList, rowIndex);
      }
    }
    // 通貨単位チェック
    if (!"JPY".equals(currency)) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W4001, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E4001, messageList, rowIndex);
      }
    }

    // Null optional fields are normalized to empty strings so the length checks below cannot
    // throw; empty values always pass them.
    if (null == JSCCAccountType) {
      JSCCAccountType = "";
    }
    if (JSCCAccountType.length() > 15) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2009, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2009, messageList, rowIndex);
      }
    }

    if (null == omnibusIndicator) {
      omnibusIndicator = "";
    }
    if (omnibusIndicator.length() > 3) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2010, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2010, messageList, rowIndex);
      }
    }

    if (null == parentPortfolioID) {
      parentPortfolioID = "";
    }
    if (parentPortfolioID.length() > 100) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2011, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2011, messageList, rowIndex);
      }
    }

    if (null == memo) {
      memo = "";
    }
    if (memo.length() > 100) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2012, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2012, messageList, rowIndex);
      }
    }

    // `ClearingFirmId` must be present, at most 100 chars and ASCII letters or digits only.
    // Because the regex needs at least one char, an empty value adds 1003 and 3302 together. A
    // 101-char alphanumeric value adds only 2013.
    if ("".equals(clearingFirmId) || null == clearingFirmId) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W1003, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E1003, messageList, rowIndex);
      }
    }
    if (null == clearingFirmId) {
      clearingFirmId = "";
    }
    if (clearingFirmId.length() > 100) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2013, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2013, messageList, rowIndex);
      }
    }
    // The pattern is compiled again on every call; it anchors the whole string, so one space or
    // symbol anywhere fails it.
    if (!Pattern.compile("^[a-zA-Z0-9]+$").matcher(clearingFirmId).matches()) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W3302, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E3302, messageList, rowIndex);
      }
    }

    // `AccountId` is required and then limited to 100 chars; unlike the clearing firm it has no
    // character-set rule.
    if ("".equals(accountId) || null == accountId) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W1004, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E1004, messageList, rowIndex);
      }
    }
    if (null == accountId) {
      accountId = "";
    }
    if (accountId.length() > 100) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2014, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2014, messageList, rowIndex);
      }
    }

    if (null == accountName) {
      accountName = "";
    }
    if (accountName.length() > 100) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2015, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2015, messageList, rowIndex);
      }
    }

    if (null == originType) {
      originType = "";
    }
    if (originType.length() > 10) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2016, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2016, messageList, rowIndex);
      }
    }

    if (null == fundSegregationType) {
      fundSegregationType = "";
    }
    if (fundSegregationType.length() > 10) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2017, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2017, messageList, rowIndex);
      }
    }

    if (null == JSCCAccountType2) {
      JSCCAccountType2 = "";
    }
    if (JSCCAccountType2.length() > 15) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2018, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2018, messageList, rowIndex);
      }
    }

    if (null == clearingOrganizationId) {
      clearingOrganizationId = "";
    }
    if (clearingOrganizationId.length() > 5) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2022, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2022, messageList, rowIndex);
      }
    }

    if (null == exchangeId) {
      exchangeId = "";
    }
    if (exchangeId.length() > 5) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W2023, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E2023, messageList, rowIndex);
      }
    }

    // When no JSCC instrument code is given, the row must identify the instrument by its parts
    // instead. For "FUT" only the product code and contract period are needed. Any other product
    // type, including an empty one, needs all six part fields. For example, "OOP" with an empty
    // strike adds 8002 once, however many parts are missing.
    if ("".equals(jsccInstrumentCode) || null == jsccInstrumentCode) {
      if ("FUT".equals(productType)) {
        if ("".equals(productCode) || null == productCode || "".equals(contractPeriodCode)
            || null == contractPeriodCode) {
          if (isEnglishMode) {
            retFlag = addWarning(MessageCode.ENUM_WARNING_W8003, messageList, rowIndex);
          } else {
            retFlag = addError(MessageCode.ENUM_ERROR_E8003, messageList, rowIndex);
          }
        }
      } else {
        if ("".equals(productCode) || null == productCode || "".equals(productType) || null == productType
            || "".equals(contractPeriodCode) || null == contractPeriodCode || "".equals(putCallIndicator)
            || null == putCallIndicator || "".equals(strike) || null == strike || "".equals(underlyingPeriodCode)
            || null == underlyingPeriodCode) {
          if (isEnglishMode) {
            retFlag = addWarning(MessageCode.ENUM_WARNING_W8002, messageList, rowIndex);
          } else {
            retFlag = addError(MessageCode.ENUM_ERROR_E8002, messageList, rowIndex);
          }
        }
      }
    }

    // JSCC Product Code 桁数チェック
    if (!"".equals(productCode) && null != productCode) {
      // Product code length is checked whenever present, whether or not an instrument code was
      // given.
      if (productCode.length() > 10) {
        if (isEnglishMode) {
          retFlag = addWarning(MessageCode.ENUM_WARNING_W2024, messageList, rowIndex);
        } else {
          retFlag = addError(MessageCode.ENUM_ERROR_E2024, messageList, rowIndex);
        }
      }
    }

    // ExchangeProductType 値チェック
    if (!"".equals(productType) && null != productType) {
      // Only "FUT", "OOF" and "OOP" are accepted, compared case-sensitively; an empty type skips
      // this check.
      if (!"FUT".equals(productType) && !"OOF".equals(productType)
          && !"OOP".equals(productType)) {
        if (isEnglishMode) {
          retFlag = addWarning(MessageCode.ENUM_WARNING_W4101, messageList, rowIndex);
        } else {
          retFlag = addError(MessageCode.ENUM_ERROR_E4101, messageList, rowIndex);
        }
      }
    }

    // ContractPeriod 形式チェック
    if (!"".equals(contractPeriodCode) && null != contractPeriodCode) {
      // Contract period must be 6 to 8 chars. Exactly one of the three length branches below then
      // runs, so at most one 3101 is added for this field.
      if (contractPeriodCode.length() < 6 || contractPeriodCode.length() > 8) {
        if (isEnglishMode) {
          retFlag = addWarning(MessageCode.ENUM_WARNING_W3101, messageList, rowIndex);
        } else {
          retFlag = addError(MessageCode.ENUM_ERROR_E3101, messageList, rowIndex);
        }
      } else {
        // Six chars are read as year then month through `isYearMonth`, which defaults the day to
        // 1.
        if (6 == contractPeriodCode.length()) {
          if (!isYearMonth(contractPeriodCode, "uuuuMM")) {
            retFlag = isEnglishMode ? addWarning(MessageCode.ENUM_WARNING_W3101, messageList, rowIndex)
                : addError(MessageCode.ENUM_ERROR_E3101, messageList, rowIndex);
          }
        }
        // Eight chars must form a real calendar date under STRICT resolution, so a day beyond the
        // month's end fails.
        if (8 == contractPeriodCode.length()) {
          if (!isDate(contractPeriodCode, "uuuuMMdd")) {
            retFlag = isEnglishMode ? addWarning(MessageCode.ENUM_WARNING_W3101, messageList, rowIndex)
                : addError(MessageCode.ENUM_ERROR_E3101, messageList, rowIndex);
          }
        }
        // Seven chars are a year-month plus one digit from 1 to 5. If the first six chars are a
        // valid year-month and the seventh is '3', the value passes; a seventh char of '6' or a
        // letter adds 3101.
        if (7 == contractPeriodCode.length()) {
          // 限月(7桁)の中間日のチェック
          if (!isYearMonth(contractPeriodCode.substring(0, 6), "uuuuMM")
              || (!"1".equals(contractPeriodCode.substring(6, 7))
                  && !"2".equals(contractPeriodCode.substring(6, 7))
                  && !"3".equals(contractPeriodCode.substring(6, 7))
                  && !"4".equals(contractPeriodCode.substring(6, 7))
                  && !"5".equals(contractPeriodCode.substring(6, 7)))) {
            retFlag = isEnglishMode ? addWarning(MessageCode.ENUM_WARNING_W3101, messageList, rowIndex)
                : addError(MessageCode.ENUM_ERROR_E3101, messageList, rowIndex);
          }
        }
      }
    }

    // Putcall 値チェック
    if (!"".equals(putCallIndicator) && null != putCallIndicator) {
      // Put/call must be exactly "P" or "C"; lowercase letters are rejected, and an empty value
      // skips the check.
      if (!"P".equals(putCallIndicator) && !"C".equals(putCallIndicator)) {
        if (isEnglishMode) {
          retFlag = addWarning(MessageCode.ENUM_WARNING_W4102, messageList, rowIndex);
        } else {
          retFlag = addError(MessageCode.ENUM_ERROR_E4102, messageList, rowIndex);
        }
      }
    }

    // Strike Price 形式チェック
    String jPGBFractionalPartStrikePrice = "";
    if (!"".equals(strike) && null != strike) {
      // The 15-char limit is checked separately from the format below, so one long, malformed
      // strike can collect several messages.
      if (strike.length() > 15) {
        if (isEnglishMode) {
          retFlag = addWarning(MessageCode.ENUM_WARNING_W2025, messageList, rowIndex);
        } else {
          retFlag = addError(MessageCode.ENUM_ERROR_E2025, messageList, rowIndex);
        }
      }
      // 整数部と小数部のチェック
      int decimalPointPosition = strike.indexOf(".");
      // A strike without a decimal point adds 4105 and skips the part checks. For example, "1500"
      // adds only 4105.
      if (decimalPointPosition < 0) {
        if (isEnglishMode) {
          retFlag = addWarning(MessageCode.ENUM_WARNING_W4105, messageList, rowIndex);
        } else {
          retFlag = addError(MessageCode.ENUM_ERROR_E4105, messageList, rowIndex);
        }
      } else {
        // The split is at the first '.', so "150.0000" gives "150" and "0000" and passes. "150.00"
        // has a 2-char fraction and adds 4105. "1.00.00" has the fraction "00.00", which adds 4105
        // and then 3404.
        String jPGBIntegralPartStrikePrice = strike.substring(0, decimalPointPosition);
        jPGBFractionalPartStrikePrice = strike.substring(decimalPointPosition + 1);
        if (4 != jPGBFractionalPartStrikePrice.length()) {
          if (isEnglishMode) {
            retFlag = addWarning(MessageCode.ENUM_WARNING_W4105, messageList, rowIndex);
          } else {
            retFlag = addError(MessageCode.ENUM_ERROR_E4105, messageList, rowIndex);
          }
        }
        // `isInteger` accepts a leading minus, so "-5.0000" passes here. ".0000" has an empty
        // integral part and adds 3404.
        if (!isInteger(jPGBIntegralPartStrikePrice) || !isInteger(jPGBFractionalPartStrikePrice)) {
          if (isEnglishMode) {
            retFlag = addWarning(MessageCode.ENUM_WARNING_W3404, messageList, rowIndex);
          } else {
            retFlag = addError(MessageCode.ENUM_ERROR_E3404, messageList, rowIndex);
          }
        }
      }
    }

    // UnderlyingPeriod 形式チェック
    if (!"".equals(underlyingPeriodCode) && null != underlyingPeriodCode) {
      // The underlying period follows the same 6/7/8-char rules as the contract period but reports
      // 3102.
      if (underlyingPeriodCode.length() < 6 || underlyingPeriodCode.length() > 8) {
        if (isEnglishMode) {
          retFlag = addWarning(MessageCode.ENUM_WARNING_W3102, messageList, rowIndex);
        } else {
          retFlag = addError(MessageCode.ENUM_ERROR_E3102, messageList, rowIndex);
        }
      } else {
        if (6 == underlyingPeriodCode.length()) {
          if (!isYearMonth(underlyingPeriodCode, "uuuuMM")) {
            retFlag = isEnglishMode ? addWarning(MessageCode.ENUM_WARNING_W3102, messageList, rowIndex)
                : addError(MessageCode.ENUM_ERROR_E3102, messageList, rowIndex);
          }
        }
        if (8 == underlyingPeriodCode.length()) {
          if (!isDate(underlyingPeriodCode, "uuuuMMdd")) {
            retFlag = isEnglishMode ? addWarning(MessageCode.ENUM_WARNING_W3102, messageList, rowIndex)
                : addError(MessageCode.ENUM_ERROR_E3102, messageList, rowIndex);
          }
        }
        if (7 == underlyingPeriodCode.length()) {
          // 限月(7桁)の中間日のチェック
          if (!isYearMonth(underlyingPeriodCode.substring(0, 6), "uuuuMM")
              || (!"1".equals(underlyingPeriodCode.substring(6, 7))
                  && !"2".equals(underlyingPeriodCode.substring(6, 7))
                  && !"3".equals(underlyingPeriodCode.substring(6, 7))
                  && !"4".equals(underlyingPeriodCode.substring(6, 7))
                  && !"5".equals(underlyingPeriodCode.substring(6, 7)))) {
            retFlag = isEnglishMode ? addWarning(MessageCode.ENUM_WARNING_W3102, messageList, rowIndex)
                : addError(MessageCode.ENUM_ERROR_E3102, messageList, rowIndex);
          }
        }
      }
    }

    // A given instrument code must be exactly 9 chars; its content is not checked. When it is
    // present, the part fields above are not required.
    if (!"".equals(jsccInstrumentCode) && null != jsccInstrumentCode) {
      // jsccInstrumentCode 桁数チェック
      if (jsccInstrumentCode.length() != 9) {
        if (isEnglishMode) {
          retFlag = addWarning(MessageCode.ENUM_WARNING_W2026, messageList, rowIndex);
        } else {
          retFlag = addError(MessageCode.ENUM_ERROR_E2026, messageList, rowIndex);
        }
      }
    }

    // The messages keep the order of the checks above, and the flag reflects the last finding (3
    // or 1) or 0 when none.
    checkOutDto.setRetFlag(retFlag);
    checkOutDto.setMessageList(messageList);

    logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "Position-Data"));
    return checkOutDto;
  }


  /**
   * ポジション情報(数量)のバリデーションスペックバリエーションチェック
   * 
   * @param quantity 各業務日数量
   * @param rowIndex 行数
   * @param isEnglishMode 英語モードフラグ
   * @return チェック結果
   */
  public static CheckOutDto validatePositionQuantity(String[] quantity, long rowIndex, boolean isEnglishMode) {

    // `quantity` must hold at least three elements, or indexing below throws. The array is
    // modified in place: an empty slot, or any slot with its own finding, is replaced by "0", so
    // the caller reads cleaned values afterward.
    int retFlag = 0;
    List<MessageDto> messageList = new ArrayList<>();
    CheckOutDto checkOutDto = new CheckOutDto();

    // 必須チェック用
    String todayQuantity = quantity[0];
    String todayPlusOneQuantity = quantity[1];
    String todayPlusTwoQuantity = quantity[2];

    logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "Position-Data-Quantity"));

    // All three quantities absent adds 8001. All three slots are then zero-filled by their empty
    // branches, which set no flags, so this `retFlag` is what is returned.
    if (("".equals(todayQuantity) || null == todayQuantity) && ("".equals(todayPlusOneQuantity) || null == todayPlusOneQuantity)
        && ("".equals(todayPlusTwoQuantity) || null == todayPlusTwoQuantity)) {
      if (isEnglishMode) {
        retFlag = addWarning(MessageCode.ENUM_WARNING_W8001, messageList, rowIndex);
      } else {
        retFlag = addError(MessageCode.ENUM_ERROR_E8001, messageList, rowIndex);
      }
    }

    // 当業務日数量
    if ("".equals(todayQuantity) || null == todayQuantity) {
      // 数量0埋め
      quantity[0] = "0";
    } else {
      // A per-slot flag makes sure only a slot with its own finding is zeroed. `retFlag` is
      // assigned only when that flag is nonzero, so a clean later slot does not erase an earlier
      // finding.
      int todayRetFlag = 0;
      if (!"".equals(todayQuantity) && null != todayQuantity) {
        // The 10-char limit counts a minus sign, so "-999999999" is 10 chars and allowed.
        if (todayQuantity.length() > 10) {
          if (isEnglishMode) {
            todayRetFlag = addWarning(MessageCode.ENUM_WARNING_W2019, messageList, rowIndex);
          } else {
            todayRetFlag = addError(MessageCode.ENUM_ERROR_E2019, messageList, rowIndex);
          }
        }
        // 入力値のバリデーションチェックを行う（当業務日数量）
        if (!isInteger(todayQuantity)) {
          // Today's quantity is only checked for digits; a negative value such as "-5" is kept as
          // is, unlike the two later days.
          if (isEnglishMode) {
            todayRetFlag = addWarning(MessageCode.ENUM_WARNING_W3401, messageList, rowIndex);
          } else {
            todayRetFlag = addError(MessageCode.ENUM_ERROR_E3401, messageList, rowIndex);
          }
        }
      }

      // A slot that fails both the length and digit checks still adds two messages but is zeroed
      // only once.
      if (todayRetFlag != 0) {
        retFlag = todayRetFlag;
        // 数量0埋め
        quantity[0] = "0";
      }
    }

    // 1日後数量
    if ("".equals(todayPlusOneQuantity) || null == todayPlusOneQuantity) {
      // 数量0埋め
      quantity[1] = "0";
    } else {
      int todayPlusOneRetFlag = 0;
      if (!"".equals(todayPlusOneQuantity) && null != todayPlusOneQuantity) {
        // Same length rule as today's quantity, reported as 2020.
        if (todayPlusOneQuantity.length() > 10) {
          if (isEnglishMode) {
            todayPlusOneRetFlag = addWarning(MessageCode.ENUM_WARNING_W2020, messageList, rowIndex);
          } else {
            todayPlusOneRetFlag = addError(MessageCode.ENUM_ERROR_E2020, messageList, rowIndex);
          }
        }
        // 入力値のバリデーションチェックを行う（1日後数量）
        if (!isInteger(todayPlusOneQuantity)) {
          if (isEnglishMode) {
            todayPlusOneRetFlag = addWarning(MessageCode.ENUM_WARNING_W3402, messageList, rowIndex);
          } else {
            todayPlusOneRetFlag = addError(MessageCode.ENUM_ERROR_E3402, messageList, rowIndex);
          }
        } else if (todayPlusOneQuantity.length() <= 10) {
          // Parsing runs only after the value proved to be an integer of at most 10 chars, so
          // `Long.parseLong` cannot throw: 9,999,999,999 fits in a long. "12345678901" (11 chars)
          // adds 2020 and skips the sign check; "-3" adds 4103; both slots become "0".
          if (Long.parseLong(todayPlusOneQuantity) < 0) {
            if (isEnglishMode) {
              todayPlusOneRetFlag = addWarning(MessageCode.ENUM_WARNING_W4103, messageList, rowIndex);
            } else {
              todayPlusOneRetFlag = addError(MessageCode.ENUM_ERROR_E4103, messageList, rowIndex);
            }
          }
        }
      }

      // Only a failed next-day slot is zeroed; a valid value such as "0" or "42" stays unchanged
      // in the array.
      if (todayPlusOneRetFlag != 0) {
        retFlag = todayPlusOneRetFlag;
        // 数量0埋め
        quantity[1] = "0";
      }
    }

    // 2日後数量
    if ("".equals(todayPlusTwoQuantity) || null == todayPlusTwoQuantity) {
      // 数量0埋め
      quantity[2] = "0";
    } else {
      int todayPlusTwoRetFlag = 0;
      if (!"".equals(todayPlusTwoQuantity) && null != todayPlusTwoQuantity) {
        // The two-days-ahead quantity repeats the next-day rules with its own codes 2021, 3403 and
        // 4104.
        if (todayPlusTwoQuantity.length() > 10) {
          if (isEnglishMode) {
            todayPlusTwoRetFlag = addWarning(MessageCode.ENUM_WARNING_W2021, messageList, rowIndex);
          } else {
            todayPlusTwoRetFlag = addError(MessageCode.ENUM_ERROR_E2021, messageList, rowIndex);
          }
        }
        // 入力値のバリデーションチェックを行う（2日後数量）
        if (!isInteger(todayPlusTwoQuantity)) {
          if (isEnglishMode) {
            todayPlusTwoRetFlag = addWarning(MessageCode.ENUM_WARNING_W3403, messageList, rowIndex);
          } else {
            todayPlusTwoRetFlag = addError(MessageCode.ENUM_ERROR_E3403, messageList, rowIndex);
          }
        } else if (todayPlusTwoQuantity.length() <= 10) {
          // The same guard as the next-day check keeps this parse within long range.
          if (Long.parseLong(todayPlusTwoQuantity) < 0) {
            if (isEnglishMode) {
              todayPlusTwoRetFlag = addWarning(MessageCode.ENUM_WARNING_W4104, messageList, rowIndex);
            } else {
              todayPlusTwoRetFlag = addError(MessageCode.ENUM_ERROR_E4104, messageList, rowIndex);
            }
          }
        }
      }

      // Setting `retFlag` last means that, when several slots fail, the returned flag comes from
      // the last failing slot; in one call every slot uses the same mode, so the value is 1 or 3
      // either way.
      if (todayPlusTwoRetFlag != 0) {
        retFlag = todayPlusTwoRetFlag;
        // 数量0埋め
        quantity[2] = "0";
      }
    }

    // The quantity array has already been rewritten at this point; the result carries only the
    // flag and the messages.
    checkOutDto.setRetFlag(retFlag);
    checkOutDto.setMessageList(messageList);

    logger.debug(
        PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "Position-Data-Quantity"));

    return checkOutDto;
  }



  /**
   * 入力項目が日付時間表示かどうかを判定します。
   * @param date 入力する日付文字列
   * @param pattern 日付時間フォーマット
   * @return チェック結果（true：日付時間表示, false：日付時間以外の表示）
   */
  private static boolean isDateTime(String date, String pattern) {
    // STRICT resolution rejects impossible values such as month 13 or a day past the month's end
    // instead of adjusting them. Any exception, including the one from a null input, yields false.
    boolean result = false;
    try {
      LocalDateTime.parse(date, DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT));
      result = true;
    } catch (Exception ex) {
      result = false;
    }

    return result;
  }

  /**
   * 入力項目が日付表示かどうかを判定します。
   * @param date 入力する日付文字列
   * @param pattern 日付フォーマット
   * @return チェック結果（true：日付表示, false：日付以外の表示）
   */
  private static boolean isDate(String date, String pattern) {
    // Same approach as `isDateTime`, for a date-only pattern; callers pass patterns that use
    // `uuuu`, which STRICT resolution needs when no era is given.
    boolean result = false;
    try {
      LocalDate.parse(date, DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT));
      result = true;
    } catch (Exception ex) {
      result = false;
    }

    return result;
  }

  /**
   * 入力項目が時間表示かどうかを判定します。
   * @param time 入力する時間文字列
   * @param pattern 時間フォーマット
   * @return チェック結果（true：時間表示, false：時間以外の表示）
   */
  private static boolean isTime(String time, String pattern) {
    // Time-only parse under STRICT resolution; a pattern without seconds would reject input that
    // carries them, because the whole text must be consumed.
    boolean result = false;
    try {
      LocalTime.parse(time, DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT));
      result = true;
    } catch (Exception ex) {
      result = false;
    }

    return result;
  }

  /**
   * 入力項目が年月表示かどうかを判定します。
   * @param yearMonth 入力する年月文字
   * @param pattern 年月フォーマット
   * @return チェック結果（true：年月表示, false：年月以外の表示）
   */
  private static boolean isYearMonth(String yearMonth, String pattern) {
    // The day of month is defaulted to 1 so a year-month pattern can build a `LocalDate`. No
    // resolver style is set here, so the formatter's default resolution applies rather than
    // STRICT.
    boolean result = false;
    try {
      LocalDate.parse(yearMonth,
          new DateTimeFormatterBuilder().appendPattern(pattern).parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
              .toFormatter());
      result = true;
    } catch (Exception ex) {
      result = false;
    }

    return result;
  }

  /**
   * 入力項目が数値のみかどうかを判定します。
   * @param value　入力値
   * @return チェック結果（true：数値のみの表示, false：数値以外の表示）
   */
  private static boolean isInteger(String value) {
    // Accepts an optional leading minus and one or more ASCII digits only: no plus sign, spaces or
    // decimals, and "" fails. There is no size limit, so callers check length separately. A null
    // value would throw, but every caller passes a non-null string.
    return Pattern.compile("^-?[0-9]+$").matcher(value).matches();
  }


  /**
   * @param messageId エラーメッセージコード
   * @param messageList リターンメッセージDTO
   * @param rowIndex 行情報
   * @return リターンフラグ（1：エラー）
   */
  private static int addError(MessageCode messageId, List<MessageDto> messageList, Object... rowIndex) {
    // The `rowIndex` varargs receive the boxed row number as a one-element array, and it is used
    // as the message parameter for both the log text and the user message. The return value 1
    // marks an error.
    logger.error(PropertyUtil.getMessageInfo(messageId, rowIndex));
    MessageDto retMessageDto = new MessageDto();
    retMessageDto.setRetCd(messageId.value());
    retMessageDto.setRetMessage(PropertyUtil.getMessage(messageId, rowIndex));
    messageList.add(retMessageDto);
    return 1;
  }

  /**
   * @param messageId エラーメッセージコード
   * @param messageList リターンメッセージDTO
   * @param rowIndex 行情報
   * @return リターンフラグ（3：警告）
   */
  private static int addWarning(MessageCode messageId, List<MessageDto> messageList, Object... rowIndex) {
    // Mirrors `addError` but logs at warn level and returns 3, which is how callers' result flags
    // tell warnings from errors.
    logger.warn(PropertyUtil.getMessageInfo(messageId, rowIndex));
    MessageDto retMessageDto = new MessageDto();
    retMessageDto.setRetCd(messageId.value());
    retMessageDto.setRetMessage(PropertyUtil.getMessage(messageId, rowIndex));
    messageList.add(retMessageDto);
    return 3;
  }
}
