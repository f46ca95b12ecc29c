/*
 * Checks fixed positions of a split ratio record for empty strings, with one method per record
 * kind: VaR, HS ratio and AS ratio. Each method reads its fields by index and runs every check
 * independently, so all empty fields are reported together. It logs and adds one message per empty
 * field. It returns a CheckOutDto whose flag is 1 if any checked field was empty and 0 otherwise.
 * None of the methods reads index 0 or index 4.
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
 * Singleton with no instance state; the validation methods are static and share only the logger.
 */
public final class RatioFieldValidator {

	/** The logger. */
	private static final Logger logger = LoggerFactory.getLogger(RatioFieldValidator.class);

	/** The instance. */
	private static final RatioFieldValidator instance = new RatioFieldValidator();

	/**
	 * Private constructor prevents from creating a new instance.
	 */
	private RatioFieldValidator() {
	}

	/**
	 * Provides access to the single class instance.
	 *
	 * @return RatioFieldValidator instance
	 */
	public static RatioFieldValidator getInstance() {
		// Callers may use this instance or call the static methods directly, and both reach the
		// same code.
		return instance;
	}

	/**
	 * Validate Var record.
	 *
	 * @param values ratio record
	 * @return CheckOutDto
	 */
	public static CheckOutDto validateVarFields(String[] values) {
		// Starts at 0 and is set to 1 by any empty field; it never goes back to 0, so one empty
		// field is enough to fail the record.
		int retFlag = 0;
		// Ret Flag and Message DTO list
		List<MessageDto> messageDtoList = new ArrayList<>();

		// Check out DTO object
		CheckOutDto checkOutDto = new CheckOutDto();

		// values needs at least four elements, or an ArrayIndexOutOfBoundsException is thrown here
		// before any check runs.
		String dailyVolatility = values[1];
		String confidenceInterval = values[2];
		String orderPeriod = values[3];

		// The D0041 and D0042 debug pair brackets the checks and is tagged with the record kind,
		// so logs show which validator ran.
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "VARPF-VAR"));

		// Only the exact empty string fails; a null element or one holding spaces passes, since
		// "".equals returns false for both.
		if ("".equals(dailyVolatility)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1080));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1080.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1080));
			messageDtoList.add(messageDto);
		}

		// Each check runs whatever the previous one found, so for values {"a","","b",""} the
		// result holds E1080 then E1082, with flag 1.
		if ("".equals(confidenceInterval)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1081));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1081.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1081));
			messageDtoList.add(messageDto);
		}

		if ("".equals(orderPeriod)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1082));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1082.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1082));
			messageDtoList.add(messageDto);
		}

		// The list is set even when empty, so on success callers get an empty list rather than
		// null.
		checkOutDto.setRetFlag(retFlag);
		checkOutDto.setMessageList(messageDtoList);
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "VARPF-VAR"));
		return checkOutDto;
	}

	/**
	 * Validate HS Ratio record.
	 *
	 * @param values ratio record
	 * @return CheckOutDto
	 */
	public static CheckOutDto validateHsRatioFields(String[] values) {
		// Follows the same pattern as validateVarFields but reads up to index 6, so values needs
		// at least seven elements.
		int retFlag = 0;
		// Ret Flag and Message DTO list
		List<MessageDto> messageDtoList = new ArrayList<>();

		// Check out DTO object
		CheckOutDto checkOutDto = new CheckOutDto();

		String lowerPercentile = values[1];
		String level = values[2];
		String aggregationGroup = values[3];
		// Index 4 is skipped; type and parameter count come from positions 5 and 6.
		String type = values[5];
		String numberOfParam = values[6];

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "VARPF-HSRATIO"));

		// Error codes E1084 to E1088 follow the field order, so a record with several empty fields
		// gets its messages in column order.
		if ("".equals(lowerPercentile)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1084));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1084.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1084));
			messageDtoList.add(messageDto);
		}

		if ("".equals(level)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1085));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1085.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1085));
			messageDtoList.add(messageDto);
		}

		if ("".equals(aggregationGroup)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1086));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1086.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1086));
			messageDtoList.add(messageDto);
		}

		if ("".equals(type)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1087));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1087.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1087));
			messageDtoList.add(messageDto);
		}

		// A record with only this field empty yields a single E1088 message and flag 1.
		if ("".equals(numberOfParam)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1088));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1088.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1088));
			messageDtoList.add(messageDto);
		}

		checkOutDto.setRetFlag(retFlag);
		checkOutDto.setMessageList(messageDtoList);
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "VARPF-HSRATIO"));
		return checkOutDto;
	}

	/**
	 * Validate AS Ratio record.
	 *
	 * @param values ratio record
	 * @return CheckOutDto
	 */
	public static CheckOutDto validateAsRatioFields(String[] values) {
		// Same layout as validateHsRatioFields, except that index 1 is the average window size and
		// the codes run from E1090 to E1094; values again needs at least seven elements.
		int retFlag = 0;
		// Ret Flag and Message DTO list
		List<MessageDto> messageDtoList = new ArrayList<>();

		// Check out DTO object
		CheckOutDto checkOutDto = new CheckOutDto();

		String averageWindowSize = values[1];
		String level = values[2];
		String aggregationGroup = values[3];
		String type = values[5];
		String numberOfParam = values[6];

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0041, "VARPF-ASRATIO"));

		// For values {"a","","","","","",""} all five checked fields (1, 2, 3, 5 and 6) are empty,
		// giving E1090 through E1094 in that order.
		if ("".equals(averageWindowSize)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1090));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1090.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1090));
			messageDtoList.add(messageDto);
		}

		if ("".equals(level)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1091));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1091.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1091));
			messageDtoList.add(messageDto);
		}

		if ("".equals(aggregationGroup)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1092));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1092.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1092));
			messageDtoList.add(messageDto);
		}

		if ("".equals(type)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1093));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1093.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1093));
			messageDtoList.add(messageDto);
		}

		if ("".equals(numberOfParam)) {
			retFlag = 1;
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E1094));
			MessageDto messageDto = new MessageDto();
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E1094.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E1094));
			messageDtoList.add(messageDto);
		}

		// The flag is 1 if any of the five fields was empty; otherwise it is 0 and the message
		// list is empty.
		checkOutDto.setRetFlag(retFlag);
		checkOutDto.setMessageList(messageDtoList);
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0042, "VARPF-ASRATIO"));
		return checkOutDto;
	}
}
