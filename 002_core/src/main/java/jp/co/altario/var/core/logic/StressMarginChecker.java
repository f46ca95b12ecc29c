/*
 * Runs a check of an SPF file and reports its status and messages as a CheckOutDto.
 * checkStressMargin resets calculation mode state for SPF and builds a read request with no
 * calculation mode or positions. SpfProcessor then loads the file into a result holder, and the
 * status is read back from it.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.SpfFileReadInDto;
import jp.co.altario.var.core.dto.SpfFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class StressMarginChecker {
    private static final StressMarginChecker INSTANCE
            = new StressMarginChecker();

    private StressMarginChecker() {
        // dummy.
    }

    public static StressMarginChecker getInstance() {
        return INSTANCE;
    }

    /**
     * The file path goes unchanged into the read request; channel 2 is the same value the ALL mode
     * checker uses.
     */
    public static CheckOutDto checkStressMargin(final String filePath) {
        SpfFileReadOutDto processResult = new SpfFileReadOutDto();
        List<MessageDto> messageList = new ArrayList<>();


        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0096));
        // init calculate mode
        CalcModeResetter.getInstance().reset(null, "SPF");

        // create SpfFileReadInDto
        SpfFileReadInDto spfFileReadInDto = SpfFileReadInDto.builder()
                .channel(2)
                .calcMode(null)
                .filePath(filePath)
                .positionDtoListMap(null)
                .build();

        // execute calculate by SpfProcessor
        SpfProcessor.getInstance().loadSpf(spfFileReadInDto, processResult);

        // create return value.
        int retFlag = processResult.getCheckOutDto().getCurrentStatusAndAddMessage(0, messageList);
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0097));
        // Messages are returned only for a nonzero status; on zero the CheckOutDto carries null
        // instead of a list.
        return new CheckOutDto(retFlag, (retFlag != 0) ? messageList : null);
    }
}
