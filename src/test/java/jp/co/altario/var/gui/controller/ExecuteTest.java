package jp.co.altario.var.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.InputDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.gui.GuiApplication;
import jp.co.altario.var.gui.InputFiles;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Execute through the program's own beans writes the result CSV of each output type.
 * Each ID is its own portfolio. HS VaR: 10 historical + 2 stress scenarios at 90 %: the tail holds 1.2
 * scenarios, (worst + 0.2 x second worst) / 1.2 rounded up: P001 (600000 + 0.2*300000)/1.2 = 550000,
 * P003 (160000 + 0.2*60000)/1.2 = 143334, P002 90834 with NOV -5*350*1000 = -1750000 folded in: 0.
 */
@SpringBootTest(classes = GuiApplication.class)
class ExecuteTest {

    @TempDir
    Path dir;

    @Autowired
    GUIController guiController;

    @BeforeEach
    void writeFiles() throws Exception {
        InputFiles.write(dir);
    }

    /**
     * The base date here is yyyyMMdd, unlike the ISO date typed into the GUI.
     */
    private CheckOutDto exec(CalcMode outputType, String outputFileName) {
        InputDto input = new InputDto();
        input.setBaseDate("20240628");
        input.setPositionFile(dir.resolve("position.csv").toString());
        input.setInputFilesFolder(dir.resolve("in").toString());
        input.setOutputFolder(dir.resolve("out").toString());
        input.setOutputFileName(outputFileName);
        input.setOutputType(outputType.toString());
        return guiController.exec(input);
    }

    /** The rows of a result CSV by ID: the columns from Silo's right on, comma separated. */
    private static Map<String, String> figuresById(Path result) throws Exception {
        // Skips the three header lines. The -1 keeps trailing empty columns. toMap throws on a
        // repeated ID, so each ID must have exactly one row.
        return Files.readAllLines(result).stream().skip(3)
                .map(line -> line.split(",", -1))
                .collect(Collectors.toMap(cols -> cols[0],
                        cols -> String.join(",", Arrays.copyOfRange(cols, 13, cols.length))));
    }

    /** Executes into out/result.csv and gives its rows by ID. */
    private Map<String, String> figuresById(CalcMode outputType) throws Exception {
        CheckOutDto result = exec(outputType, "result.csv");
        assertEquals(0, result.getRetFlag(), String.valueOf(result.getMessageList()));
        return figuresById(dir.resolve("out/result.csv"));
    }

    @Test
    void addOnChargeIsWrittenUnderTheDefaultNameAndAnExistingFileIsRefused() throws Exception {
        // An empty file name makes Execute choose a default name.
        CheckOutDto result = exec(CalcMode.ADDONCHARGE, "");

        assertEquals(0, result.getRetFlag(), String.valueOf(result.getMessageList()));
        File[] written = dir.resolve("out").toFile().listFiles();
        assertEquals(1, written.length);
        // Only the default name's length is fixed here, not its text.
        assertEquals(36, written[0].getName().length(), written[0].getName());
        // P001: FCON 10 -> netted 8 -> sqrt(min(8/2,1000)/3)*8*100 = 923.76 -> 924
        // P002: OCON -5*0.5 = -2.5 -> -0.5 -> sqrt(0.25/3)*-0.5*100 = -14.43; LIQ the same -> 15
        // P003: FCON -4 -> -2 -> sqrt(1/3)*-2*100 = -115.47; LIQ 115.47 is not below it -> 116
        assertEquals(Map.of("P001", "924", "P002", "15", "P003", "116"), figuresById(written[0].toPath()));

        // the same name again: the file exists (E0309)
        CheckOutDto again = exec(CalcMode.ADDONCHARGE, written[0].getName());
        // The existing file is refused with E0309 as the only message.
        assertEquals(List.of("E0309"), again.getMessageList().stream().map(MessageDto::getRetCd).toList());
    }

