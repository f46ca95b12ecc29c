/*
 * Tests CalcMode: the GUI's output-type strings map to the constants in declaration order, and the
 * useBpf, useApf and useSpf flags pick out which modes read each parameter file.
 */
package jp.co.altario.var.core.enumeration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The output type the GUI sends ("0".."4") and the parameter files each type reads. */
class CalcModeTest {

    @Test
    void outputTypeOfTheGuiSelectsTheMode() {
        // values() is in declaration order, so "0" must give the first constant and "4" the fifth;
        // an unknown string such as "5" gives null.
        assertEquals(List.of(CalcMode.values()),
                Arrays.stream(new String[] {"0", "1", "2", "3", "4"}).map(CalcMode::getByValue).toList());
        assertNull(CalcMode.getByValue("5"));
        assertEquals("All", CalcMode.STRESSADDONMARGIN.getGuiDisplayName());
    }

    @Test
    void eachModeReadsItsParameterFiles() {
        assertEquals(List.of(CalcMode.ALL, CalcMode.VARMARGIN, CalcMode.VARRISK, CalcMode.STRESSADDONMARGIN),
                Arrays.stream(CalcMode.values()).filter(CalcMode::useBpf).toList());
        assertEquals(List.of(CalcMode.ALL, CalcMode.ADDONCHARGE, CalcMode.STRESSADDONMARGIN),
                Arrays.stream(CalcMode.values()).filter(CalcMode::useApf).toList());
        assertEquals(List.of(CalcMode.STRESSADDONMARGIN),
                Arrays.stream(CalcMode.values()).filter(CalcMode::useSpf).toList());
    }
}
