/*
 * Runs the input check on the GUI channel 2 against a temporary folder. One test expects one
 * missing-file code per file that the output type reads. The other expects a relative folder to
 * resolve against the working directory when the class path is a bare jar name.
 */
package jp.co.altario.var.common.inputcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.InputDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The missing-file checks the GUI runs before the calculation (GUIController, channel 2). */
class ComInputCheckTest {

    @TempDir
    Path dir;

    @Test
    void missingFilesAreNamedForTheOutputType() throws Exception {
        // The input folder exists but stays empty, and position.csv is never created, so every
        // file check fails.
        Path in = Files.createDirectory(dir.resolve("in"));
        String position = dir.resolve("position.csv").toString();
        // All (Stress risk Add-On Margin) reads VaRParameter, BPF, APF and SPF; VaR Margin only the first two
        CheckOutDto out = ComInputCheck.getInstance().checkPrm(2,
                new InputDto("20240628", position, in.toString(), dir.toString(), "result.csv", "4"));
        // A return flag of 1 marks a failed check.
        assertEquals(1, out.getRetFlag());
        // The codes are compared as an ordered list, so the order of the messages matters as well.
        assertEquals(List.of("E0303", "E0304", "E0305", "E0306", "E0310"), codes(out));
        out = ComInputCheck.getInstance().checkPrm(2,
                new InputDto("20240628", position, in.toString(), dir.toString(), "result.csv", "1"));
        assertEquals(List.of("E0303", "E0304", "E0305"), codes(out));
    }

    @Test
    void aRelativePathIsTakenFromTheFolderOfTheJarStartedWhereItStands() {
        // The property is global to the JVM, so it is saved here and restored in finally to keep
        // it from leaking into other tests.
        String classPath = System.getProperty("java.class.path");
        System.setProperty("java.class.path", "var-margin-1.0.0.jar");
        try {
            assertEquals(Path.of("in").toAbsolutePath(), Path.of(ComInputCheck.getInstance().convertAbsolutePath("in")));
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }

    /**
     * Collects the return codes in message order.
     */
    private static List<String> codes(CheckOutDto out) {
        return out.getMessageList().stream().map(MessageDto::getRetCd).toList();
    }
}
