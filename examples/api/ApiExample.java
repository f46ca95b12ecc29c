/*
 * Calls the coordinators in a fixed sequence so that the printed responses can be compared across
 * it. The sequence is: a calculation before any read, the read, a base date call, one calculation
 * per URL mode, two calculations with a cleared account ID, the release, and a last base date
 * call. Each response is printed under a label line. The same JSON mapper both parses the request
 * body and prints the results.
 */
import java.nio.file.Path;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;

import jp.co.altario.var.common.config.AdviceBeanConfig;
import jp.co.altario.var.core.coordinator.ICalcApiCoordinator;
import jp.co.altario.var.core.coordinator.IGetBaseDateApiCoordinator;
import jp.co.altario.var.core.coordinator.IReadApiCoordinator;
import jp.co.altario.var.core.coordinator.IReleaseApiCoordinator;
import jp.co.altario.var.core.coordinator.dto.CalcApiInDto;
import jp.co.altario.var.core.coordinator.dto.CalcBodyDto;
import jp.co.altario.var.core.coordinator.dto.ReadApiInDto;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Plays the API server's part for the four API coordinators, and no more: builds a Spring context on
 * AdviceBeanConfig, takes the beans it registers and prints, as JSON, what each call returns.
 * Argument: the folder holding input_files/ and calc_body.json (default examples/api).
 */
public class ApiExample {

    private static final ObjectMapper JSON = new ObjectMapper();

    public static void main(String[] args) throws Exception {
        // The default path is relative, so it resolves against the working directory the JVM
        // starts in.
        Path dir = Path.of(args.length > 0 ? args[0] : "examples/api");
        String inputFilesFolder = dir.resolve("input_files").toAbsolutePath().toString();
        CalcBodyDto body = JSON.readValue(dir.resolve("calc_body.json").toFile(), CalcBodyDto.class);

        // try-with-resources closes the context even when a call throws.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AdviceBeanConfig.class)) {
            IReadApiCoordinator read = context.getBean("readApiCoordinator", IReadApiCoordinator.class);
            ICalcApiCoordinator calc = context.getBean("calcApiCoordinator", ICalcApiCoordinator.class);
            IGetBaseDateApiCoordinator getBaseDate =
                    context.getBean("getBaseDateApiCoordinator", IGetBaseDateApiCoordinator.class);
            IReleaseApiCoordinator release = context.getBean("releaseApiCoordinator", IReleaseApiCoordinator.class);

            print("Calc all, before Read", calc.execCalcApiCoordinator(request("all", body, false)));
            print("Read sam", read.execReadApiCoordinator(new ReadApiInDto("sam", inputFilesFolder)));
            print("Get Base Date", getBaseDate.execGetBaseDateApiCoordinator());
            for (String mode : List.of("all", "varmargin", "addOnCharge", "varRisk", "stressAddOnMargin")) {
                print("Calc " + mode, calc.execCalcApiCoordinator(request(mode, body, false)));
            }
            // The body is read again instead of reused, so the cleared account ID does not leak
            // into body.
            CalcBodyDto mistaken = JSON.readValue(dir.resolve("calc_body.json").toFile(), CalcBodyDto.class);
            // get(0) needs at least one position in calc_body.json; an empty list throws
            // IndexOutOfBoundsException.
            mistaken.getPositionData().getPosition().get(0).setAccountId("");
            print("Calc all, first position without AccountID", calc.execCalcApiCoordinator(request("all", mistaken, false)));
            print("Calc all, the same with errorSkip", calc.execCalcApiCoordinator(request("all", mistaken, true)));
            // releaseApi returns nothing, so its effect can only be seen through the base date
            // call that follows.
            release.releaseApi("sam");
            print("Get Base Date, after Release sam", getBaseDate.execGetBaseDateApiCoordinator());
        }
    }

    /**
     * Only the base date and position data are taken from the body; the mode becomes the URL
     * parameter.
     */
    private static CalcApiInDto request(String mode, CalcBodyDto body, boolean errorSkip) {
        return CalcApiInDto.builder().urlParam(mode).baseDate(body.getBaseDate())
                .positionData(body.getPositionData()).errorSkip(errorSkip).build();
    }

    private static void print(String call, Object result) throws Exception {
        System.out.println("== " + call);
        System.out.println(JSON.writerWithDefaultPrettyPrinter().writeValueAsString(result));
    }
}
