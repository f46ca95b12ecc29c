/*
 * Runs the GUI/CLI calculation. It reads a position file, then gathers the parameter data in one
 * of two ways: for output type 0 it loads BPF, VARPF and APF from the input folder and
 * cross-checks them, and for output type 1 it uses BpfCheckOutService. It then calculates and
 * writes a CSV. At each stage status 2 sets an error flag and status 1 a warning flag, and the
 * messages go into one list; calculation and CSV output run only if both flags are still clear.
 * The returned status is 2 if any error was seen, else 1 on any warning, else 0 with a null
 * message list.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.calculation.CalculationCoordinator;
import jp.co.altario.var.core.coordinator.IGuiCliCoordinator;
import jp.co.altario.var.core.coordinator.dto.CalcMainDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.InputDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.ApfFileReadInDto;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.ExtendedResult;
import jp.co.altario.var.core.dto.FileExtractionInDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.dto.PositionFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessSystemException;
import jp.co.altario.var.core.result.CalcCsvExporter;
import jp.co.altario.var.core.logic.ApfLoader;
import jp.co.altario.var.core.logic.BpfCheckOutService;
import jp.co.altario.var.core.logic.BpfLoader;
import jp.co.altario.var.core.logic.CheckOutValidator;
import jp.co.altario.var.core.service.PositionFileReader;
import jp.co.altario.var.core.logic.ResultBuilder;
import jp.co.altario.var.core.logic.VarPfLoader;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GuiCliCoordinatorImplクラス
 *
 */
public class GuiCliCoordinatorImpl implements IGuiCliCoordinator {

    /**
     * ロガーインスタンス。
     */
    private static final Logger logger = LoggerFactory.getLogger(GuiCliCoordinatorImpl.class);

    /**
     * インスタンス。
     */
    private static IGuiCliCoordinator instance = null;

    /**
     * コンストラクタ
     */
    protected GuiCliCoordinatorImpl() {}

    /**
     * インスタンスを取得します。
     * @return インスタンス
     */
    public static IGuiCliCoordinator getInstance() {
        // Creates the instance on the first call and returns the same object afterwards.
        if (instance == null) {
            instance = new GuiCliCoordinatorImpl();
        }
        return instance;
    }

