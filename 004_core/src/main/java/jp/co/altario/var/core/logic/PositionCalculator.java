/*
 * Turns positions already parsed from JSON into the same PositionFileReadOutDto shape the file
 * loader fills. It first checks the calc info header and that the base date matches its business
 * date. Then, for each position, it parses the three quantity tokens, validates them and the
 * position, and hands the position to PositionAggregator to fill the four maps. A failed check
 * does not stop the loop; it only records a non-zero flag and collects messages. So the result
 * always carries the maps and reports failure through its CheckOutDto.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.coordinator.dto.PositionJsonDto;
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
 * This class provides a method used to convert an array of positions into a
 * PositionResult.
 *
 */
public final class PositionCalculator {

  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(PositionCalculator.class);

  /** The instance. */
  private static final PositionCalculator instance = new PositionCalculator();

  /**
   * Private constructor prevents from creating a new instance.
   */
  private PositionCalculator() {
  }

  /**
   * Provides access to the single class instance.
   *
   * @return PositionCalculator instance
   */
  public static PositionCalculator getInstance() {
    // buildPositionResult is static, so this shared instance holds no state that the method needs.
    return instance;
  }

  /**
   * Converts a DTO built from JSON string into a PositionResult.
   *
   * @param positionJsonDto DTO for a JSON string containing positions
   * @return the position result
   */
  public static PositionFileReadOutDto buildPositionResult(PositionJsonDto positionJsonDto) {

    // Holds the flag of the latest failed check, and a later failure overwrites an earlier one; at
    // the end only zero versus non-zero matters.
    int retFlag = 0;
    PositionFileReadOutDto positionResult = new PositionFileReadOutDto();
    String baseDate;
    CalcInfoDto calcInfoDto;
    List<PositionDto> positionDtoList;

    List<MessageDto> messageDtoList = new ArrayList<MessageDto>();
    HashMap<AccountDto, InstrumentPositionDto> positionDtoMap = new HashMap<AccountDto, InstrumentPositionDto>();
    HashMap<String, InstrumentInfoDto> instrumentCodeExistMap = new HashMap<String, InstrumentInfoDto>();
    HashMap<InstrumentInfoDto, String> instrumentCodeNotExistMap = new HashMap<InstrumentInfoDto, String>();
    // Raw map filled only by PositionAggregator.initPosition and returned as
    // accountPositionDtoMap.
    HashMap summaryMap = new HashMap();

    baseDate = positionJsonDto.getBaseDate();
    calcInfoDto = positionJsonDto.getCalcInfoDto();
    positionDtoList = positionJsonDto.getPositionDtoList();

    logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0029));

    // Header checks are reported as row 1, and positions are numbered i + 1, so the first position
    // is also reported as row 1.
    CheckOutDto checkOutDto = InputValidator.getInstance().validateCalcInfo(calcInfoDto, 1);
    if (0 != checkOutDto.getRetFlag()) {
      retFlag = checkOutDto.getRetFlag();
      messageDtoList.addAll(checkOutDto.getMessageList());
    }

    // calcInfoDto must be non-null, because getBusinessDate is called on it whatever the check
    // above returned.
    checkOutDto = ValueChecker.getInstance().checkMatch(baseDate, calcInfoDto.getBusinessDate());
    if (0 != checkOutDto.getRetFlag()) {
      retFlag = checkOutDto.getRetFlag();
      messageDtoList.addAll(checkOutDto.getMessageList());
    }

    // Every position is validated and aggregated even after a failure, so one pass gathers all
    // errors across the list; an empty list leaves only the header checks.
    for (int i = 0; i < positionDtoList.size(); ++i) {

      PositionDto posDto = positionDtoList.get(i);

      // Tokens 0, 1 and 2 hold the net, naked long and naked short quantities, in the order the
      // setters below read them.
      String[] tokens = posDto.getLongItems();

      // Validation of quantities
      checkOutDto = InputValidator.getInstance().validatePositionQuantity(tokens,
                                                                     i + 1L, false);

      posDto.setNetPosition(Long.parseLong(tokens[0]));
      posDto.setNakedLongQuantity(Long.parseLong(tokens[1]));
      posDto.setNakedShortQuantity(Long.parseLong(tokens[2]));

      if (0 != checkOutDto.getRetFlag()) {
        retFlag = checkOutDto.getRetFlag();
        messageDtoList.addAll(checkOutDto.getMessageList());
      }

      // validatePosition sees the quantities that were already set on posDto above.
      checkOutDto = InputValidator.getInstance().validatePosition(posDto,
                                                                     i + 1L, false);
      if (0 != checkOutDto.getRetFlag()) {
        retFlag = checkOutDto.getRetFlag();
        messageDtoList.addAll(checkOutDto.getMessageList());
      }

      // Add position to the positionDto, instrumentCodeExist and instrumentCodeNotExist maps
      PositionAggregator.getInstance().aggregatePosition(posDto, positionDtoMap, instrumentCodeExistMap, instrumentCodeNotExistMap);
      // Add position to summary map
      PositionAggregator.getInstance().initPosition(posDto, summaryMap);
    }

    // Both branches attach the same calc info and maps and differ only in the CheckOutDto; any
    // non-zero retFlag, whatever its value, is reported as 1.
    if (retFlag == 0) {
      positionResult.calcInfoDto = calcInfoDto;
      positionResult.positionDtoMap = positionDtoMap;
      positionResult.instrumentCodeExistMap = instrumentCodeExistMap;
      positionResult.instrumentCodeNotExistMap = instrumentCodeNotExistMap;
      positionResult.accountPositionDtoMap = summaryMap;

      // On success the message list is null rather than empty, so callers must test retFlag before
      // reading the messages.
      checkOutDto = new CheckOutDto();
      checkOutDto.setRetFlag(0);
      checkOutDto.setMessageList(null);
      positionResult.checkOutDto = checkOutDto;
    } else {
      positionResult.calcInfoDto = calcInfoDto;
      positionResult.positionDtoMap = positionDtoMap;
      positionResult.instrumentCodeExistMap = instrumentCodeExistMap;
      positionResult.instrumentCodeNotExistMap = instrumentCodeNotExistMap;
      positionResult.accountPositionDtoMap = summaryMap;

      checkOutDto = new CheckOutDto();
      checkOutDto.setRetFlag(1);
      // Messages keep the order in which they were found: header checks first, then each
      // position's quantity and position messages by index.
      checkOutDto.setMessageList(messageDtoList);
      positionResult.checkOutDto = checkOutDto;
    }

    logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0030));
    // The same object is returned on both paths with all maps filled, so callers decide from
    // checkOutDto.getRetFlag() whether to use them.
    return positionResult;
  }
}
