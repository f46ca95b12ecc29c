package jp.co.altario.var.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.InputDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.gui.GuiApplication;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Job 2, output type Add-On Charge: Execute through the program's own beans writes the result CSV. */
@SpringBootTest(classes = GuiApplication.class)
class AddOnChargeExecuteTest {

    @TempDir
    Path dir;

    @Autowired
    GUIController guiController;

    private InputDto input(String outputFileName) {
        InputDto input = new InputDto();
        input.setBaseDate("20240628");
        input.setPositionFile(dir.resolve("position.csv").toString());
        input.setInputFilesFolder(dir.resolve("in").toString());
        input.setOutputFolder(dir.resolve("out").toString());
        input.setOutputFileName(outputFileName);
        input.setOutputType("2");
        return input;
    }

    @Test
    void addOnChargePerAccountIsWrittenUnderTheDefaultName() throws Exception {
        Files.createDirectories(dir.resolve("in"));
        Files.createDirectories(dir.resolve("out"));
        Files.write(dir.resolve("position.csv"), List.of(
                "RequestID,Version,SentTime,BusinessDate,CycleCode,RunNumber,Time",
                "REQ0001,1.0,2024-06-28T09:00:00.000Z,2024-06-28,EOD,1,09:00:00",
                "positions",
                ",JPY,H,N,,,FIRM01,ACC01,AccountOne,C,S,,10,0,0,JSCC,OSE,NK225,FUT,202409,,,,161090019",
                ",JPY,H,N,,,FIRM01,ACC01,AccountOne,C,S,,-5,0,0,JSCC,OSE,NK225,OOP,202409,C,40000.0000,202409,136094018",
                ",JPY,H,N,,,FIRM01,ACC02,AccountTwo,C,S,,-4,0,0,JSCC,OSE,NK225,FUT,202409,,,,161090019"));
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

        CheckOutDto result = guiController.exec(input(""));

        assertEquals(0, result.getRetFlag(), String.valueOf(result.getMessageList()));
        File[] written = dir.resolve("out").toFile().listFiles();
        assertEquals(1, written.length);
        assertEquals(36, written[0].getName().length(), written[0].getName());
        Map<String, String> addOnChargeByAccount = Files.readAllLines(written[0].toPath()).stream().skip(3)
                .map(line -> line.split(",", -1))
                .collect(Collectors.toMap(cols -> cols[7], cols -> cols[13]));
        // ACC01: FCON 10 -> netted 8 -> sqrt(min(8/2,1000)/3)*8*100 = 923.76;
        //        OCON -5*0.5 = -2.5 -> -0.5 -> sqrt(0.25/3)*-0.5*100 = -14.43;
        //        LIQ 10-2.5 = 7.5 -> 5.5 -> sqrt(2.75/3)*5.5*100 = 526.58; |923.76-14.43| = 909.33 > LIQ -> 910
        // ACC02: FCON -4 -> -2 -> sqrt(1/3)*-2*100 = -115.47; LIQ 115.47 is not below it -> 116
        assertEquals(Map.of("ACC01", "910", "ACC02", "116"), addOnChargeByAccount);

        // the same name again: the file exists (E0309)
        CheckOutDto again = guiController.exec(input(written[0].getName()));
        assertEquals(List.of("E0309"), again.getMessageList().stream().map(MessageDto::getRetCd).toList());
    }
}