    /**
     * A warning from any stage blocks the calculation here. An output type other than 0 or 1
     * matches neither branch; if the position file was clean, the calculation then runs with an
     * empty CalcMainDto and data type 0. A non-numeric output type makes Integer.parseInt throw
     * NumberFormatException. Only the check result is returned, never the calculation result.
     */
    @Override
    public CheckOutDto execGuiCliCoordinator(final InputDto input) {
        PositionFileReadOutDto positionFileReadOut = new PositionFileReadOutDto();
        FileExtractionInDto fileExtractionIn1;
        FileExtractionInDto fileExtractionIn2;
        FileExtractionOutDto fileExtractionOut;
        CalcMainDto calcMainDto = new CalcMainDto();
        int dataType = 0;
        CalculationRetDto calculationRetDto;
        List<MessageDto> messages = new ArrayList<>();
        CheckOutDto checkOutDto = new CheckOutDto();
        // This single message object is added to the list at most once, when CSV output fails.
        MessageDto messageDto = new MessageDto();
        int errorFlag = 0;
        int warnFlag = 0;

        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0013));

        // Position File Read
        PositionFileReader.reset();
        // The reader is reset and then fills positionFileReadOut, which supplies the position
        // maps, the calculation info and the account map used later.
        PositionFileReader.read(input.getPositionFile(), input.getBaseDate(), positionFileReadOut);
        // positionFileReadOutのアクセスを減らす為に変数に保持
        int retFlag = positionFileReadOut.checkOutDto.getRetFlag();
        List<MessageDto> positionFileMessageList = positionFileReadOut.checkOutDto.getMessageList();
        // Status 2 maps to the error flag and 1 to the warning flag; 0 adds no messages.
        if (2 == retFlag) {
            errorFlag = 1;
            messages.addAll(positionFileMessageList);
        }
        else {
            if (1 == retFlag) {
                warnFlag = 1;
                messages.addAll(positionFileMessageList);
            }
        }

        // CalcCoordinator
        // ファイルと画面入力
        if (0 == Integer.parseInt(input.getOutputType())) {
            fileExtractionIn1 = new FileExtractionInDto();
            fileExtractionIn1.filePath = input.getInputFilesFolder();
            fileExtractionIn1.positionDtoMap = positionFileReadOut.positionDtoMap;
            // The base date used for the file date checks comes from the business date in the
            // position file, not from the input.
            fileExtractionIn1.baseDate = positionFileReadOut.calcInfoDto.getBusinessDate();
            fileExtractionIn1.instrumentCodeExistMap = positionFileReadOut.instrumentCodeExistMap;
            fileExtractionIn1.instrumentCodeNotExistMap = positionFileReadOut.instrumentCodeNotExistMap;

            ResultBuilder.getInstance();
            FileExtractionInDto fileExtractionIn = fileExtractionIn1;

            List<MessageDto> messageList = new ArrayList<>();
            BpfFileReadInDto bpfFileReadIn = new BpfFileReadInDto();
            ApfFileReadInDto apfFileReadIn = new ApfFileReadInDto();
            BpfFileReadOutDto bpfFileReadOut = new BpfFileReadOutDto();
            ExtendedResult extendedResult = new ExtendedResult();
            ApfFileReadOutDto apfFileReadOut = new ApfFileReadOutDto();
            CalcPositionDto calcPositionDto = new CalcPositionDto();
            // These maps start empty so that, if BPF does not load cleanly, the BPF position map
            // passed to APF and the position-check map are empty rather than null.
            calcPositionDto.asPositionDtoListMap = new HashMap<>();
            calcPositionDto.positionCheckMap = new HashMap<>();
            calcPositionDto.hsPositionDtoListMap = new HashMap<>();
            calcPositionDto.novPositionDtoListMap = new HashMap<>();
            calcPositionDto.bpfPositionDtoListMap = new HashMap<>();
            Map addOnChargePositionDtoListMap = null;
            FileExtractionOutDto fileExtractionOutDto = new FileExtractionOutDto();
            int errFlag = 0;
            int warningFlag = 0;

            String path = fileExtractionIn.filePath;
            String baseDate = fileExtractionIn.baseDate;

            ResultBuilder.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0044));
            // BPFファイル読込
            bpfFileReadIn.kind = 1;
            bpfFileReadIn.filePath = path;
            bpfFileReadIn.instrumentCodeExistMap = fileExtractionIn.instrumentCodeExistMap;
            bpfFileReadIn.instrumentCodeNotExistMap = fileExtractionIn.instrumentCodeNotExistMap;

            BpfLoader.getInstance();
            BpfLoader.loadFiles(bpfFileReadIn, bpfFileReadOut);
            BpfDto bpfDto = bpfFileReadOut.bpfDto;
            int bpfFileRetFlag = bpfFileReadOut.checkOutDto.getRetFlag();
            List<MessageDto> bpfFileMessageList = bpfFileReadOut.checkOutDto.getMessageList();
            // Only a clean BPF load matches BPF against the positions; after an error or warning,
            // calcPositionDto keeps its empty maps.
            if (2 == bpfFileRetFlag) {
                errFlag = 1;
                messageList.addAll(bpfFileMessageList);
            }
            else if (1 == bpfFileRetFlag) {
                warningFlag = 1;
                messageList.addAll(bpfFileMessageList);
            }
            else if (0 == bpfFileRetFlag) { // BPFファイルが正常読込の場合、BPFとポジションを突合せ
                BpfLoader.getInstance();
                calcPositionDto = BpfLoader.calculatePositions(bpfDto, fileExtractionIn.positionDtoMap,
                        bpfFileReadOut.afterGrantInstrumentMap, 0);
            }

            // This map feeds both APF loading and add-on charge filtering, so the APF results
            // depend on the BPF match above.
            Map bpfPositionDtoListMap = calcPositionDto.bpfPositionDtoListMap;

            // VARPFファイル読込
            VarPfLoader.getInstance();
            // VARPF is loaded whatever the BPF status; only its status and messages are used here,
            // and its data is taken later from extendedResult.
            VarPfLoader.load(1, path, extendedResult);

            int varPfFileRetFlag = extendedResult.checkOutDto.getRetFlag();
            List<MessageDto> varPfFileMessageList = extendedResult.checkOutDto.getMessageList();
            if (2 == varPfFileRetFlag) {
                errFlag = 1;
                messageList.addAll(varPfFileMessageList);
            }
            else if (1 == varPfFileRetFlag) {
                warningFlag = 1;
                messageList.addAll(varPfFileMessageList);
            }

            // APFファイル読込
            apfFileReadIn.kind = 1;
            apfFileReadIn.filePath = path;
            apfFileReadIn.positionDtoListMap = bpfPositionDtoListMap;

            ApfLoader.getInstance();
            ApfLoader.loadApf(apfFileReadIn, apfFileReadOut);

            ApfDto apfDto = apfFileReadOut.apfDto;
            int apfFileRetFlag = apfFileReadOut.checkOutDto.getRetFlag();
            List<MessageDto> apfFileMessageList = apfFileReadOut.checkOutDto.getMessageList();
            if (2 == apfFileRetFlag) {
                errFlag = 1;
                messageList.addAll(apfFileMessageList);
            }
            else if (1 == apfFileRetFlag) {
                warningFlag = 1;
                messageList.addAll(apfFileMessageList);
            }
            else if (0 == apfFileRetFlag) {
                ApfLoader.getInstance();
                addOnChargePositionDtoListMap = ApfLoader.filterPositions(
                        0, null, apfDto, null, bpfPositionDtoListMap);
            }

            // 日付が一致確認
            // BPF
            CheckOutValidator.getInstance();
            // The date and position checks run after all three loads, whatever their status, and
            // any mismatch counts only as a warning.
            CheckOutDto bpfFileDateRet = CheckOutValidator.checkBaseDate(
                    baseDate, bpfDto.getBpfDateDto().getDate(),
                    "BPF");
            if (0 != bpfFileDateRet.getRetFlag()) {
                warningFlag = 1;
                messageList.addAll(bpfFileDateRet.getMessageList());
            }

            // APF
            CheckOutValidator.getInstance();
            CheckOutDto apfFileDateRet = CheckOutValidator.checkBaseDate(
                    baseDate, apfDto.getApfDateDto().getDate(), "APF");
            if (0 != apfFileDateRet.getRetFlag()) {
                warningFlag = 1;
                messageList.addAll(apfFileDateRet.getMessageList());
            }

            // ポジション一致
            CheckOutValidator.getInstance();
            // Checks the position-check map filled by the BPF match; after an unclean BPF load it
            // is empty.
            CheckOutDto positionFileRet = CheckOutValidator.checkPositions(calcPositionDto.positionCheckMap);
            if (0 != positionFileRet.getRetFlag()) {
                warningFlag = 1;
                messageList.addAll(positionFileRet.getMessageList());
            }
            
            CheckOutDto checkOut = new CheckOutDto();

            // Error outranks warning. Either one keeps the message list and hands the result to
            // ResultBuilder; only the clean path fills the extracted data and sets a null message
            // list.
            if (errFlag != 0) { // エラー
                checkOut.setRetFlag(2);
                checkOut.setMessageList(messageList);
                ResultBuilder.setResult(fileExtractionOutDto, checkOut);
            }
            else if (warningFlag != 0) { // 警告
                checkOut.setRetFlag(1);
                checkOut.setMessageList(messageList);
                ResultBuilder.setResult(fileExtractionOutDto, checkOut);
            }
            else { // 正常
                fileExtractionOutDto.apfDto = apfDto;
                fileExtractionOutDto.bpfDto = bpfDto;
                fileExtractionOutDto.varPfDto = extendedResult.varPfDto;
                fileExtractionOutDto.hsPositionDtoListMap = calcPositionDto.hsPositionDtoListMap;
                fileExtractionOutDto.asPositionDtoListMap = calcPositionDto.asPositionDtoListMap;
                fileExtractionOutDto.novPositionDtoListMap = calcPositionDto.novPositionDtoListMap;
                fileExtractionOutDto.addOnChargePositionDtoListMap = addOnChargePositionDtoListMap;

                checkOut.setRetFlag(0);
                checkOut.setMessageList(null);
                fileExtractionOutDto.checkOutDto = checkOut;
            }

            ResultBuilder.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0045));

            fileExtractionOut = fileExtractionOutDto;

            // エラーチェック
            retFlag = fileExtractionOut.checkOutDto.getRetFlag();
            List<MessageDto> fileExtractionMessageList = fileExtractionOut.checkOutDto.getMessageList();
            if (2 == retFlag) {
                errorFlag = 1;
                messages.addAll(fileExtractionMessageList);
            }
            else if (1 == retFlag) {
                warnFlag = 1;
                messages.addAll(fileExtractionMessageList);
            }
            // Calculation inputs are filled only if neither the position file nor the extraction
            // raised anything; data type 0 is then passed to both the calculation and the CSV
            // writer.
            if ((errorFlag == 0) && (warnFlag == 0)) {
                calcMainDto.setApfDto(fileExtractionOut.apfDto);
                calcMainDto.setBpfDto(fileExtractionOut.bpfDto);
                calcMainDto.setVarPfDto(fileExtractionOut.varPfDto);
                calcMainDto.setHsPositionDtoListMap(fileExtractionOut.hsPositionDtoListMap);
                calcMainDto.setAsPositionDtoListMap(fileExtractionOut.asPositionDtoListMap);
                calcMainDto.setNovPositionDtoListMap(fileExtractionOut.novPositionDtoListMap);
                calcMainDto.setAddOnChargePositionDtoListMap(fileExtractionOut.addOnChargePositionDtoListMap);
                dataType = 0;
            }
        } // 画面と外部ファイル入力
        else {
            // Type 1 lets BpfCheckOutService do the extraction; APF, NOV and add-on data are set
            // to null, and data type 1 is used.
            if (1 == Integer.parseInt(input.getOutputType())) {
                fileExtractionIn2 = new FileExtractionInDto();
                fileExtractionIn2.filePath = input.getInputFilesFolder();
                fileExtractionIn2.positionDtoMap = positionFileReadOut.positionDtoMap;
                fileExtractionIn2.baseDate = positionFileReadOut.calcInfoDto.getBusinessDate();
                fileExtractionIn2.instrumentCodeExistMap = positionFileReadOut.instrumentCodeExistMap;
                fileExtractionIn2.instrumentCodeNotExistMap = positionFileReadOut.instrumentCodeNotExistMap;

                BpfCheckOutService.getInstance();
                fileExtractionOut = BpfCheckOutService.buildCheckOut(fileExtractionIn2);
                retFlag = fileExtractionOut.checkOutDto.getRetFlag();
                List<MessageDto> fileExtractionMessageList = fileExtractionOut.checkOutDto.getMessageList();
                if (2 == retFlag) {
                    errorFlag = 1;
                    messages.addAll(fileExtractionMessageList);
                }
                else if (1 == retFlag) {
                    warnFlag = 1;
                    messages.addAll(fileExtractionMessageList);
                }
                if ((0 == errorFlag) && (0 == warnFlag)) {
                    calcMainDto.setApfDto(null);
                    calcMainDto.setBpfDto(fileExtractionOut.bpfDto);
                    calcMainDto.setVarPfDto(fileExtractionOut.varPfDto);
                    calcMainDto.setHsPositionDtoListMap(fileExtractionOut.hsPositionDtoListMap);
                    calcMainDto.setAsPositionDtoListMap(fileExtractionOut.asPositionDtoListMap);
                    calcMainDto.setNovPositionDtoListMap(null);
                    calcMainDto.setAddOnChargePositionDtoListMap(null);
                    dataType = 1;
                }
            }
        }

            // Runs only when both flags are clear; the same data type goes to the calculation and
            // to the CSV writer.
            if ((0 == errorFlag) && (0 == warnFlag)) { // 正常
                CalculationCoordinator.getInstance();
                calculationRetDto = CalculationCoordinator.calculate(
                                           dataType,
                                           calcMainDto,
                                           positionFileReadOut.accountPositionDtoMap);

                // A BusinessSystemException from CSV writing turns the run into an error carrying
                // an E0502 message.
                try {
                    CalcCsvExporter.getInstance();
                    CalcCsvExporter.writeCsv(
                            dataType,
                            input.getOutputFolder(),
                            input.getOutputFileName(),
                            positionFileReadOut.calcInfoDto,
                            calculationRetDto);
                }
                catch (BusinessSystemException e) {
                    errorFlag = 1;
                    messageDto.setRetCd(MessageCode.ENUM_ERROR_E0502.value());
                    messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0502));
                    messages.add(messageDto);
                }
            }

        // Final status: 2 on any error, 1 on any warning, else 0 with a null message list instead
        // of an empty one.
        if (0 != errorFlag) { // エラー
            checkOutDto.setRetFlag(2);
            checkOutDto.setMessageList(messages);
        }
        else if (0 != warnFlag) { // 警告
            checkOutDto.setRetFlag(1);
            checkOutDto.setMessageList(messages);
        }
        else { // 正常
            checkOutDto.setRetFlag(0);
            checkOutDto.setMessageList(null);
        }

        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0014));

        return checkOutDto;
    }

}
