package jp.co.altario.var.core.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.FileExtractionInDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The BPF files as the GUI/CLI coordinator reads them (CalcSupport.calcBpf, channel 1). */
class BpfProcessorTest {

    private static final InstrumentInfoDto NO_CODE = new InstrumentInfoDto("NK225", "OOP", "P", "202412", "202412", "38000.0000");

    @TempDir
    Path dir;

    private BpfFileReadOutDto read(String... nameAndLines) throws Exception {
        Path folder = Files.createTempDirectory(dir, "in");
        for (String file : nameAndLines) {
            String[] parts = file.split("\n", 2);
            Files.writeString(folder.resolve(parts[0]), parts[1]);
        }
        // the positions hold 161090019 and 136094018 by code, and one option without code
        FileExtractionInDto in = new FileExtractionInDto();
        in.setInstrumentCodeExistMap(Map.of("161090019", new InstrumentInfoDto(), "136094018", new InstrumentInfoDto()));
        in.setInstrumentCodeNotExistMap(new HashMap<>(Map.of(NO_CODE, "")));
        BpfFileReadOutDto out = new BpfFileReadOutDto();
        CalcSupport.calcBpf(folder.toString(), in, out);
        return out;
    }

    @Test
    void keepsTheInstrumentsOfThePositions() throws Exception {
        BpfFileReadOutDto out = read(
                "BPF_IDX_20240627.csv\n0,BPF,20240627,IDX\n1,IDX,161090019,G,NK225,FUT,,202409,,,500,IDX,H\n",
                "BPF_IDX_20240628.csv\n# comment\n0,BPF,20240628,IDX\n"
                        + "1,IDX,161090019,G,NK225,FUT,,202409,,,1000,IDX,H\n"
                        + "1,IDX,136094018,G,NK225,OOP,C,202409,202409,40000.0000,1000,IDX,H\n"
                        + "1,IDX,136094026,G,NK225,OOP,P,202412,202412,38000.0000,1000,IDX,A\n"
                        + "1,IDX,161090027,G,NK225,FUT,,202412,,,1000,IDX,H\n"
                        + "2,IDX,161090019,39500.0\n2,IDX,161090027,39000.0\n"
                        + "3,IDX,161090019,H001,H,-12000\n3,IDX,161090019,S001,S,-60000\n3,IDX,161090027,H001,H,5\n",
                "BPF_JGB_20240628.csv\n0,BPF,20240627,JGB\n");
        assertEquals(0, out.checkOutDto.getRetFlag());
        BpfDto bpf = out.bpfDto;
        // the greatest date of the files; each kind keeps its own
        assertEquals("20240628", bpf.getBpfDateDto().getDate());
        assertEquals("20240627", bpf.getBpfDateDtoMap().get("BPF_JGB").getDate());
        assertEquals("20240628", bpf.getBpfDateDtoMap().get("BPF_IDX").getDate());
        // 161090027 is held by no position; 136094026 matches the option without code
        assertEquals(Set.of("161090019", "136094018", "136094026"), bpf.getBpfInstrumentDtoMap().keySet());
        assertEquals(Map.of(NO_CODE, "136094026"), out.afterGrantInstrumentMap);
        BpfInstrumentDto fut = bpf.getBpfInstrumentDtoMap().get("161090019");
        assertEquals(List.of("1000", "IDX", "H"), List.of(fut.getContractSize(), fut.getAggregationGroup(), fut.getCalculationMethodFlag()));
        assertEquals(Map.of("161090019", 39500.0), bpf.getBpfPriceMap());
        assertEquals(Map.of("161090019", Map.of("H001", -12000L)), bpf.getBpfHistoricalHsplDoubleMap());
        assertEquals(Map.of("161090019", Map.of("S001", -60000L)), bpf.getBpfStressHsplDoubleMap());
    }

    @Test
    void badRecordsGiveMessages() throws Exception {
        BpfFileReadOutDto out = read("BPF_IDX_20240628.csv\n0,BPF,20240628,IDX\n"
                + "1,IDX,161090019,G,NK225,FUT,,202409,,,1000,IDX\n2,IDX,,39500.0\n9,X\n");
        assertEquals(1, out.checkOutDto.getRetFlag());
        assertEquals(List.of("E0401", "E1051", "E1096"), codes(out));
        assertEquals("BPF file: record type 1 has a wrong number of items, or the date record is missing.",
                out.checkOutDto.getMessageList().get(0).getRetMessage());

        // no date record in any file
        out = read("BPF_IDX_20240628.csv\n2,IDX,161090019,39500.0\n", "BPF_JGB_20240628.csv\n# only a comment\n");
        assertEquals(List.of("E0401"), codes(out));
        assertEquals("BPF file: record type 0 has a wrong number of items, or the date record is missing.",
                out.checkOutDto.getMessageList().get(0).getRetMessage());
    }

    private static List<String> codes(BpfFileReadOutDto out) {
        return out.checkOutDto.getMessageList().stream().map(MessageDto::getRetCd).toList();
    }
}
