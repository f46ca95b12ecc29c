package jp.co.altario.var.gui.controller;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import jp.co.altario.var.common.inputcheck.ComInputCheck;
import jp.co.altario.var.core.coordinator.IGuiCliCoordinator;
import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.InputDto;
import jp.co.altario.var.gui.config.GuiUtil;

/**
 * The controller behind the "Execute" button of the GUI.
 * <br/>
 * Created as a bean by GuiConfiguration only.
 */
public class GUIController {

    /** The channel of the GUI: an empty output file name ("Default" ticked) is allowed. */
    private static final int GUI_CHANNEL = 2;

    /** The characters of the last part (XXXX) of the default output file name. */
    private static final String SUFFIX_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** Random source for the last part of the default output file name. */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Checks the input and hands it to the GUI/CLI coordinator.
     *
     * @param inputDto the input of the main screen
     * @return the result of the check or of the calculation
     */
    public CheckOutDto exec(InputDto inputDto) {
        CheckOutDto checkOutDto = ComInputCheck.getInstance().checkPrm(GUI_CHANNEL, inputDto);
        if (checkOutDto.getRetFlag() != 0) {
            return checkOutDto;
        }
        if (inputDto.getOutputFileName().isEmpty()) {
            inputDto.setOutputFileName(createDefaultOutputFileName());
        }
        return GuiUtil.getBean(IGuiCliCoordinator.class).execGuiCliCoordinator(inputDto);
    }

    /**
     * Makes a name after DEFAULT_OUTPUT_FILE_NAME: MarginResult_yyyymmddhhmmss_XXXX.csv.
     *
     * @return the default output file name
     */
    private String createDefaultOutputFileName() {
        StringBuilder suffix = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            suffix.append(SUFFIX_CHARACTERS.charAt(RANDOM.nextInt(SUFFIX_CHARACTERS.length())));
        }
        return "MarginResult_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + "_" + suffix + ".csv";
    }
}
