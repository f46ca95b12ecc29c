/*
 * Writes small parameter CSV files into temporary folders, runs the BPF, VaR parameter, APF and
 * SPF readers on them, and checks what each reader keeps and which messages it reports. Each test
 * calls read() with the files it wants, and read() replaces the four output fields. The assertions
 * then inspect those fields, so they always see the result of the latest read() call only. HELD
 * and NO_CODE are shared by every call and decide which instruments count as held.
 */
package jp.co.altario.var.core.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.FileExtractionInDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.SpfFileReadInDto;
import jp.co.altario.var.core.dto.SpfFileReadOutDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.enumeration.CalcMode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BPF, VaRParameter, APF and SPF read as the GUI/CLI coordinator reads them (channel 1) for
 * two accounts holding 161090019 (both), 136094018 (ACC01) and an option without code (ACC02).
 */
class ParameterFileReadersTest {

    /**
     * An option given by its attributes but with no code. read() maps it to an empty string, and
     * the BPF reader is expected to report the code whose BPF record has the same attributes
     * (NK225, OOP, P, 202412, 38000.0000 gives 136094026).
     */
    private static final InstrumentInfoDto NO_CODE = new InstrumentInfoDto("NK225", "OOP", "P", "202412", "202412", "38000.0000");
    /**
     * Positions per account. The union of held codes is 161090019 and 136094018. 161090027 appears
     * in the files but is in neither map, so the tests expect readers to drop it.
     */
    private static final Map<AccountDto, Map<String, PositionDto>> HELD = Map.of(
            new AccountDto("F1", "ACC01", "PF1"), Map.of("161090019", new PositionDto(), "136094018", new PositionDto()),
            new AccountDto("F1", "ACC02", "PF2"), Map.of("161090019", new PositionDto()));

    /**
     * JUnit provides a new directory for each test method. read() makes its own subfolder inside
     * it on each call.
     */
    @TempDir
    Path dir;

    /**
     * Results of the latest read() call. They are replaced, not merged, on every call.
     */
    private BpfFileReadOutDto bpf;
    private VarPfFileReadOutDto varPf;
    private ApfFileReadOutDto apf;
    private SpfFileReadOutDto spf;

    /** Writes "name\ncontent" files into a new folder and reads it with the four readers. */
    private void read(String... files) throws Exception {
        // A fresh folder per call keeps files from an earlier read() in the same test out of the
        // next one.
        Path in = Files.createTempDirectory(dir, "in");
        for (String file : files) {
            // The name is the text before the first newline and the content is everything after
            // it, so "APF_1.csv\n0,APF,..." gives the file APF_1.csv. An entry with no newline
            // makes substring(0, -1) throw.
            Files.writeString(in.resolve(file.substring(0, file.indexOf('\n'))), file.substring(file.indexOf('\n') + 1));
        }
        FileExtractionInDto ext = new FileExtractionInDto();
        // Instruments treated as having a code. Only these two codes are known to the BPF reader
        // here.
        ext.setInstrumentCodeExistMap(Map.of("161090019", new InstrumentInfoDto(), "136094018", new InstrumentInfoDto()));
        // Copied into a HashMap so the map handed to the reader is modifiable, unlike Map.of.
        ext.setInstrumentCodeNotExistMap(new HashMap<>(Map.of(NO_CODE, "")));
        bpf = new BpfFileReadOutDto();
        varPf = new VarPfFileReadOutDto();
        apf = new ApfFileReadOutDto();
        spf = new SpfFileReadOutDto();
        // All four readers read the same folder. The VaR and SPF readers use channel 1, and the
        // APF and SPF readers use the stress add-on margin mode with HELD.
        CalcSupport.calcBpf(in.toString(), ext, bpf);
        VarPfLoader.getInstance().loadVarPf(1, in.toString(), varPf);
        CalcSupport.calcApf(CalcMode.STRESSADDONMARGIN, in.toString(), HELD, apf);
        SpfProcessor.getInstance().loadSpf(SpfFileReadInDto.builder().channel(1).calcMode(CalcMode.STRESSADDONMARGIN)
                .filePath(in.toString()).positionDtoListMap(HELD).build(), spf);
    }

