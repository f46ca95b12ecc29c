/*
 * Checks that required fields of split SPF parameter records are non-empty. Each check method
 * reads fixed positions of the input array and, for every empty field, logs an error and adds a
 * MessageDto. It returns a CheckOutDto with flag 1 if any field was empty, else 0 with an empty
 * list. The two static TreeMaps map column positions from SpfDto to error codes and are filled on
 * first use by the method that reads them.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class SpfParameterValidator {
    /**
     * TreeMap keeps column indexes in ascending order, so error messages come out in column order
     * rather than insertion order.
     */
    private static final Map<Integer, MessageCode> THRESHOLD_MESSAGES = new TreeMap<>();
    private static final Map<Integer, MessageCode> UNIT_PLS_MESSAGES = new TreeMap<>();

    private static final SpfParameterValidator INSTANCE
            = new SpfParameterValidator();

    private SpfParameterValidator() {
        // do nothing.
    }

    public static SpfParameterValidator getInstance() {
        return INSTANCE;
    }

    /**
     * Reads positions 1 and 2 as start and end date; an array shorter than three elements throws
     * ArrayIndexOutOfBoundsException before any check runs.
     */
    public static CheckOutDto checkSpfDate(final String[] inputParameter) {
        int retFlag = 0;
        List<MessageDto> messageList = new ArrayList<>();

        // get parameter value
        String startDate = inputParameter[1];
        String endDate = inputParameter[2];

        // check parameter value.
        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0041, "SPF-Date"));

        // Only an exactly empty string fails; a null element passes, since "".equals(null) is
        // false, and whitespace is not trimmed.
        if ("".equals(startDate)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1103;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }
        // Both dates are checked independently, so with both empty the list holds E1103 then E1104
        // and the flag stays 1.
        if ("".equals(endDate)) {
            retFlag = 1;
            MessageCode code = MessageCode.ENUM_ERROR_E1104;
            log.error(PropertyUtil.getMessageInfo(code));
            messageList.add(new MessageDto(code));
        }

        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0042, "SPF-Date"));
        // create return value.
        CheckOutDto result = new CheckOutDto(retFlag, messageList);
        // The list is passed even when empty, so callers get an empty list rather than null when
        // every field is filled.
        return result;
    }

    public static CheckOutDto checkSpfThreshold(final String[] inputParameter) {
        int retFlag = 0;
        List<MessageDto> messageList = new ArrayList<>();

        // check parameter value.
        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0041, "SPF-SAM_THRESHOLD"));

        // Filled only while empty, so the three entries are added on the first call and reused
        // afterwards.
        if (SpfParameterValidator.THRESHOLD_MESSAGES.size() == 0) {
            SpfParameterValidator.THRESHOLD_MESSAGES.put(Integer.valueOf(SpfDto.REC1_RECORD_NAME_COLUMN), MessageCode.ENUM_ERROR_E1100);
            SpfParameterValidator.THRESHOLD_MESSAGES.put(Integer.valueOf(SpfDto.REC1_SILO_COLUMN), MessageCode.ENUM_ERROR_E1101);
            SpfParameterValidator.THRESHOLD_MESSAGES.put(Integer.valueOf(SpfDto.REC1_THRESHOLD_COLUMN), MessageCode.ENUM_ERROR_E1102);
        }
        for (Map.Entry<Integer, MessageCode> entry
                : SpfParameterValidator.THRESHOLD_MESSAGES.entrySet()) {
            // Each key is a column index into the raw parameter array; the array must reach the
            // highest index in the map.
            if ("".equals(inputParameter[entry.getKey()])) {
                retFlag = 1;
                MessageCode code = entry.getValue();
                log.error(PropertyUtil.getMessageInfo(code));
                messageList.add(new MessageDto(code));
            }
        }

        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0042, "SPF-SAM_THRESHOLD"));
        // create return value.
        CheckOutDto result = new CheckOutDto(retFlag, messageList);
        return result;
    }

    public static CheckOutDto checkSpfUnitPls(final String[] inputParameter) {
        int retFlag = 0;
        List<MessageDto> messageList = new ArrayList<>();

        // check parameter value.
        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0041, "SPF-SAM_UNITPLS"));

        // Same lazy fill as the threshold map, with four columns for the unit PnL record.
        if (SpfParameterValidator.UNIT_PLS_MESSAGES.size() == 0) {
            SpfParameterValidator.UNIT_PLS_MESSAGES.put(
                    Integer.valueOf(SpfDto.REC2_RECORD_NAME_COLUMN), MessageCode.ENUM_ERROR_E1114);
            SpfParameterValidator.UNIT_PLS_MESSAGES.put(
                    Integer.valueOf(SpfDto.REC2_INSTRUMENT_CODE_COLUMN), MessageCode.ENUM_ERROR_E1115);
            SpfParameterValidator.UNIT_PLS_MESSAGES.put(
                    Integer.valueOf(SpfDto.REC2_SCENARIO_ID_COLUMN), MessageCode.ENUM_ERROR_E1116);
            SpfParameterValidator.UNIT_PLS_MESSAGES.put(
                    Integer.valueOf(SpfDto.REC2_UNITPNL_COLUMN), MessageCode.ENUM_ERROR_E1117);
        }
        for (Map.Entry<Integer, MessageCode> entry
                : SpfParameterValidator.UNIT_PLS_MESSAGES.entrySet()) {
            // For example, if only the scenario id column is empty, the result has flag 1 and the
            // single message E1116.
            if ("".equals(inputParameter[entry.getKey()])) {
                retFlag = 1;
                MessageCode code = entry.getValue();
                log.error(PropertyUtil.getMessageInfo(code));
                messageList.add(new MessageDto(code));
            }
        }

        log.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0042, "SPF-SAM_UNITPLS"));
        // create return value.
        CheckOutDto result = new CheckOutDto(retFlag, messageList);
        return result;
    }
}
