/*
 * Tests how CheckOutDto.getCurrentStatusAndAddMessage merges one step's flag into a running status
 * and appends that step's messages to a shared list, and which flags isErrorStatus treats as
 * errors; one message list is carried through every call in the first test.
 */
package jp.co.altario.var.core.coordinator.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.enumeration.MessageCode;

import org.junit.jupiter.api.Test;

/** The status folding that every coordinator uses to decide whether a job goes on. */
class CheckOutDtoTest {

    /**
     * Builds a step result with the given flag; a non-zero flag carries exactly one E0401 message
     * and flag 0 carries none, so the list size counts the non-zero steps.
     */
    private static CheckOutDto result(int retFlag) {
        return new CheckOutDto(retFlag, retFlag == 0 ? null : List.of(new MessageDto(MessageCode.ENUM_ERROR_E0401, "APF", 3)));
    }

    @Test
    void foldsStatusAndCollectsMessagesOnlyOfFailedSteps() {
        List<MessageDto> messages = new ArrayList<>();
        assertEquals(0, result(0).getCurrentStatusAndAddMessage(0, messages));
        assertTrue(messages.isEmpty());
        assertEquals(1, result(1).getCurrentStatusAndAddMessage(0, messages));
        assertEquals(1, messages.size());
        assertEquals("E0401", messages.get(0).getRetCd());
        // an earlier 1 stays unless the step gives 2; an earlier 2 always stays
        assertEquals(1, result(0).getCurrentStatusAndAddMessage(1, messages));
        assertEquals(2, result(2).getCurrentStatusAndAddMessage(1, messages));
        assertEquals(2, result(1).getCurrentStatusAndAddMessage(2, messages));
        // 3 (not checked) gives way to 1 or 2 only
        assertEquals(3, result(0).getCurrentStatusAndAddMessage(3, messages));
        assertEquals(1, result(1).getCurrentStatusAndAddMessage(3, messages));
        // Four calls had a non-zero step flag (1, 2, 1, 1), and each added its one message; the
        // three flag-0 steps added nothing.
        assertEquals(4, messages.size());
    }

    @Test
    void onlyOneAndTwoAreErrors() {
        assertFalse(CheckOutDto.isErrorStatus(0));
        assertTrue(CheckOutDto.isErrorStatus(1));
        assertTrue(CheckOutDto.isErrorStatus(2));
        assertFalse(CheckOutDto.isErrorStatus(3));
    }
}