    @Test
    void keepWhatThePositionsHold() throws Exception {
        // The two IDX BPF files differ in date and in the contract size of 161090019 (500 against
        // 1000). Expecting 1000 shows the 20240628 file wins. The JGB file holds only a date
        // record.
        read("BPF_IDX_20240627.csv\n0,BPF,20240627,IDX\n1,IDX,161090019,G,NK225,FUT,,202409,,,500,IDX,H\n",
                "BPF_IDX_20240628.csv\n# c\n0,BPF,20240628,IDX\n1,IDX,161090019,G,NK225,FUT,,202409,,,1000,IDX,H\n"
                        + "1,IDX,136094018,G,NK225,OOP,C,202409,202409,40000.0000,1000,IDX,H\n"
                        + "1,IDX,136094026,G,NK225,OOP,P,202412,202412,38000.0000,1000,IDX,A\n"
                        + "1,IDX,161090027,G,NK225,FUT,,202412,,,1000,IDX,H\n2,IDX,161090019,39500.0\n2,IDX,161090027,1.0\n"
                        + "3,IDX,161090019,H001,H,-12000\n3,IDX,161090019,S001,S,-60000\n3,IDX,161090027,H001,H,5\n",
                "BPF_JGB_20240628.csv\n0,BPF,20240627,JGB\n",
                "VaRParameter_20240628.csv\n# c\n0,VAR,1,IDX,90.0,2\n0,VAR,1,JGB,99.0,5\n"
                        + "1,HS,1,IDX,,SUM,2,A,1.0,B,0.5\n2,AS,1,IDX,,SUM,2,A,0.8,B,0.2\n",
                "APF_20240628.csv\n# c\n0,APF,20240628\n1,APF,BPL,IDX,100\n2,APF,TH,IDX,FCON,2,829866748\n"
                        + "2,APF,TH,IDX,OCON,3,829866749\n3,APF,1,IDX,,SUM,2,A,1.0,B,1.0\n"
                        + "4,APF,G,NK225,FUT,,202409,,,161090019,IDX,1.0,,,,,,,,\n"
                        + "4,APF,G,NK225,OOP,C,202409,202409,40000.0000,136094018,IDX,0.5,,,,,,,,\n"
                        + "4,APF,G,NK225,FUT,,202412,,,161090027,IDX,1.0,,,,,,,,\n\n",
                "SPF_20240628.csv\n# c\n0,SPF,20240628\n1,SPF,IDX,1000\n2,SPF,161090019,U1,500\n"
                        + "2,SPF,161090019,U2,-300\n2,SPF,136094018,U1,200\n2,SPF,161090027,U1,7\n");
        // BPF: newest file of each kind, greatest date; 161090027 is held by no one, 136094026 matches the option without code;
        // the blank line that ends the APF is skipped
        BpfDto b = bpf.bpfDto;
        // Zero return flags mean no reader reported an error for these files.
        assertEquals(List.of(0, 0, 0, 0), List.of(bpf.checkOutDto.getRetFlag(), varPf.checkOutDto.getRetFlag(),
                apf.checkOutDto.getRetFlag(), spf.checkOutDto.getRetFlag()));
        assertEquals("20240628", b.getBpfDateDto().getDate());
        assertEquals("20240627", b.getBpfDateDtoMap().get("BPF_JGB").getDate());
        // 161090027 is absent even though its records are present, because no account holds it.
        // 136094026 stays because it matches NO_CODE.
        assertEquals(Set.of("161090019", "136094018", "136094026"), b.getBpfInstrumentDtoMap().keySet());
        assertEquals(Map.of(NO_CODE, "136094026"), bpf.afterGrantInstrumentMap);
        assertEquals("1000", b.getBpfInstrumentDtoMap().get("161090019").getContractSize());
        // The price record of 161090027 (1.0) is dropped along with its instrument.
        assertEquals(Map.of("161090019", 39500.0), b.getBpfPriceMap());
        // Type 3 records are split by their fifth field: H001 with H goes to the historical map
        // and S001 with S to the stress map.
        assertEquals(Map.of("161090019", Map.of("H001", -12000L)), b.getBpfHistoricalHsplDoubleMap());
        assertEquals(Map.of("161090019", Map.of("S001", -60000L)), b.getBpfStressHsplDoubleMap());
        // VaRParameter: one entry per aggregation group
        VarPfDto v = varPf.varPfDto;
        // JGB is kept from its type 0 record even though it has no HS or AS ratio records.
        assertEquals(Set.of("IDX", "JGB"), v.getVarPfVarDtoMap().keySet());
        assertEquals(List.of(90.0, 2), List.of(v.getVarPfVarDtoMap().get("IDX").getConfidenceLevel(),
                v.getVarPfVarDtoMap().get("IDX").getStressScenarioNumber()));
        // Field order follows the HS record: type SUM, 2 parameters, then A=1.0 and B=0.5.
        assertEquals(List.of("SUM", 2, 1.0, 0.5), List.of(v.getHsRatioDtoMap().get("IDX").getType(),
                v.getHsRatioDtoMap().get("IDX").getNumberOfParam(), v.getHsRatioDtoMap().get("IDX").getParamValue01(),
                v.getHsRatioDtoMap().get("IDX").getParamValue02()));
        assertEquals(0.8, v.getAsRatioDtoMap().get("IDX").getParamValue01());
        // APF
        ApfDto a = apf.apfDto;
        assertEquals("20240628", a.getApfDateDtoMap().get("APF").getDate());
        // The BPL value is read as a long, while the system values are compared as Integer.
        assertEquals(Map.of("IDX", 100L), a.getApfBplMap());
        assertEquals(Map.of("IDX", Map.of("FCON", 2L, "OCON", 3L)), a.getApfThresholdMap());
        assertEquals(Map.of("IDX", Map.of("FCON", 829866748, "OCON", 829866749)), a.getApfSystemValueMap());
        // 161090027 has an adjustment record but is unheld, so it is left out.
        assertEquals(Set.of("161090019", "136094018"), a.getApfAdjustmultiplierDtoMap().keySet());
        assertEquals(0.5, a.getApfAdjustmultiplierDtoMap().get("136094018").getLevel1AdjustmentMultiplier());
        // SPF
        assertEquals("20240628", spf.spfDto.getSpfDateDto().getDate());
        assertEquals(Map.of("IDX", 1000L), spf.spfDto.getSpfSamThresholdMap());
        // The unit P&L of 161090027 (7) is dropped, and 161090019 keeps both its U1 and U2
        // scenarios.
        assertEquals(Map.of("161090019", Map.of("U1", 500L, "U2", -300L), "136094018", Map.of("U1", 200L)),
                spf.spfDto.getSpfSamUnitplsMap());
    }

