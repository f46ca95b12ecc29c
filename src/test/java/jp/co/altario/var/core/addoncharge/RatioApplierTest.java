package jp.co.altario.var.core.addoncharge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.RatioDto;

import org.junit.jupiter.api.Test;

/**
 * Step 5 of the add-on charge: child groups (names with "_") fold into their parent, deepest level
 * first, as Z = ceil(max(y - (y - x) * a, x, b * y)), x = parent value, y = sum of the children,
 * a/b = the parent's paramValue01/02; children leave the result, groups without "_" pass through.
 */
class RatioApplierTest {

    /**
     * The arguments are the level and the parent group. The type is SUM with two parameters: a is
     * paramValue01 and b is paramValue02.
     */
    private static RatioDto ratio(String level, String parent, double a, double b) {
        return new RatioDto(level, null, parent, "SUM", 2, "A", a, "B", b);
    }

    @Test
    void foldsChildrenIntoParentsLevelByLevel() {
        Map<String, RatioDto> ratios = new HashMap<>();
        // Top-level groups have an empty parent.
        ratios.put("IDX", ratio("1", "", 0.4, 0.5));
        ratios.put("IDX_A", ratio("2", "IDX", 0.5, 1.5));
        // The children's own a and b are zero; only the parent's a and b enter the fold.
        ratios.put("IDX_B", ratio("2", "IDX", 0, 0));
        ratios.put("IDX_A_1", ratio("3", "IDX_A", 0, 0));
        ratios.put("IDX_A_2", ratio("3", "IDX_A", 0, 0));
        ratios.put("JGB", ratio("1", "", 0.5, 1.2));
        ratios.put("JGB_X", ratio("2", "JGB", 0, 0));
        ratios.put("JGB_Y", ratio("2", "JGB", 0, 0));
        // COM has no ratio entry at all and still passes through unchanged.
        Map<String, Long> step4 = Map.of("IDX", 100L, "IDX_A", 70L, "IDX_B", 50L, "IDX_A_1", 30L, "IDX_A_2", 25L,
                "JGB", 40L, "JGB_X", 10L, "JGB_Y", 15L, "COM", 7L);

        // level 3 into IDX_A first: y = 30 + 25 = 55, x = 70: max(55 + 15 * 0.5 = 62.5, 70, 1.5 * 55 = 82.5) -> 83
        // then IDX with the new IDX_A: y = 83 + 50 = 133, x = 100: max(133 - 33 * 0.4 = 119.8, 100, 66.5) -> 120
        // JGB: y = 10 + 15 = 25, x = 40: max(25 + 15 * 0.5 = 32.5, 40, 1.2 * 25 = 30) -> 40
        // COM has no children and stays 7; the child groups are gone
        assertEquals(Map.of("IDX", 120L, "JGB", 40L, "COM", 7L), RatioApplier.applyRatios(step4, ratios));
    }
}
