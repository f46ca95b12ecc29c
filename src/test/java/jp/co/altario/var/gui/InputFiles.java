/*
 * Builds the shared inputs of the Execute tests: a position file, four parameter files in an in
 * folder, and an empty out folder. The BPF lines are built up in a list, and scenarios adds the
 * scenario records of each instrument from the arrays.
 */
package jp.co.altario.var.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the Execute tests: a position file of three portfolios (P001 +10 futures, P002 -5 calls
 * of ACC01, P003 -4 futures of ACC02) and the BPF, VaR parameter, APF and SPF files of 20240628.
 */
public final class InputFiles {

    /**
     * Ten historical P&L values of the future, one for each scenario H001 to H010, in array order.
     */
    private static final long[] FUTURE_PNL = {-12000, 8000, -30000, 5000, -2000, 15000, -7000, 1000, -22000, 9000};
    /**
     * The same for the call option, in the same scenario order.
     */
    private static final long[] OPTION_PNL = {3000, -2500, 9000, -1200, 400, -5000, 2100, -300, 6600, -2700};

    private InputFiles() {
    }

    /** Writes position.csv, in/ (the four parameter files) and an empty out/ under dir. */
    public static void write(Path dir) throws IOException {
        Files.createDirectories(dir.resolve("in"));
        Files.createDirectories(dir.resolve("out"));
        // Line order follows the reader: a column header, the calculation info, a second header,
        // then one line per portfolio; both ACC01 portfolios repeat the same account columns.
        Files.write(dir.resolve("position.csv"), List.of(
                "RequestID,Version,SentTime,BusinessDate,CycleCode,RunNumber,Time",
                "REQ0001,1.0,2024-06-28T09:00:00.000Z,2024-06-28,EOD,1,09:00:00",
                "positions",
                "P001,JPY,H,N,,,FIRM01,ACC01,AccountOne,C,S,,10,0,0,JSCC,OSE,NK225,FUT,202409,,,,161090019",
                "P002,JPY,H,N,,,FIRM01,ACC01,AccountOne,C,S,,-5,0,0,JSCC,OSE,NK225,OOP,202409,C,40000.0000,202409,136094018",
                "P003,JPY,H,N,,,FIRM01,ACC02,AccountTwo,C,S,,-4,0,0,JSCC,OSE,NK225,FUT,202409,,,,161090019"));
        List<String> bpf = new ArrayList<>(List.of(
                "0,BPF,20240628,S",
                "1,IDX,161090019,IDXGRP,NK225,FUT,,202409,,,1000,IDX,H",
                "1,IDX,136094018,IDXGRP,NK225,OOP,C,202409,202409,40000.0000,1000,IDX,H",
                "2,IDX,161090019,39500.0",
                "2,IDX,136094018,350.0"));
        scenarios(bpf, "161090019", FUTURE_PNL, -60000, 40000);
        scenarios(bpf, "136094018", OPTION_PNL, 20000, -15000);
        bpf.addAll(List.of(
                "4,IDX,BPL,IDX,100",
                "5,IDX,161090019,IDX,1.0,,,,,,,,",
                "5,IDX,136094018,IDX,1.0,,,,,,,,",
                "6,IDX,IDX,0"));
        Files.write(dir.resolve("in/BPF_IDX_20240628.csv"), bpf);
        // One aggregation group, IDX, at a confidence of 90.0 with two stress scenarios; both
        // ratio records weight A and B by 1.0.
        Files.write(dir.resolve("in/VaRParameter_20240628.csv"), List.of(
                "0,VAR,1,IDX,90.0,2",
                "1,HS,1,IDX,,SUM,2,A,1.0,B,1.0",
                "2,AS,1,IDX,,SUM,2,A,1.0,B,1.0"));
        // system value 829866748 - date 20240628 * 41 = ceiling 1000; threshold 2; BPL 100
        Files.write(dir.resolve("in/APF_20240628.csv"), List.of(
                "0,APF,20240628",
                "1,APF,BPL,IDX,100",
                "2,APF,TH,IDX,FCON,2,829866748",
                "2,APF,TH,IDX,OCON,2,829866748",
                "2,APF,TH,IDX,LIQ,2,829866748",
                "3,APF,1,IDX,,SUM,2,A,1.0,B,1.0",
                "4,APF,IDXGRP,NK225,FUT,,202409,,,161090019,IDX,1.0,,,,,,,,",
                "4,APF,IDXGRP,NK225,OOP,C,202409,202409,40000.0000,136094018,IDX,0.5,,,,,,,,"));
        // Stress unit P&L for units U1 and U2 of both instruments; both instruments list the same
        // two units.
        Files.write(dir.resolve("in/SPF_20240628.csv"), List.of(
                "0,SPF,20240628",
                "1,SPF,IDX,1000",
                "2,SPF,161090019,U1,50000",
                "2,SPF,161090019,U2,-60000",
                "2,SPF,136094018,U1,200",
                "2,SPF,136094018,U2,-100"));
    }

    /** Ten historical scenarios H001..H010 and two stress scenarios S001, S002 of an instrument (BPF record 3). */
    private static void scenarios(List<String> bpf, String instrument, long[] historical, long stress1, long stress2) {
        // Scenario IDs count from 1 and are zero-padded to three digits, so index 0 gives H001 and
        // index 9 gives H010.
        for (int i = 0; i < historical.length; i++) {
            bpf.add(String.format("3,IDX,%s,H%03d,H,%d", instrument, i + 1, historical[i]));
        }
        bpf.add("3,IDX," + instrument + ",S001,S," + stress1);
        bpf.add("3,IDX," + instrument + ",S002,S," + stress2);
    }
}
