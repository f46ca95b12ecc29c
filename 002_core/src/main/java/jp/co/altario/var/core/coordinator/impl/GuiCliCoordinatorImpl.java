/*
 * Runs one GUI/CLI calculation request from start to finish. It reads the position file, picks a
 * mode-specific extraction routine from the requested output type, hands the extracted data to the
 * injected CalculationService, and writes the result as CSV through ResultWriter. Each extraction
 * routine loads the files it needs from the input folder (BPF and VaR definition, plus APF and SPF
 * for some modes), builds positions and packs everything into a FileExtractionOutDto. Status codes
 * and messages pass through every step via getCurrentStatusAndAddMessage, so later steps still run
 * after an earlier one reports a problem. Calculation and output happen only when the combined
 * status is not an error.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.logic.AddOnChargeCalc;
import jp.co.altario.var.core.service.ApfProcessor2;
import jp.co.altario.var.core.logic.BpfProcessor;
import jp.co.altario.var.core.logic.CalcSupport;
import jp.co.altario.var.core.logic.FutureCalc;
import jp.co.altario.var.core.logic.HedgeCalc;
import jp.co.altario.var.core.service.PositionValidator;
import jp.co.altario.var.core.logic.OptionCalc;
import jp.co.altario.var.core.logic.PortfolioCalc;
import jp.co.altario.var.core.logic.PositionFileReader;
import jp.co.altario.var.core.logic.SpfProcessor;
import jp.co.altario.var.core.logic.VarPfLoader;
import jp.co.altario.var.core.coordinator.IGuiCliCoordinator;
import jp.co.altario.var.core.coordinator.dto.CalcMainDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.InputDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.FileExtractionInDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.dto.PositionFileReadOutDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.SpfFileReadInDto;
import jp.co.altario.var.core.dto.SpfFileReadOutDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.calculation.ResultWriter;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessSystemException;
import jp.co.altario.var.core.exception.ServiceSystemException;
import jp.co.altario.var.core.service.CalculationService;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * Guiコーディネータクラス
 */
@Slf4j
public class GuiCliCoordinatorImpl implements IGuiCliCoordinator {

    /**
     * Calculation service supplied through the constructor and used once per request, after
     * extraction succeeds; it is the only per-instance state.
     */
    private final CalculationService calculator;

    /**
     * コンストラクタ
     */
    public GuiCliCoordinatorImpl(CalculationService calculator) {
        // The service is stored as given without a null check, so a null service is first
        // dereferenced only when a request reaches the calculation step.
        this.calculator = calculator;
    }

