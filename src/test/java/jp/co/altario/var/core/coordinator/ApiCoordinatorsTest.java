/*
 * Exercises the Read, Calc, Get Base Date and Release coordinators through a Spring context built
 * from AdviceBeanConfig, over input files written to a fresh temporary folder before each test.
 * What Read loads persists across later coordinator calls, so each test first releases everything
 * under "sam". Read must run before Calc or Get Base Date have data to work on. The tests check
 * that Get Base Date reports what Read loaded, that Calc fails until "bpfvar" is read and then
 * returns the expected margin, and that Release drops only what its parameter names.
 */
package jp.co.altario.var.core.coordinator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import jp.co.altario.var.common.config.AdviceBeanConfig;
import jp.co.altario.var.core.coordinator.dto.CalcApiInDto;
import jp.co.altario.var.core.coordinator.dto.CalcApiOutDto;
import jp.co.altario.var.core.coordinator.dto.CalcBodyDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.coordinator.dto.ReadApiInDto;
import jp.co.altario.var.core.dto.CalcVarMarginDto;
import jp.co.altario.var.gui.InputFiles;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/** The Read, Calc, Get Base Date and Release coordinators, as the beans AdviceBeanConfig registers. */
@SpringJUnitConfig(AdviceBeanConfig.class)
class ApiCoordinatorsTest {

    /** The +10 futures portfolio P001 of the Execute tests, as the body of a Calc request. */
    private static final String CALC_BODY = """
            {"baseDate": "20240628", "positionData": {
              "calcInfo": {"RequestID": "REQ0001", "Version": "1.0", "SentTime": "2024-06-28T09:00:00.000Z",
                           "BusinessDate": "2024-06-28", "CycleCode": "EOD", "RunNumber": "1", "Time": "09:00:00"},
              "position": [{"id": "P001", "Currency": "JPY", "CustomerAccountType": "H", "OmnibusIndicator": "N",
                "ParentPortfolioID": "", "Memo": "", "ClearingFirmID": "FIRM01", "AccountID": "ACC01",
                "AccountName": "AccountOne", "OriginType": "C", "FundSegregationType": "S", "CustomerAccountType2": "",
                "NetPosition": "10", "NakedLongQuantity": "0", "NakedShortQuantity": "0",
                "ClearingOrganizationId": "JSCC", "ExchangeID": "OSE", "ProductCode": "NK225", "ProductType": "FUT",
                "ContractPeriodCode": "202409", "PutCallIndicator": "", "Strike": "", "UnderlyingPeriodCode": "",
                "JSCCInstrumentCode": "161090019"}]}}""";

    /**
     * JUnit creates a new temporary folder for each test.
     */
    @TempDir
    Path dir;

    @Autowired
    IReadApiCoordinator readApiCoordinator;

    @Autowired
    ICalcApiCoordinator calcApiCoordinator;

    @Autowired
    IGetBaseDateApiCoordinator getBaseDateApiCoordinator;

    @Autowired
    IReleaseApiCoordinator releaseApiCoordinator;

    @BeforeEach
    void startWithNothingLoaded() throws Exception {
        // Writes the input files under dir, including the "in" folder that read() points the
        // coordinator at.
        InputFiles.write(dir);
        // Spring caches the test context between tests, so the beans and anything they loaded
        // survive. Releasing "sam" here makes each test start with nothing loaded.
        releaseApiCoordinator.releaseApi("sam");
    }

    /**
     * Returns only the return flag of the Read coordinator; 0 means the folder was loaded.
     */
    private int read(String urlParam) {
        return readApiCoordinator.execReadApiCoordinator(new ReadApiInDto(urlParam, dir.resolve("in").toString()))
                .getRetFlag();
    }

    @Test
    void readLoadsTheFolderAndGetBaseDateShowsWhatItLoaded() {
        // Reading with "sam" loads APF, BPF and SPF, which are the three keys Get Base Date then
        // reports.
        assertEquals(0, read("sam"));

        // the BPF's record 0 names file type S: 1600
        assertEquals(Map.of("APF", "20240628", "BPF_IDX", "20240628_1600", "SPF", "20240628"),
                getBaseDateApiCoordinator.execGetBaseDateApiCoordinator().getBaseDateInfoMap());
    }

    @Test
    void calcNeedsWhatReadLoadsThenGivesTheFiguresOfExecute() throws Exception {
        // Jackson parses the JSON body, and its base date and positions are copied into a Calc
        // request for the "varmargin" output.
        CalcBodyDto body = new ObjectMapper().readValue(CALC_BODY, CalcBodyDto.class);
        CalcApiInDto request = CalcApiInDto.builder().urlParam("varmargin").baseDate(body.getBaseDate())
                .positionData(body.getPositionData()).build();

        // With nothing loaded, Calc returns exactly one message, E0010, and does not calculate.
        CalcApiOutDto beforeRead = calcApiCoordinator.execCalcApiCoordinator(request);
        assertEquals(List.of("E0010"),
                beforeRead.getCheckOutDto().getMessageList().stream().map(MessageDto::getRetCd).toList());

        // "bpfvar" loads enough for a VaR margin calculation.
        assertEquals(0, read("bpfvar"));
        CalcApiOutDto result = calcApiCoordinator.execCalcApiCoordinator(request);
        // The message list is passed as the failure text, so any error codes appear if the flag is
        // not 0.
        assertEquals(0, result.getCheckOutDto().getRetFlag(), String.valueOf(result.getCheckOutDto().getMessageList()));
        List<CalcVarMarginDto> varMargin = result.getCalculationRetDto().getCalcVarMarginDtoList();
        // The single position P001 is checked together with its VaR margin as one "id:margin"
        // string.
        assertEquals(List.of("P001:550000"), varMargin.stream().map(m -> m.getId() + ":" + m.getVarMargin()).toList());
    }

    @Test
    void releaseDropsWhatItsParameterNames() {
        assertEquals(0, read("sam"));

        // Only the SPF entry is dropped; the APF and BPF_IDX base dates from the same Read stay
        // loaded.
        releaseApiCoordinator.releaseApi("spf");

        assertEquals(Map.of("APF", "20240628", "BPF_IDX", "20240628_1600"),
                getBaseDateApiCoordinator.execGetBaseDateApiCoordinator().getBaseDateInfoMap());
    }
}
