/*
 * Writes position files into a temporary folder and reads them with PositionFileReader, checking
 * how lines group by account and code and which bad lines give messages. Each file has a header,
 * the calculation-info line, a second header, then position lines.
 */
package jp.co.altario.var.core.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionFileReadOutDto;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The position file as the GUI/CLI coordinator reads it (channel 1). */
class PositionFileReaderTest {

    /**
     * Leading columns of a position line, ending in a comma so the three quantities follow; the
     * firm, the account and PF1/PF2 make up the AccountDto key used below.
     */
    private static final String ACC1 = "PF1,JPY,H,N,,,FIRM01,ACC01,AccountOne,C,S,,";
    private static final String ACC2 = "PF2,JPY,H,N,,,FIRM01,ACC02,AccountTwo,C,S,,";

    @TempDir
    Path dir;

    private PositionFileReadOutDto read(String... lines) throws Exception {
        Path file = Files.write(dir.resolve("position.csv"), List.of(lines));
        PositionFileReadOutDto out = new PositionFileReadOutDto();
        PositionFileReader.getInstance().readPositionFile(file.toString(), "20240628", out);
        return out;
    }

    @Test
    void twoAccountsKeepTheirOwnPositions() throws Exception {
        InstrumentInfoDto noCode = new InstrumentInfoDto("NK225", "OOP", "P", "202412", "202412", "38000.0000");
        // The second quantity is the naked long quantity, non-zero only on the code-less put; the
        // third is 0 on every line.
        PositionFileReadOutDto out = read("head",
                "REQ1,1.0,2024-06-28T09:00:00.000Z,2024-06-28,EOD,1,09:00:00",
                "head",
                ACC1 + "10,0,0,JSCC,OSE,NK225,FUT,202409,,,,161090019",
                ACC1 + "-5,0,0,JSCC,OSE,NK225,OOP,202409,C,40000.0000,202409,136094018",
                ACC1 + "3,0,0,JSCC,OSE,NK225,FUT,202409,,,,161090019",
                ACC2 + "-4,0,0,JSCC,OSE,NK225,FUT,202409,,,,161090019",
                ACC2 + "0,2,0,JSCC,OSE,NK225,OOP,202412,P,38000.0000,202412,");
        assertEquals(0, out.getCheckOutDto().getRetFlag());
        assertEquals("REQ1", out.getCalcInfoDto().getRequestID());
        AccountDto a1 = new AccountDto("FIRM01", "ACC01", "PF1");
        AccountDto a2 = new AccountDto("FIRM01", "ACC02", "PF2");
        assertEquals(Set.of(a1, a2), out.getPositionDtoMap().keySet());
        InstrumentPositionDto p1 = out.getPositionDtoMap().get(a1);
        InstrumentPositionDto p2 = out.getPositionDtoMap().get(a2);
        // lines of the same account and code are summed (10 + 3 = 13); each account and code is its own entry
        assertEquals(13L, p1.getInstrumentMap().get("161090019").getNetPosition());
        assertEquals(-5L, p1.getInstrumentMap().get("136094018").getNetPosition());
        // 161090019 is held by both accounts but kept separately for each; ACC02's code-less
        // option has no entry in its map by code.
        assertEquals(Set.of("161090019"), p2.getInstrumentMap().keySet());
        assertEquals(-4L, p2.getInstrumentMap().get("161090019").getNetPosition());
        // a line without JSCC code is kept by its attributes
        assertEquals(2L, p2.getInstrumentDtoMap().get(noCode).getNakedLongQuantity());
        assertEquals(Set.of("161090019", "136094018"), out.getInstrumentCodeExistMap().keySet());
        // Codes are collected across all accounts; the code-less option is collected apart, mapped
        // to an empty string.
        assertEquals(Map.of(noCode, ""), out.getInstrumentCodeNotExistMap());
        // one zero position per account carries its account columns to the result
        assertEquals("AccountTwo", out.getAccountPositionDtoMap().get(a2).getAccountName());
        assertEquals(Set.of(a1, a2), out.getAccountPositionDtoMap().keySet());
    }

    @Test
    void badLinesGiveMessages() throws Exception {
        // The sent-time and time columns are empty here, and no message is raised for either.
        String calcInfo = "REQ1,1.0,,2024-06-28,EOD,1,";
        PositionFileReadOutDto out = read("head", calcInfo, "head",
                ACC1 + "1O,0,0,JSCC,OSE,NK225,FUT,202409,,,,161090019",
                ACC2 + "-4,0,0,JSCC,OSE,NK225,FUT,202409,,,",
                ACC1 + "0,12345678901234567890,0,JSCC,OSE,NK225,FUT,202409,,,,161090019");
        assertEquals(1, out.getCheckOutDto().getRetFlag());
        assertEquals(List.of("Position file line 4: NetPosition is not a number.",
                "Position file: line 5 has a wrong number of items.",
                "Position file line 6: NakedLongQuantity is longer than 10 characters."),
                out.getCheckOutDto().getMessageList().stream().map(MessageDto::getRetMessage).toList());
        // a bad quantity is read as 0, the line is still kept
        assertEquals(0L, out.getPositionDtoMap().get(new AccountDto("FIRM01", "ACC01", "PF1"))
                .getInstrumentMap().get("161090019").getNetPosition());
        assertEquals(1, out.getPositionDtoMap().size());

        // With no position lines at all, the reader reports E0404 and nothing else.
        out = read("head", calcInfo, "head");
        assertEquals(List.of("E0404"), out.getCheckOutDto().getMessageList().stream().map(MessageDto::getRetCd).toList());
    }
}