    /**
     * Returns status 0 with no messages on success, or the combined error status with every
     * collected message. Throws ServiceSystemException when no extraction result is produced.
     * Messages from the position-file read, the extraction and the CSV output are all gathered
     * into messageDtoList, which is local to this call.
     */
    @Override
    public CheckOutDto execGuiCliCoordinator(InputDto input) {

        // ポジションファイル読込結果
        PositionFileReadOutDto positionFileReadOutDto = new PositionFileReadOutDto();

        // ファイル切出し後のポジション(clearingNoなど)
        FileExtractionInDto fileExtractionInDto = null;

        // ファイル切り出し後のポジション(BPFフォーマット、VPFフォーマットなど)
        FileExtractionOutDto fileExtractionOutDto = null;

        // ポジションファイル実行結果
        CheckOutDto checkOutDto;

        // メッセージを保持するリスト
        List<MessageDto> messageDtoList = new ArrayList<>();

        // 計算実行開始ログ
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0013));

        // Running status, starting at 0; each stage folds its own CheckOutDto into it, so the
        // value reflects every stage reached so far.
        int status = 0;

        // ポジションファイル読込
        PositionFileReader.getInstance().readPositionFile(input.getPositionFile(), input.getBaseDate(), positionFileReadOutDto);
        // The reader fills positionFileReadOutDto in place. A problem here does not stop the run:
        // it is only recorded in status and messageDtoList, and the extraction below still runs on
        // whatever maps the reader produced.
        status = positionFileReadOutDto.getCheckOutDto().getCurrentStatusAndAddMessage(status, messageDtoList);

        // 後続処理で利用する項目をDtoに設定
        fileExtractionInDto = new FileExtractionInDto();
        // Folder from which the mode routines read their BPF, VaR definition, APF and SPF files;
        // this is the input files folder, not the position file itself.
        fileExtractionInDto.setFilePath(input.getInputFilesFolder());
        // The three maps from the position-file read are handed on, so the extraction routines
        // work from the same parsed positions and instrument-code lookups.
        fileExtractionInDto.setPositionDtoMap(positionFileReadOutDto.getPositionDtoMap());
        fileExtractionInDto.setInstrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap());
        fileExtractionInDto.setInstrumentCodeNotExistMap(positionFileReadOutDto.getInstrumentCodeNotExistMap());

        // The output type chooses the mode. A mode that matches none of the five branches below
        // leaves fileExtractionOutDto null, which ends in the exception thrown after the dispatch.
        CalcMode calcMode = (CalcMode.getByValue(input.getOutputType()));

        // (1)モードがALLの場合
        if (calcMode == CalcMode.ALL) {

            // ★All用実装★
            fileExtractionOutDto = execGuiAll(fileExtractionInDto);

        // (2)モードがVAR(証拠金)の場合
        } else if (calcMode == CalcMode.VARMARGIN) {

            // ★証拠金用実装★
            fileExtractionOutDto = execGuiVarMargin(fileExtractionInDto);

        // (3)モードがADD ONの場合
        } else if (calcMode == CalcMode.ADDONCHARGE) {

            // ★アドオンチャージ用実装★
            fileExtractionOutDto = execGuiAddonCharge(fileExtractionInDto);

        // (4)モードがVaRリスクの場合
        } else if (calcMode == CalcMode.VARRISK) {

            // ★VaRリスク用実装★
            fileExtractionOutDto = execGuiVarRisk(fileExtractionInDto);

        // (5)モードがストレスアドオンマージンの場合
        } else if (calcMode == CalcMode.STRESSADDONMARGIN) {

            // ★ストレスアドオンマージン用実装★
            fileExtractionOutDto = execGuiStressAddOnMargin(fileExtractionInDto);

        }

        // ★ファイル切り出し結果★
        if (fileExtractionOutDto == null) {
            // 切り出し結果が無い場合はサービスエラーのメッセージを先頭に追加して例外を送出する
            MessageCode messageCode = MessageCode.ENUM_ERROR_ES060;
            // The service error is inserted first so it heads the list, ahead of any messages from
            // the position-file read; for example, [A, B] becomes [ES060, A, B].
            messageDtoList.add(0, new MessageDto(messageCode));
            // Thrown rather than returned, so this is the one outcome that does not produce a
            // CheckOutDto, and the end log is not written.
            throw new ServiceSystemException(messageDtoList);
        }

        // Folds the extraction's status and messages into the running ones. A failed routine
        // returns null data fields, so the error check below must come before any of its DTOs are
        // used.
        status = fileExtractionOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);

        // エラーが発生した場合は以降の処理を実施しない
        if (!CheckOutDto.isErrorStatus(status)) {

            // ★計算用の実行準備★
            CalcMainDto calcMainDto = getCalcMainDto(calcMode, fileExtractionOutDto);

            // 計算サービス実行
            CalculationRetDto calculationRetDto = calculator.calculate(
                    calcMode, calcMainDto,
                    positionFileReadOutDto.getAccountPositionDtoMap());

            // 計算結果を出力
            try {
                // Only a BusinessSystemException from the CSV writer is caught here; any exception
                // from calculate above, or of another type, leaves the method. The writer receives
                // the calc info from the position-file read together with the calculation result.
                ResultWriter.getInstance().exportCsv(
                        calcMode,
                        input.getOutputFolder(),
                        input.getOutputFileName(),
                        positionFileReadOutDto.getCalcInfoDto(),
                        calculationRetDto);

            } catch (BusinessSystemException e) {
                // 出力時のエラーを処理結果に強制的に記録する
                status = 2;
                // A write failure overrides whatever status was held (status is set to 2 just
                // above), and E0502 is appended after the earlier messages, so the caller sees an
                // error even when every prior stage succeeded.
                MessageCode messageCode = MessageCode.ENUM_ERROR_E0502;
                // Appended at the end rather than inserted at index 0, so earlier messages keep
                // their order ahead of this one.
                messageDtoList.add(new MessageDto(messageCode));
            }

        }

        // 戻り値の編集
        if (CheckOutDto.isErrorStatus(status)) {
            // On error the caller gets the combined status and every message from all stages, in
            // the order they were added.
            checkOutDto = new CheckOutDto(status, messageDtoList);
        } else {
            // Any status that isErrorStatus does not treat as an error is reported as plain 0, and
            // the collected messages are dropped.
            checkOutDto = new CheckOutDto(0, null);
        }

        // 終了ログを出力
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0014));

        // The end log is written for both returned outcomes, but not when the
        // ServiceSystemException above is thrown or another exception escapes.
        return checkOutDto;
    }

    /**
     * GUI実行（全て実行時）
     * @param fileExtractionInDto ポジションファイル読込結果
     * @return ポジションファイル実行結果
     */
    private FileExtractionOutDto execGuiAll(FileExtractionInDto fileExtractionInDto){

        // 計算クラスのインスタンスを取得
        HedgeCalc.getInstance();

        // メッセージを保持するリスト
        List<MessageDto> messageDtoList = new ArrayList<>();

        // BPFDto参照Dto
        BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();

        // VpfFile読込Dto
        VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();

        // APFDto参照Dto
        ApfFileReadOutDto apfFileReadOutDto = new ApfFileReadOutDto();

        // BPFの銘柄情報からのポジション集計結果
        CalcPositionDto calcPositionDto = CalcPositionDto.builder()
            .hsPositionDtoListMap(new HashMap<>())
            .asPositionDtoListMap(new HashMap<>())
            .novPositionDtoListMap(new HashMap<>())
            .positionDtoListMap(new HashMap<>())
            .copyPositionDtoMap(new HashMap<>()).build();

        // APF証拠金計算結果
        Map apfPositionDtoListMap = null;

        // ファイル切り出し結果
        FileExtractionOutDto fileExtractionOutDto;

        // Input folder from which every file used by this mode is read.
        String filePath = fileExtractionInDto.getFilePath();

        // 計算実行開始ログ
        HedgeCalc.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0044));

        // CalcSupport.calcBpf returns the BPF data and also reports into bpfFileReadOutDto; the
        // routine reads retFlag and status back from that output object.
        BpfDto bpfDto = CalcSupport.calcBpf(filePath, fileExtractionInDto, bpfFileReadOutDto);
        // retFlag decides whether the later steps may use the BPF data, while status only collects
        // messages. They are kept apart because a failure must skip the dependent steps without
        // stopping the routine.
        int returnFlag = bpfFileReadOutDto.checkOutDto.getRetFlag();
        // Status starts from 0 here, independent of the caller's running status; the caller merges
        // the two after this routine returns.
        int status = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, messageDtoList);
        // When the BPF step fails, calcPositionDto keeps the empty maps built above, so the APF
        // and validation steps receive empty maps instead of null.
        if (returnFlag == 0) {
            // BPFの銘柄情報からポジションを作成
            calcPositionDto = BpfProcessor.getInstance().buildPositions(
                    bpfDto, fileExtractionInDto.getPositionDtoMap(),
                    bpfFileReadOutDto.afterGrantInstrumentMap,
                    CalcMode.ALL);
        }

        // VAR定義ファイル読込
        VarPfLoader.getInstance().loadVarPf(1, filePath, varPfFileReadOutDto);
        // The VaR definition file is loaded with channel 1 whatever the BPF outcome; its result is
        // only merged into status and checked at the end.
        status = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);

        // APF証拠金による計算
        ApfDto apfDto = CalcSupport.calcApf(CalcMode.ALL, filePath, calcPositionDto.getPositionDtoListMap(), apfFileReadOutDto);
        // The APF step works on the BPF-derived positions; after a failed BPF step these are the
        // empty map from the initial builder.
        returnFlag = apfFileReadOutDto.checkOutDto.getRetFlag();
        status = apfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);
        if (returnFlag == 0) {
            // Adjusted add-on-charge positions are produced only when the APF file was read
            // successfully; otherwise the map stays null.
            apfPositionDtoListMap = ApfProcessor2.getInstance().adjustPositions(CalcMode.ALL, null, apfDto, null, calcPositionDto.getPositionDtoListMap());
        }

        // 直前の処理結果からエラーが渡されている場合があるので、error処理の呼び出しはすべて処理後に行う
        // 銘柄存在チェック
        status = PositionValidator.getInstance().checkPositions(calcPositionDto.getCopyPositionDtoMap())
                .getCurrentStatusAndAddMessage(status, messageDtoList);
        // The accumulated status is checked only now, so messages from the BPF, VaR definition,
        // APF and validation steps are all reported together even if an early step failed.
        if(CheckOutDto.isErrorStatus(status)){
            // On error every data field is null and only the CheckOutDto carries information; the
            // caller relies on its status, not on the nulls, to stop.
            fileExtractionOutDto = FileExtractionOutDto.builder()
            .apfDto(null)
            .bpfDto(null)
            .varPfDto(null)
            .hsPositionDtoListMap(null)
            .asPositionDtoListMap(null)
            .novPositionDtoListMap(null)
            .addOnChargePositionDtoListMap(null)
            .stressAddOnMarginPositionDtoListMap(null)
            .checkOutDto(new CheckOutDto(status, messageDtoList)).build();
        } else {
            // 以下の処理で利用する為にポジションファイル調査結果をFileExtractionOutDtoに格納
            // ★ファイル切り出し結果★
            fileExtractionOutDto = FileExtractionOutDto.builder()
                    .apfDto(apfDto)
                    .bpfDto(bpfDto)
                    .varPfDto(varPfFileReadOutDto.varPfDto)
                    .hsPositionDtoListMap(calcPositionDto.getHsPositionDtoListMap())
                    .asPositionDtoListMap(calcPositionDto.getAsPositionDtoListMap())
                    .novPositionDtoListMap(calcPositionDto.novPositionDtoListMap)
                    .addOnChargePositionDtoListMap(apfPositionDtoListMap)
                    .stressAddOnMarginPositionDtoListMap(null)
                    .checkOutDto(new CheckOutDto(0, null)).build();
        }

        // 計算実行終了ログ
        HedgeCalc.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0045));
        // ALL mode fills the APF and add-on-charge fields but sets the stress add-on margin map to
        // null.
        return fileExtractionOutDto;
    }

    /**
     * GUI実行(VAR(証拠金))
     * @param fileExtractionInDto ポジションファイル読込結果
     * @return ポジションファイル実行結果
     */
    private FileExtractionOutDto execGuiVarMargin(FileExtractionInDto fileExtractionInDto) {

        // 計算クラスのインスタンスを取得
        PortfolioCalc.getInstance();

        // メッセージを保持するリスト
        List<MessageDto> messageDtoList = new ArrayList<>();

        // BPFDto参照Dto
        BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();

        // VpfFile読込Dto
        VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();

        // BPFの銘柄情報からのポジション集計結果
        CalcPositionDto calcPositionDto = new CalcPositionDto();

        // ファイル切り出し結果
        FileExtractionOutDto fileExtractionOutDto;

        String filePath = fileExtractionInDto.getFilePath();

        // 計算実行開始ログ
        PortfolioCalc.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0058));

        // Same BPF sequence as the ALL routine, with positions built for VARMARGIN.
        BpfDto bpfDto = CalcSupport.calcBpf(filePath, fileExtractionInDto, bpfFileReadOutDto);
        int returnFlag = bpfFileReadOutDto.checkOutDto.getRetFlag();
        int status = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, messageDtoList);
        // Unlike the other routines, calcPositionDto starts from the no-argument constructor, so
        // after a BPF failure its maps are whatever that constructor leaves.
        if (returnFlag == 0) {
            // BPFの銘柄情報からポジションを作成
            calcPositionDto = BpfProcessor.getInstance().buildPositions(
                            bpfDto,
                            fileExtractionInDto.getPositionDtoMap(),
                            bpfFileReadOutDto.afterGrantInstrumentMap,
                            CalcMode.VARMARGIN);
        }

        // VAR定義ファイル読込
        VarPfLoader.getInstance().loadVarPf(1, filePath, varPfFileReadOutDto);
        // No APF or SPF file is read in this mode; the VaR definition result is only merged into
        // status.
        status = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);

        // 直前の処理結果からエラーが渡されている場合があるので、error処理の呼び出しはすべて処理後に行う
        // 銘柄存在チェック
        status = PositionValidator.getInstance().checkPositions(calcPositionDto.getCopyPositionDtoMap())
                .getCurrentStatusAndAddMessage(status, messageDtoList);
        // As elsewhere, the error check comes after the existence check, so every message is
        // collected first.
        if(CheckOutDto.isErrorStatus(status)){
            fileExtractionOutDto = FileExtractionOutDto.builder()
            .apfDto(null)
            .bpfDto(null)
            .varPfDto(null)
            .hsPositionDtoListMap(null)
            .asPositionDtoListMap(null)
            .novPositionDtoListMap(null)
            .addOnChargePositionDtoListMap(null)
            .stressAddOnMarginPositionDtoListMap(null)
            .checkOutDto(new CheckOutDto(status, messageDtoList)).build();
        } else {
            // 以下の処理で利用する為にポジションファイル調査結果をFileExtractionOutDtoに格納
            // ★ファイル切り出し結果★
            fileExtractionOutDto = FileExtractionOutDto.builder()
                    .apfDto(null)
                    .bpfDto(bpfDto)
                    .varPfDto(varPfFileReadOutDto.varPfDto)
                    .hsPositionDtoListMap(calcPositionDto.getHsPositionDtoListMap())
                    .asPositionDtoListMap(calcPositionDto.getAsPositionDtoListMap())
                    .novPositionDtoListMap(null)
                    .addOnChargePositionDtoListMap(null)
                    .stressAddOnMarginPositionDtoListMap(null)
                    .checkOutDto(new CheckOutDto(0, null)).build();
        }

        // 計算実行終了ログ
        PortfolioCalc.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0059));
        // On success this mode returns only the BPF data, the VaR definition data and the hs and
        // as position maps; the APF, nov and add-on fields stay null.
        return fileExtractionOutDto;
    }

    /**
     * GUI実行(アドオンチャージ用)
     * @param fileExtractionInDto ポジションファイル読込結果
     * @return ポジションファイル実行結果
     */
    private FileExtractionOutDto execGuiAddonCharge(FileExtractionInDto fileExtractionInDto) {

        // ファイル切り出し結果
        FileExtractionOutDto fileExtractionOutDto;

        // ★APF証拠金用実装★
        fileExtractionOutDto = AddOnChargeCalc.getInstance().calculate(
                fileExtractionInDto);

        // All reading, validation and status handling for this mode is delegated to
        // AddOnChargeCalc; a null return ends in the ES060 exception in the caller.
        return fileExtractionOutDto;
    }

    /**
     * GUI実行(VaRリスク)
     * @param fileExtractionInDto ポジションファイル読込結果
     * @return ポジションファイル実行結果
     */
    private FileExtractionOutDto execGuiVarRisk(FileExtractionInDto fileExtractionInDto) {

        // 計算クラスのインスタンスを取得
        FutureCalc.getInstance();

        // メッセージを保持するリスト
        List<MessageDto> messageDtoList = new ArrayList<>();

        // BPFDto参照Dto
        BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();

        // VpfFile読込Dto
        VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();

        // BPFの銘柄情報からのポジション集計結果
        CalcPositionDto calcPositionDto = CalcPositionDto.builder()
            .hsPositionDtoListMap(new HashMap<>())
            .asPositionDtoListMap(new HashMap<>())
            .novPositionDtoListMap(new HashMap<>())
            .positionDtoListMap(new HashMap<>())
            .copyPositionDtoMap(new HashMap<>()).build();

        // ファイル切り出し結果
        FileExtractionOutDto fileExtractionOutDto;

        String filePath = fileExtractionInDto.getFilePath();

        // 計算実行開始ログ
        FutureCalc.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0084));

        // Same BPF sequence, with positions built for VARRISK; a failed BPF step leaves the empty
        // maps from the builder above.
        BpfDto bpfDto = CalcSupport.calcBpf(filePath, fileExtractionInDto, bpfFileReadOutDto);
        int returnFlag = bpfFileReadOutDto.checkOutDto.getRetFlag();
        int status = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, messageDtoList);
        if (returnFlag == 0) {
            // BPFの銘柄情報からポジションを作成
            calcPositionDto = BpfProcessor.getInstance().buildPositions(
                            bpfDto,
                            fileExtractionInDto.getPositionDtoMap(),
                            bpfFileReadOutDto.afterGrantInstrumentMap,
                            CalcMode.VARRISK);
        }

        // VAR定義ファイル読込
        VarPfLoader.getInstance().loadVarPf(1, filePath, varPfFileReadOutDto);
        // The VaR definition is the only further file; no APF or SPF file is read in this mode.
        status = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);

        // 直前の処理結果からエラーが渡されている場合があるので、error処理の呼び出しはすべて処理後に行う
        // 銘柄存在チェック
        status = PositionValidator.getInstance().checkPositions(calcPositionDto.getCopyPositionDtoMap())
                .getCurrentStatusAndAddMessage(status, messageDtoList);
        // The error check follows the existence check, so messages from the BPF, VaR definition
        // and validation steps are reported together.
        if(CheckOutDto.isErrorStatus(status)){
            fileExtractionOutDto = FileExtractionOutDto.builder()
            .apfDto(null)
            .bpfDto(null)
            .varPfDto(null)
            .hsPositionDtoListMap(null)
            .asPositionDtoListMap(null)
            .novPositionDtoListMap(null)
            .addOnChargePositionDtoListMap(null)
            .stressAddOnMarginPositionDtoListMap(null)
            .checkOutDto(new CheckOutDto(status, messageDtoList)).build();
        } else {
            // 以下の処理で利用する為にポジションファイル調査結果をFileExtractionOutDtoに格納
            // ★ファイル切り出し結果★
            fileExtractionOutDto = FileExtractionOutDto.builder()
                    .apfDto(null)
                    .bpfDto(bpfDto)
                    .varPfDto(varPfFileReadOutDto.varPfDto)
                    .hsPositionDtoListMap(calcPositionDto.getHsPositionDtoListMap())
                    .asPositionDtoListMap(calcPositionDto.getAsPositionDtoListMap())
                    .novPositionDtoListMap(calcPositionDto.getNovPositionDtoListMap())
                    .addOnChargePositionDtoListMap(null)
                    .stressAddOnMarginPositionDtoListMap(null)
                    .checkOutDto(new CheckOutDto(0, null)).build();
        }

        // 計算実行終了ログ
        FutureCalc.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0085));
        // Unlike VARMARGIN, this mode also passes on the nov position map, alongside the BPF data,
        // the VaR definition data and the hs and as maps.
        return fileExtractionOutDto;
    }

    /**
     * GUI実行(ストレスアドオンマージン)
     * @param fileExtractionInDto ポジションファイル読込結果
     * @return ポジションファイル実行結果
     */
    private FileExtractionOutDto execGuiStressAddOnMargin(FileExtractionInDto fileExtractionInDto) {

        // 計算クラスのインスタンスを取得
        OptionCalc.getInstance();

        // メッセージを保持するリスト
        List<MessageDto> messageDtoList = new ArrayList<>();

        // BPFDto参照Dto
        BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();

        // VpfFile読込Dto
        VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();

        // APFDto参照Dto
        ApfFileReadOutDto apfFileReadOutDto = new ApfFileReadOutDto();

        // SPFDto参照Dto
        SpfFileReadOutDto spfFileReadOutDto = new SpfFileReadOutDto();

        // BPFの銘柄情報からのポジション集計結果
        CalcPositionDto calcPositionDto = CalcPositionDto.builder()
            .hsPositionDtoListMap(new HashMap<>())
            .asPositionDtoListMap(new HashMap<>())
            .novPositionDtoListMap(new HashMap<>())
            .positionDtoListMap(new HashMap<>())
            .copyPositionDtoMap(new HashMap<>()).build();

        // APF証拠金計算結果
        Map apfPositionDtoListMap = null;

        // ストレスアドオンマージン計算結果
        Map stressAddOnMarginPositionDtoListMap = new HashMap<>();

        // ファイル切り出し結果
        FileExtractionOutDto fileExtractionOutDto;

        String filePath = fileExtractionInDto.getFilePath();

        // 計算実行開始ログ
        OptionCalc.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0088));

        // Same BPF sequence, with positions built for STRESSADDONMARGIN.
        BpfDto bpfDto = CalcSupport.calcBpf(filePath, fileExtractionInDto, bpfFileReadOutDto);
        int returnFlag = bpfFileReadOutDto.checkOutDto.getRetFlag();
        int status = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, messageDtoList);
        if (returnFlag == 0) {
            // BPFの銘柄情報からポジションを作成
            calcPositionDto = BpfProcessor.getInstance().buildPositions(
                    bpfDto, fileExtractionInDto.getPositionDtoMap(),
                    bpfFileReadOutDto.afterGrantInstrumentMap,
                    CalcMode.STRESSADDONMARGIN);
        }

        // VAR定義ファイル読込
        VarPfLoader.getInstance().loadVarPf(1, filePath, varPfFileReadOutDto);
        // VaR definition problems are only recorded here; the SPF and stress steps below still
        // run.
        status = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);

        // APF証拠金による計算
        ApfDto apfDto = CalcSupport.calcApf(CalcMode.STRESSADDONMARGIN, filePath, calcPositionDto.getPositionDtoListMap(), apfFileReadOutDto);
        // APF reading and adjustment follow the ALL routine, here with STRESSADDONMARGIN as the
        // mode.
        returnFlag = apfFileReadOutDto.checkOutDto.getRetFlag();
        status = apfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);
        if (returnFlag == 0) {
            apfPositionDtoListMap = ApfProcessor2.getInstance().adjustPositions(CalcMode.STRESSADDONMARGIN, null, apfDto, null, calcPositionDto.getPositionDtoListMap());
        }

        // SPFの読み込み
        SpfFileReadInDto spfFileReadInDto;
        // The SPF request carries channel 1, the mode, the input folder and the BPF-derived
        // positions that the stress calculation works on.
        spfFileReadInDto = SpfFileReadInDto.builder()
                .channel(1)
                .calcMode(CalcMode.STRESSADDONMARGIN)
                .filePath(filePath)
                .positionDtoListMap(calcPositionDto.getPositionDtoListMap()).build();
        // loadSpf writes its DTO and its check result into spfFileReadOutDto; spfDto is then taken
        // out, and retFlag decides whether the stress steps run.
        SpfProcessor.getInstance().loadSpf(spfFileReadInDto, spfFileReadOutDto);
        SpfDto spfDto = spfFileReadOutDto.spfDto;
        returnFlag = spfFileReadOutDto.checkOutDto.getRetFlag();
        // 正常の場合ストレス計算を行なう
        status = spfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);
        // Both stress steps run only after a successful SPF read. calculateStressAddOnMargin fills
        // stressAddOnMarginPositionDtoListMap in place, which is why that map is created empty up
        // front. checkAggregationGroups then checks the map from spfDto.getSpfSamUnitplsMap
        // against the positions and the BPF instrument map. Both results are folded into status.
        if (returnFlag == 0) {
            // ストレスアドオンマージン計算
            status = SpfProcessor.getInstance().calculateStressAddOnMargin(spfDto, calcPositionDto.getPositionDtoListMap(), stressAddOnMarginPositionDtoListMap)
                    .getCurrentStatusAndAddMessage(status, messageDtoList);
            // 合算範囲のチェック
            status = SpfProcessor.getInstance().checkAggregationGroups(
                    spfDto.getSpfSamUnitplsMap(),
                    calcPositionDto.getPositionDtoListMap(),
                    bpfDto.getBpfInstrumentDtoMap())
                    .getCurrentStatusAndAddMessage(status, messageDtoList);
        }

        // 直前の処理結果からエラーが渡されている場合があるので、error処理の呼び出しはすべて処理後に行う
        // 銘柄存在チェック
        status = PositionValidator.getInstance().checkPositions(calcPositionDto.getCopyPositionDtoMap())
                .getCurrentStatusAndAddMessage(status, messageDtoList);
        // This error output explicitly sets spfDto to null, a field the other routines' builders
        // do not set.
        if(CheckOutDto.isErrorStatus(status)){
            fileExtractionOutDto = FileExtractionOutDto.builder()
            .apfDto(null)
            .bpfDto(null)
            .varPfDto(null)
            .spfDto(null)
            .hsPositionDtoListMap(null)
            .asPositionDtoListMap(null)
            .novPositionDtoListMap(null)
            .addOnChargePositionDtoListMap(null)
            .stressAddOnMarginPositionDtoListMap(null)
            .checkOutDto(new CheckOutDto(status, messageDtoList)).build();
        } else {
            // 以下の処理で利用する為にポジションファイル調査結果をFileExtractionOutDtoに格納
            // ★ファイル切り出し結果★
            fileExtractionOutDto = FileExtractionOutDto.builder()
                    .apfDto(apfDto)
                    .bpfDto(bpfDto)
                    .varPfDto(varPfFileReadOutDto.varPfDto)
                    .spfDto(spfDto)
                    .hsPositionDtoListMap(calcPositionDto.getHsPositionDtoListMap())
                    .asPositionDtoListMap(calcPositionDto.getAsPositionDtoListMap())
                    .novPositionDtoListMap(calcPositionDto.novPositionDtoListMap)
                    .addOnChargePositionDtoListMap(apfPositionDtoListMap)
                    .stressAddOnMarginPositionDtoListMap(stressAddOnMarginPositionDtoListMap)
                    .checkOutDto(new CheckOutDto(0, null)).build();
        }

        // 計算実行終了ログ
        OptionCalc.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0089));
        // This is the only routine that sets every data field: APF, BPF, VaR definition, SPF, all
        // three position maps and both add-on maps.
        return fileExtractionOutDto;
    }

    /**
     * CalcMainDtoを取得する
     * @param calcMode 計算種別
     * @param fileExtractionOutDto ファイル読み込み後出力結果
     * @return CalcMainDto
     */
    private CalcMainDto getCalcMainDto(
            CalcMode calcMode, FileExtractionOutDto fileExtractionOutDto) {

        // Starts from an empty CalcMainDto and sets each group of fields either from the
        // extraction result or to null, according to the mode's flags.
        CalcMainDto calcMainDto = new CalcMainDto();

        // APF data and the add-on-charge positions travel together: if a mode's useApf is false,
        // both are null even when the extraction filled them.
        if (calcMode.useApf()) {
            calcMainDto.setApfDto(fileExtractionOutDto.apfDto);
            calcMainDto.setAddOnChargePositionDtoListMap(fileExtractionOutDto.addOnChargePositionDtoListMap);
        } else {
            calcMainDto.setApfDto(null);
            calcMainDto.setAddOnChargePositionDtoListMap(null);
        }

        // The BPF DTO and the hs and as position maps form one group, controlled by useBpf.
        if (calcMode.useBpf()) {
            calcMainDto.setBpfDto(fileExtractionOutDto.bpfDto);
            calcMainDto.setHsPositionDtoListMap(fileExtractionOutDto.hsPositionDtoListMap);
            calcMainDto.setAsPositionDtoListMap(fileExtractionOutDto.asPositionDtoListMap);
        } else {
            calcMainDto.setBpfDto(null);
            calcMainDto.setHsPositionDtoListMap(null);
            calcMainDto.setAsPositionDtoListMap(null);
        }

        // VaR definition data is copied only when useVpf is true.
        if (calcMode.useVpf()) {
            calcMainDto.setVarPfDto(fileExtractionOutDto.varPfDto);
        } else {
            calcMainDto.setBpfDto(null);
        }

        // The nov position map has its own flag, separate from the BPF group, although the
        // extraction builds it from the BPF positions.
        if (calcMode.useNovPosition()) {
            calcMainDto.setNovPositionDtoListMap(fileExtractionOutDto.novPositionDtoListMap);
        } else {
            calcMainDto.setNovPositionDtoListMap(null);
        }

        // SPF data and stress add-on margin positions travel together under useSpf; only the
        // stress routine sets them in its extraction result.
        if (calcMode.useSpf()) {
            calcMainDto.setSpfDto(fileExtractionOutDto.spfDto);
            calcMainDto.setStressAddOnMarginPositionDtoListMap(fileExtractionOutDto.stressAddOnMarginPositionDtoListMap);
        } else {
            calcMainDto.setSpfDto(null);
            calcMainDto.setStressAddOnMarginPositionDtoListMap(null);
        }
        // Returned to the caller, which passes it straight to the calculation service together
        // with the per-account position map.
        return calcMainDto;
    }

}
