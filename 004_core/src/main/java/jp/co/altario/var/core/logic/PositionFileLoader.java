package jp.co.altario.var.core.logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.PositionFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides a method used to load positions from a file and
 * fill a PositionResult with them.
 *
 */
public final class PositionFileLoader {

  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(PositionFileLoader.class);

  /** The instance. */
  private static final PositionFileLoader instance = new PositionFileLoader();

  /**
   * Private constructor prevents from creating a new instance.
   */
  private PositionFileLoader() {
  }

  /**
   * Provides access to the single class instance.
   *
   * @return PositionFileLoader instance
   */
  public static PositionFileLoader getInstance() {
    return instance;
  }

  /**
   * Loads a position file, and fills a PositionResult.
   *
   * @param csvFile the csv file
   * @param baseDate the base date
   * @param positionResult the position result
   */
  public static void loadPositionFile(String csvFile, String baseDate, PositionFileReadOutDto positionResult) {

    // Calc Info Dto
    CalcInfoDto calcInfoDto = new CalcInfoDto();
    // Position Dto, recycled at each line
    PositionDto posDto = new PositionDto();
    // Ret Flag and Message List
    int retFlag = 0;
    List<MessageDto> messageDtoList = new ArrayList<>();
    // The four maps
    HashMap<AccountDto, InstrumentPositionDto> positionDtoMap = new HashMap<>();
    HashMap<String, InstrumentInfoDto> instrumentCodeExistMap = new HashMap<>();
    HashMap<InstrumentInfoDto, String> instrumentCodeNotExistMap = new HashMap<>();
    long rowCount = 1;
    HashMap summaryMap = new HashMap<>();

    logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0042));

    // openning the file
    try (BufferedReader br = new BufferedReader(new FileReader(new File(csvFile)));) {
      String s;
      // Each line is read once. rowCount advances for skipped lines too, so messages give the
      // physical line number.
      for (s = br.readLine(); s != null; s = br.readLine()) {

        if (2 == rowCount) {
          // PositionHeader
          String[] headerValues = s.split(",", 8);

          // Position Headder record count validation
          int headerLength = 7;
          // Limit 8 keeps anything after the 7th comma in one trailing element. "a,b,c,d,e,f,g,,,"
          // gives 8 elements with a last element of ",,", which is accepted. "a,b,c,d,e,f,g,x" is
          // rejected.
          boolean isLengthDiff = isRecordLengthInvalid(headerValues.length, headerLength, headerValues);

          // With a bad header, calcInfoDto stays empty and neither calc-info check runs. Data
          // lines are still processed.
          if (isLengthDiff) {
            retFlag = 1;
            MessageDto messageDto = new MessageDto();
            logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0403, "Position", rowCount));
            messageDto.setRetCd(MessageCode.ENUM_ERROR_E0403.value());
            messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0403, "Position", rowCount));
            messageDtoList.add(messageDto);
          } else {

            calcInfoDto.setRequestID(headerValues[0]);
            calcInfoDto.setVersion(headerValues[1]);
            calcInfoDto.setSentTime(headerValues[2]);
            calcInfoDto.setBusinessDate(headerValues[3]);
            calcInfoDto.setCycleCode(headerValues[4]);
            calcInfoDto.setRunNumber(headerValues[5]);
            calcInfoDto.setTime(headerValues[6]);

            CheckOutDto checkOutDto = InputValidator.getInstance().validateCalcInfo(calcInfoDto, rowCount);
            if (0 != checkOutDto.getRetFlag()) {
              retFlag = checkOutDto.getRetFlag();
              messageDtoList.addAll(checkOutDto.getMessageList());
            }

            // The file's business date must equal the requested base date.
            checkOutDto = ValueChecker.getInstance().checkMatch(baseDate, calcInfoDto.getBusinessDate());
            if (0 != checkOutDto.getRetFlag()) {
              retFlag = checkOutDto.getRetFlag();
              messageDtoList.addAll(checkOutDto.getMessageList());
            }
          }
        }

        // starting on the fourth line, past the header lines
        if (rowCount >= 4) {

          // Limit 25 keeps anything past the 24th column in a single 25th element for the length
          // check.
          String[] tokens = s.split(",", 25);

          // validate the column count of the record
          int inputLength = 24;
          boolean isLengthDiff = isRecordLengthInvalid(tokens.length, inputLength, tokens);

          if (isLengthDiff) {
            retFlag = 1;
            MessageDto messageDto = new MessageDto();
            logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0403, "Position", rowCount));
            messageDto.setRetCd(MessageCode.ENUM_ERROR_E0403.value());
            messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0403, "Position", rowCount));
            messageDtoList.add(messageDto);
          } else {

            // Validation of quantities
            String[] values = { tokens[12], tokens[13], tokens[14] };
            // Columns 12 to 14 are the net, naked long and naked short quantities.
            CheckOutDto checkOutDto = InputValidator.getInstance().validatePositionQuantity(values, rowCount, false);
            int quantityRetFlag = checkOutDto.getRetFlag();
            // The checked values are copied back so the parse below sees what the validator left
            // in the array.
            tokens[12] = values[0];
            tokens[13] = values[1];
            tokens[14] = values[2];
            if (0 != quantityRetFlag) {
              retFlag = quantityRetFlag;
              messageDtoList.addAll(checkOutDto.getMessageList());
            }

            posDto.setId(tokens[0]);
            posDto.setCurrency(tokens[1]);
            posDto.setCustomerAccountType(tokens[2]);
            posDto.setOmnibusIndicator(tokens[3]);
            posDto.setParentPortfolioId(tokens[4]);
            posDto.setMemo(tokens[5]);
            posDto.setClearingFirmId(tokens[6]);
            posDto.setAccountId(tokens[7]);
            posDto.setAccountName(tokens[8]);
            posDto.setOriginType(tokens[9]);
            posDto.setFundSegregationType(tokens[10]);
            posDto.setCustomerAccountType2(tokens[11]);
            posDto.setNetPosition(Long.parseLong(tokens[12]));
            posDto.setNakedLongQuantity(Long.parseLong(tokens[13]));
            posDto.setNakedShortQuantity(Long.parseLong(tokens[14]));
            posDto.setClearingOrganizationId(tokens[15]);
            posDto.setExchangeId(tokens[16]);
            posDto.setProductCode(tokens[17]);
            posDto.setProductType(tokens[18]);
            posDto.setContractPeriodCode(tokens[19]);
            posDto.setPutCallIndicator(tokens[20]);
            posDto.setStrike(tokens[21]);
            posDto.setUnderlyingPeriodCode(tokens[22]);
            posDto.setJsccInstrumentCode(tokens[23]);

            // Runs even when the quantity check failed, so one line can report several problems.
            checkOutDto = InputValidator.getInstance().validatePosition(posDto, rowCount, false);
            if (0 != checkOutDto.getRetFlag()) {
              retFlag = checkOutDto.getRetFlag();
              messageDtoList.addAll(checkOutDto.getMessageList());
            }

            // Add position to the positionDto, instrumentCodeExist and instrumentCodeNotExist maps
            PositionAggregator.getInstance().aggregatePosition(posDto, positionDtoMap, instrumentCodeExistMap, instrumentCodeNotExistMap);
            // Add position to summary map
            PositionAggregator.getInstance().initPosition(posDto, summaryMap);
          } // END of ELSE of column number
        } // END of rowCount test
        rowCount++;
      } // END of FOR loop

      // After the loop rowCount is lines read + 1. A value of 4 or less means no data line
      // existed: a 3-line file ends at 4 and an empty file at 1.
      if (rowCount <= 4) {
        retFlag = 1;

        MessageDto messageDto = new MessageDto();
        logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0404));
        messageDto.setRetCd(MessageCode.ENUM_ERROR_E0404.value());
        messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0404));
        messageDtoList.add(messageDto);
      }
    } catch (IOException e) {
      // If the file passed as input couldn't be opened or read.
      logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0501, "Position"));
      logger.error(e.toString());
      // 2 marks an I/O failure, as opposed to 1 for a content error.
      retFlag = 2;
      MessageDto messageDto = new MessageDto();
      messageDto.setRetCd(MessageCode.ENUM_ERROR_E0501.value());
      messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0501, "Position"));
      // Inserted first, ahead of any messages already collected from lines read before the
      // failure.
      messageDtoList.add(0, messageDto);
    } finally {

      // Runs on success, on IOException and when an unchecked exception escapes. The caller's
      // positionResult is always filled, possibly with partly built maps.
      positionResult.calcInfoDto = calcInfoDto;
      positionResult.positionDtoMap = positionDtoMap;
      positionResult.instrumentCodeExistMap = instrumentCodeExistMap;
      positionResult.instrumentCodeNotExistMap = instrumentCodeNotExistMap;
      positionResult.accountPositionDtoMap = summaryMap;

      CheckOutDto checkOutDto = new CheckOutDto();
      // A nonzero flag keeps its value, 1 or 2. On success the message list is null.
      if (0 == retFlag) {
        checkOutDto.setRetFlag(0);
        checkOutDto.setMessageList(null);
      } else {
        checkOutDto.setRetFlag(retFlag);
        checkOutDto.setMessageList(messageDtoList);
      }
      positionResult.checkOutDto = checkOutDto;
    }

    logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0043));
  }

  /**
   * Checks for only commas line.
   *
   * @param checkText the check text
   * @return true, if only commas line
   */
  private static boolean isCommaOnly(String checkText) {
    // Needs at least one comma, so an empty string never matches. The blank case is tested
    // separately by the caller.
    Pattern pttn = Pattern.compile("^[,]+$");
    Matcher mtch = pttn.matcher(checkText);
    return mtch.matches();
  }

  /**
   * Checks if is record length invalid.
   *
   * @param tokenLength the token length
   * @param inputLength the input length
   * @param tokens the tokens
   * @return true, if is record length invalid
   */
  private static boolean isRecordLengthInvalid(int tokenLength, int inputLength, String[] tokens) {
    // With a split limit of inputLength + 1, only tokens[inputLength] can hold extra text. The
    // record is valid if that text is empty or only commas. Fewer columns than expected is always
    // invalid.
    boolean isLengthInvalid = false;
    if (tokenLength > inputLength) {
      boolean isCommaOnlyLine = isCommaOnly(tokens[inputLength]);
      boolean isLastBlank = ("".equals(tokens[inputLength]));
      isLengthInvalid = !isLastBlank && !isCommaOnlyLine;
    } else if (tokenLength < inputLength) {
      isLengthInvalid = true;
    }
    return isLengthInvalid;
  }
}
