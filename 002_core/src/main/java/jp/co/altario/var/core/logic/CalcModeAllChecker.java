/*
 * Runs a check of an APF file in ALL calculation mode and reports its status and messages as a
 * CheckOutDto. checkCalcModeAll resets add-on charge state and builds a read request for the given
 * path. ApfProcessor2 then loads the file into a result holder, and the status is read back from
 * that holder.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.ApfFileReadInDto;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.service.ApfProcessor2;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * ALL mode margin checker.
 */
@Slf4j
public final class CalcModeAllChecker {
    private static final CalcModeAllChecker INSTANCE
            = new CalcModeAllChecker();

    /**
     * Private constructor; callers use getInstance, though the check method itself is static.
     */
    private CalcModeAllChecker() {
        // dummy.
    }

    public static CalcModeAllChecker getInstance() {
        return INSTANCE;
    }

    public static CheckOutDto checkCalcModeAll(final String filePath) {
        ApfFileReadOutDto processResult = new ApfFileReadOutDto();
        List<MessageDto> messageList = new ArrayList<>();

        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0035));

        // The reset comes before loading so the run starts from cleared add-on charge state.
        CalcModeResetter.getInstance().resetAddOnCharge();

        // create ApfFileReadInDto
        ApfFileReadInDto apfFileReadInDto = ApfFileReadInDto.builder()
                .channel(2)
                .calcMode(CalcMode.ALL)
                .filePath(filePath)
                .positionDtoListMap(null)
                .build();

        // execute calculate by AddOnMarginMapBuilder
        ApfProcessor2.getInstance().loadApf(apfFileReadInDto, processResult);

        // create return value.
        int retFlag = processResult.getCheckOutDto().getCurrentStatusAndAddMessage(0, messageList);
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0036));
        // The message list goes out only on a nonzero status; a zero status returns null messages.
        return new CheckOutDto(retFlag, (retFlag != 0) ? messageList : null);
    }
}