    @Test
    void varMarginOfAShortOptionIsItsNetOptionValue() throws Exception {
        Map<String, String> varMargin = figuresById(CalcMode.VARMARGIN);
        // P002's VaR risk folds to 0, so its margin is the negated NOV, 1750000.
        assertEquals("550000", varMargin.get("P001"));
        assertEquals("1750000", varMargin.get("P002"));
    }

    @Test
    void varRiskShowsTheMarginWithSignAndTheNetOptionValue() throws Exception {
        // VaRMargin, Ref_VaRMarginWithSign, Ref_NetOptionValue, VaRRisk
        assertEquals("1750000,1750000,-1750000,0", figuresById(CalcMode.VARRISK).get("P002"));
    }

    @Test
    void allExcludingSamAddsTheAddOnChargeToTheVarMargin() throws Exception {
        // VaRMargin, Add_onCharge, MarginRequirement, Ref_VaRMarginWithSign, Ref_NetOptionValue, VaRRisk
        assertEquals("550000,924,550924,550000,0,550000", figuresById(CalcMode.ALL).get("P001"));
    }

    @Test
    void allChargesTheStressRiskAboveThresholdAndMargin() throws Exception {
        Map<String, String> all = figuresById(CalcMode.STRESSADDONMARGIN);
        // SAM = max(SRV - threshold - (VaR margin + add-on), 0): P001 600000 - 1000 - 550924; P003 200000 - 1000 - 143450
        assertEquals("550000,924,599000,550000,0,550000,48076", all.get("P001"));
        // P003: 200000 - 1000 - (143334 + 116) = 55550.
        assertEquals("55550", all.get("P003").substring(all.get("P003").lastIndexOf(',') + 1));
    }

    @Test
    void stressScenariosThatDifferWithinAGroupStopTheRun() throws Exception {
        // The last line becomes U3, so 136094018 has U1 and U3 while 161090019 has U1 and U2.
        List<String> spf = new ArrayList<>(Files.readAllLines(dir.resolve("in/SPF_20240628.csv")));
        spf.set(spf.size() - 1, "2,SPF,136094018,U3,-100");
        Files.write(dir.resolve("in/SPF_20240628.csv"), spf);

        CheckOutDto result = exec(CalcMode.STRESSADDONMARGIN, "result.csv");

        // The code may repeat, so only the distinct codes are compared. No result file may be
        // written.
        assertEquals(List.of("E5003"), result.getMessageList().stream().map(MessageDto::getRetCd).distinct().toList());
        assertFalse(dir.resolve("out/result.csv").toFile().exists());
    }

    @Test
    void aChildGroupKeepsItsOwnScenariosWhenItsParentTakesMoreStressPicks() throws Exception {
        // silo IDX takes 2 stress scenarios, its child IDX_F 1: IDX_F on its own 11 scenarios gives
        // (160000 + 0.1*60000)/1.1 = 150910, IDX on 12 gives 143334; with A = B = 1.0 the silo takes the larger
        Files.write(dir.resolve("in/VaRParameter_20240628.csv"), List.of(
                "0,VAR,1,IDX,90.0,2",
                "1,HS,1,IDX,,SUM,2,A,1.0,B,1.0",
                "2,AS,1,IDX,,SUM,2,A,1.0,B,1.0",
                "0,VAR,2,IDX_F,90.0,1",
                "1,HS,2,IDX_F,IDX,SUM,2,A,1.0,B,1.0"));
        Path bpf = dir.resolve("in/BPF_IDX_20240628.csv");
        // Moves the futures instrument into group IDX_F by rewriting its group column in BPF
        // record 1.
        Files.write(bpf, Files.readAllLines(bpf).stream()
                .map(line -> line.replace("FUT,,202409,,,1000,IDX,H", "FUT,,202409,,,1000,IDX_F,H")).toList());
        List<String> positions = Files.readAllLines(dir.resolve("position.csv"));
        // Keeps the three header lines and P003, the fifth position-file line, so only IDX_F
        // futures remain.
        Files.write(dir.resolve("position.csv"), List.of(positions.get(0), positions.get(1), positions.get(2),
                positions.get(5)));

        assertEquals(Map.of("P003", "150910"), figuresById(CalcMode.VARMARGIN));
    }
}