    @Test
    void badRecordsGiveMessages() throws Exception {
        // Each file carries a short record, a missing value and a record type the reader does not
        // expect. The expected lists are compared in order, so the order in which each reader adds
        // messages matters.
        read("BPF_IDX_1.csv\n0,BPF,20240628,IDX\n1,IDX,161090019,G,NK225,FUT,,202409,,,1000,IDX\n2,IDX,,1.0\n9,X\n",
                "VaRParameter_1.csv\n0,VAR,1,IDX,,2\n1,HS,1,IDX,,SUM,2,A,1.0,B\n3,X\n",
                "APF_1.csv\n0,APF,20240628\n1,APF,BPL,IDX\n2,APF,TH,IDX,FCON,2,\n9,X\n",
                "SPF_1.csv\n0,SPF,\n1,SPF,IDX,1000,9\n7,X\n");
        assertEquals(List.of("BPF file: record type 1", "E1051", "E1096"), messages(bpf.checkOutDto));
        assertEquals(List.of("E1081", "VARPF file: record type 1", "E1097"), messages(varPf.checkOutDto));
        assertEquals(List.of("APF file: record type 1", "E1019", "E1095"), messages(apf.checkOutDto));
        assertEquals(List.of("E1104", "SPF file: record type 1", "E1118"), messages(spf.checkOutDto));

        // BPF without a date record in any of its files
        read("BPF_IDX_1.csv\n2,IDX,161090019,1.0\n", "BPF_JGB_1.csv\n# c\n");
        // Neither BPF file has a type 0 record. A comment-only file counts as having none.
        assertEquals(List.of("BPF file: record type 0"), messages(bpf.checkOutDto));

        // an empty line in the VaR parameter or SPF file is a record of no type
        read("VaRParameter_1.csv\n0,VAR,1,IDX,90.0,2\n\n", "SPF_1.csv\n0,SPF,20240628\n\n");
        // The trailing blank line gives the same message as the unknown record types above.
        assertEquals(List.of("E1097"), messages(varPf.checkOutDto));
        assertEquals(List.of("E1118"), messages(spf.checkOutDto));

        // a confidence level that is not a number
        read("VaRParameter_1.csv\n0,VAR,1,IDX,abc,2\n");
        // A confidence level that cannot be parsed as a number gives its own code.
        assertEquals(List.of("E0405"), messages(varPf.checkOutDto));
    }

    /** Message codes; for E0401 the start of its text, which names the file kind and record type. */
    private static List<String> messages(CheckOutDto out) {
        // Every caller expects failure, so the return flag 1 is checked before the messages are
        // listed.
        assertEquals(1, out.getRetFlag());
        // Keeps the prefix of an E0401 message before " has ", such as "BPF file: record type 1",
        // so the file kind and record type can be compared. Other messages are reduced to their
        // code.
        return out.getMessageList().stream()
                .map(m -> "E0401".equals(m.getRetCd()) ? m.getRetMessage().split(" has ")[0] : m.getRetCd()).toList();
    }
}
