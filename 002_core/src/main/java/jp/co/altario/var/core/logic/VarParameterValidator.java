/*
 * Checks that required fields of three kinds of split VAR parameter records, the VAR, HS ratio and
 * AS ratio records, are non-empty. Each method reads fixed positions of the input array and, for
 * every empty one, logs an error and adds a MessageDto. It returns a CheckOutDto with flag 1 if
 * any was empty, otherwise 0 with an empty list. The methods are static and share no state.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class VarParameterValidator {
    private static final VarParameterValidator INSTANCE
            = new VarParameterValidator();

    private VarParameterValidator() {
        // dummy.
    }

    /**
     * Returns the shared instance; the check methods are static and do not need it.
     */
    public static VarParameterValidator getInstance() {
        return INSTANCE;
    }

    /*
     * check PF-VAR parameter value.
     */
    public static CheckOutDto checkVarPf(final String[] inputParameter) {

        // init check information.
        int retFlag = 0;
        List<MessageDto> messageList = new ArrayList<>();

        // get parameter value
        CheckOutDto result = new CheckOutDto();
        // Reads positions 1 to 5; an array shorter than six elements throws
        // ArrayIndexOutOfBoundsException before any check.
        String recordName = inputParameter[1];
        String level = inputParameter[2];
        String aggregationGroup = inputParameter[3];
        String confidenceLevel = inputParameter[4];
        // Position 5 holds the stress scenario number; like the other four it is only checked for
        // emptiness, not parsed as a number.
        String stressScenarioNumber = inputParameter[5];

        // check parameter value.
        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0041, "VARPF-VAR"));
        // Only exactly empty strings fail; null elements pass because "".equals(null) is false,
        // and blank text is not trimmed.
        if ("".equals(recordName)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1080;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(level)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1098;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(aggregationGroup)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1099;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(confidenceLevel)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1081;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        // Every field is checked even after a failure, so all five empty would give E1080, E1098,
        // E1099, E1081 and E1082 in that order.
        if ("".equals(stressScenarioNumber)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1082;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }

        // create return value.
        result.setRetFlag(retFlag);
        // Filled through setters on a no-argument CheckOutDto, unlike the two-argument constructor
        // used by the SPF validator; the list is attached even when empty.
        result.setMessageList(messageList);
        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0042, "VARPF-VAR"));
        return result;
    }

    /*
     * check PF-HSRATIO parameter value.
     */
    public static CheckOutDto checkHsRatio(final String[] inputParameter) {

        // init check information.
        int retFlag = 0;
        List<MessageDto> messageList = new ArrayList<>();

        // get parameter value
        CheckOutDto result = new CheckOutDto();
        // Reads positions 1, 2, 3, 5 and 6; position 4 is not read, and the array needs at least
        // seven elements.
        String recordName = inputParameter[1];
        String level = inputParameter[2];
        String aggregationGroup = inputParameter[3];
        String type = inputParameter[5];
        // Number of parameters is kept as text; only emptiness is checked, and its numeric value
        // is never parsed here.
        String numberOfParam = inputParameter[6];

        // check parameter value.
        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0041, "VARPF-HSRATIO"));

        // For example, an empty record name and an empty type give flag 1 with messages E1084 then
        // E1087.
        if ("".equals(recordName)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1084;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(level)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1085;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(aggregationGroup)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1086;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(type)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1087;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(numberOfParam)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1088;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }

        // create return value.
        result.setRetFlag(retFlag);
        // The message list is set even when empty, so a passing record yields an empty list, not
        // null.
        result.setMessageList(messageList);
        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0042, "VARPF-HSRATIO"));
        return result;
    }

    /*
     * check PF-ASRATIO parameter value.
     */
    public static CheckOutDto checkAsRatio(final String[] inputParameter) {

        // init check information.
        int retFlag = 0;
        List<MessageDto> messageList = new ArrayList<>();

        // get parameter value
        CheckOutDto result = new CheckOutDto();
        // Same positions as the HS ratio check, 1, 2, 3, 5 and 6, but each failure maps to its own
        // AS ratio error code, E1090 to E1094.
        String recordName = inputParameter[1];
        String level = inputParameter[2];
        String aggregationGroup = inputParameter[3];
        String type = inputParameter[5];
        String numberOfParam = inputParameter[6];

        // check parameter value.
        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0041, "VARPF-ASRATIO"));

        if ("".equals(recordName)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1090;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(level)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1091;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(aggregationGroup)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1092;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        if ("".equals(type)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1093;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        // As in the other checks, the flag is a plain 0 or 1 and does not count failures; the
        // message list holds one entry per empty field.
        if ("".equals(numberOfParam)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1094;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }

        // create return value.
        result.setRetFlag(retFlag);
        // Returned the same way as the other two checks, with the list present even when no field
        // failed.
        result.setMessageList(messageList);
        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0042, "VARPF-ASRATIO"));
        return result;
    }
}
