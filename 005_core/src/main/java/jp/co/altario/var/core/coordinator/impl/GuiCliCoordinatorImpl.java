/*
 * Runs one calculation request from start to finish and returns its status as a CheckOutDto. It
 * reads the position file, then picks one of five mode branches by the requested output type. Each
 * branch loads the mode's input files and builds a FileExtractionOutDto that holds either the
 * loaded data or an error level with its messages. If no branch produced a result, it throws
 * ServiceSystemException. Otherwise, when the level is not an error, it copies the fields the mode
 * uses into a CalcMainDto, aggregates the results and exports them to CSV. Each step's level is
 * passed into the next one, so one running level decides the final CheckOutDto.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.calculation.ResultAggregator;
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
import jp.co.altario.var.core.dto.FileExtractionOutDtoBuilder;
import jp.co.altario.var.core.dto.PositionFileReadOutDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.SpfFileReadInDto;
import jp.co.altario.var.core.dto.SpfFileReadInDtoBuilder;
import jp.co.altario.var.core.dto.SpfFileReadOutDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessSystemException;
import jp.co.altario.var.core.exception.ServiceSystemException;
import jp.co.altario.var.core.logic.AddOnChargeProcessor;
import jp.co.altario.var.core.logic.AllModePreparer;
import jp.co.altario.var.core.service.ApfProcessor2;
import jp.co.altario.var.core.service.BpfLoader;
import jp.co.altario.var.core.service.ExtractionCalculator;
import jp.co.altario.var.core.logic.FileLoader;
import jp.co.altario.var.core.logic.PositionFileReader;
import jp.co.altario.var.core.service.PositionValidator;
import jp.co.altario.var.core.service.SamStepExecutor;
import jp.co.altario.var.core.logic.StressAddOnPreparer;
import jp.co.altario.var.core.logic.VarMarginPreparer;
import jp.co.altario.var.core.logic.VarRiskPreparer;
import jp.co.altario.var.core.calc.CalcCsvExporter;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GuiCliCoordinator実装クラス
 */
public class GuiCliCoordinatorImpl implements IGuiCliCoordinator {

    /**
     * Used for the start and end messages I0013 and I0014 around the whole run; each mode branch
     * logs its own start and end through its preparer's logger.
     */
    private static final Logger log = LoggerFactory.getLogger(GuiCliCoordinatorImpl.class);
    /**
     * Lazily set by getInstance; once set, it holds the single coordinator for the rest of the
     * JVM's life.
     */
    private static IGuiCliCoordinator instance = null;

    /**
     * Protected so callers go through getInstance, while subclasses can still be created.
     */
    protected GuiCliCoordinatorImpl() {
    }

    /**
     * Returns the shared coordinator, creating it on the first call and returning that same object
     * afterwards.
     */
    public static IGuiCliCoordinator getInstance() {
        // The null check and the assignment are not synchronized, so the one-instance rule holds
        // only if the first call is not made from several threads at once.
        if (instance == null) {
            instance = new GuiCliCoordinatorImpl();
        }
        return instance;
    }

    /**
     * フレームワーク/ライブラリ配下を呼び出し、各計算モードの実行を行う。
     * @param inputDto
     * @return CheckOutDto
     */
    @Override
    public CheckOutDto execGuiCliCoordinator(InputDto inputDto) {

        // Stays null unless a mode branch assigns it; a null here after the branches is what
        // raises the ES060 ServiceSystemException below.
        FileExtractionOutDto fileExtractionOutDto = null;
        // Created empty and filled in place by loadAll_position; later its account position map
        // goes to aggregation and its calc info goes to CSV export.
        PositionFileReadOutDto positionReadOut = new PositionFileReadOutDto();
        // Top-level message list; mode branches collect into their own modeMessageList, and those
        // messages reach this list only when the extraction CheckOutDto is merged after the
        // branches.
        List<MessageDto> messageList = new ArrayList<>();

        // Start-of-run log message, paired with I0014 just before the return.
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0013));

        // position読み込み
        PositionFileReader.getInstance();
        // Reads the position file for the given base date into positionReadOut; the level it
        // reports starts checkOutLevel at 0, and that value is merged again with the extraction
        // result later.
        PositionFileReader.loadAll_position(
            inputDto.getPositionFile(),
            inputDto.getBaseDate(),
            positionReadOut);
        // メッセージ追加
        int checkOutLevel = positionReadOut.getCheckOutDto()
                .getCurrentStatusAndAddMessage(0, messageList);
        // ファイル抽出パスの設定
        String filePath = inputDto.getInputFilesFolder();

        // position読み込み結果データ設定
        Map positionDtoMap = positionReadOut.getPositionDtoMap();
        // The instrument-code existence maps from the position read are passed unchanged into the
        // extraction input for the file loaders.
        Map existInstrumentCodeMap = positionReadOut.getInstrumentCodeExistMap();
        Map notExistInstrumentCodeMap = positionReadOut.getInstrumentCodeNotExistMap();

        // ファイル抽出入力設定
        FileExtractionInDto inputFileData = new FileExtractionInDto();
        // Every mode branch reads its input files from this folder, through filePath2 or through
        // inputFileData itself.
        inputFileData.setFilePath(filePath);
        // Later branch code reads the position map back from inputFileData (getPositionDtoMap)
        // when building BPF positions, so it must be set before any branch runs.
        inputFileData.setPositionDtoMap(positionDtoMap);
        inputFileData.setInstrumentCodeExistMap(existInstrumentCodeMap);
        inputFileData.setInstrumentCodeNotExistMap(notExistInstrumentCodeMap);

        // Maps the requested output type to a mode; a value that matches none of the five branches
        // below leaves fileExtractionOutDto null and ends in the ES060 exception.
        CalcMode calcMode = CalcMode.getByValue(inputDto.getOutputType());
        // Full mode: loads BPF, VPF and APF, checks positions, and passes hs, as and nov positions
        // plus add-on charge data forward; SPF is not loaded here.
        if (calcMode == CalcMode.ALL) {
        	/* ***************************************************
        	 * [全計算モード]オーケストレーター
        	 * **************************************************/

        	AllModePreparer.getInstance();
        	// Passed to buildPositions and loadApf so those loaders act for the full mode.
        	CalcMode calcModeAll = CalcMode.ALL;

            // 出力ログ用メッセージDTOリスト初期化
            List<MessageDto> modeMessageList = new ArrayList<>();

            // BPFインターフェースDTO(出力)インスタンスを
            // 生成
            BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();

            // VPFインターフェースDTO(出力)インスタンスの生成
            VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();

            // APFインターフェースDTO(出力)インスタンスの生成
            ApfFileReadOutDto apfFileReadOutDto = new ApfFileReadOutDto();

            // HSポジションManager/SサンプルManager（BPFインターフェースで使用）
            CalcPositionDto calcPositionDtoBpf = CalcPositionDto.builder()
                    .hsPositionDtoListMap(new HashMap<>())
                    .asPositionDtoListMap(new HashMap<>())
                    .novPositionDtoListMap(new HashMap<>())
                    .positionDtoListMap(new HashMap<>())
                    .copyPositionDtoMap(new HashMap<>())
                    .build();

            // addOnChargeDtoMap初期化
            Map addOnChargeDtoMap = null;

            // ファイル抽出入力設定
            String filePath2 = inputFileData.getFilePath();

            // ログ出力
            AllModePreparer.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0044));

            // BPF読み込み 出力：BpfDto
            BpfDto bpfDto = FileLoader.loadBpf(
                    filePath2, inputFileData, bpfFileReadOutDto);
            // currentLevel is the raw return flag of this one step and only decides whether the
            // dependent step runs; modeLevel is the running level for the whole mode.
            int currentLevel = bpfFileReadOutDto.checkOutDto.getRetFlag();
            // The mode's chain starts from 0 on its own, apart from the position-file level in
            // checkOutLevel. Each later call receives the current modeLevel and its result
            // replaces it.
            int modeLevel = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, modeMessageList);
            // 処理正常ならば、HSポジションManager、SサンプルManagerデータの設定を行う。
            if (currentLevel == 0) {
                // Runs only on a clean BPF read. Otherwise calcPositionDtoBpf keeps its empty
                // maps, so APF loading and the position check work on empty input. For example, a
                // BPF retFlag of 1 skips buildPositions and loadApf gets an empty
                // positionDtoListMap.
                BpfLoader.getInstance();
                // Replaces the empty placeholder with position maps built from the BPF data, the
                // position map and the instruments granted after the BPF read.
                calcPositionDtoBpf = BpfLoader.buildPositions(bpfDto, inputFileData.getPositionDtoMap(),
                        bpfFileReadOutDto.afterGrantInstrumentMap, calcModeAll);
            }

            // VPFの読み込み
            ExtractionCalculator.getInstance();
            // Reads the VPF through channel 1 into varPfFileReadOutDto; its level only feeds
            // modeLevel and does not gate any later step.
            ExtractionCalculator.extract(
                    1, filePath2, varPfFileReadOutDto);
            modeLevel = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(modeLevel, modeMessageList);
            // APF読み込み 出力：ApfDto

            // ファイル読み込み処理の呼び出し
            ApfDto apfDto = FileLoader.loadApf(
                    calcModeAll, filePath2,
                    calcPositionDtoBpf.positionDtoListMap, apfFileReadOutDto);
            // currentLevel is now the APF flag alone; a BPF failure earlier does not stop the
            // add-on charge step when the APF read itself returned 0.
            currentLevel = apfFileReadOutDto.checkOutDto.getRetFlag();
            modeLevel = apfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(modeLevel, modeMessageList);
            // 処理正常ならば、アドオンチャージデータの整理を行う。
            if (currentLevel == 0) {
                ApfProcessor2.getInstance();
                // Only place in this branch where addOnChargeDtoMap is set; if the APF read fails
                // it stays null and is passed on as null.
                addOnChargeDtoMap = ApfProcessor2.adjustPositions(
                        calcModeAll, null, apfDto, null,
                        calcPositionDtoBpf.positionDtoListMap);
            }

            // ポジション情報チェック 出力：CheckOutDto
            // BPF Copy の全ポジションに対してチェックを実施する
            PositionValidator.getInstance();
            // Validates the copied BPF positions and merges the result into modeLevel, which then
            // decides which result DTO is built.
            modeLevel = PositionValidator.checkPositions(
                    calcPositionDtoBpf.copyPositionDtoMap)
                    .getCurrentStatusAndAddMessage(modeLevel, modeMessageList);

            // 結果DTOのデータ設定
            if (CheckOutDto.isErrorStatus(modeLevel) == true) {
                // 処理が異常終了だった場合は空の結果DTOを生成
                FileExtractionOutDtoBuilder outBuilder = FileExtractionOutDto.builder()
                        .apfDto(null)
                        .bpfDto(null)
                        .varPfDto(null)
                        .hsPositionDtoListMap(null)
                        .asPositionDtoListMap(null)
                        .novPositionDtoListMap(null)
                        .addOnChargePositionDtoListMap(null)
                        .stressAddOnMarginPositionDtoListMap(null)
                        .checkOutDto(new CheckOutDto(modeLevel, modeMessageList));
                // Error result: all data fields are null and the CheckOutDto carries the mode's
                // level and its collected messages for the caller to merge.
                fileExtractionOutDto = outBuilder.build();
            } else {
                // 処理が正常終了だった場合は、生成した計算用DTOを設定してビルドを行う
                FileExtractionOutDtoBuilder outBuilder = FileExtractionOutDto.builder()
                        .apfDto(apfDto)
                        .bpfDto(bpfDto)
                        .varPfDto(varPfFileReadOutDto.varPfDto)
                        .hsPositionDtoListMap(calcPositionDtoBpf.hsPositionDtoListMap)
                        .asPositionDtoListMap(calcPositionDtoBpf.asPositionDtoListMap)
                        .novPositionDtoListMap(calcPositionDtoBpf.novPositionDtoListMap)
                        .addOnChargePositionDtoListMap(addOnChargeDtoMap)
                        .stressAddOnMarginPositionDtoListMap(null)
                        // 正常終了のチェックアウトＤＴＯ
                        .checkOutDto(new CheckOutDto(0, null));
                // Success result carries CheckOutDto(0, null), so any non-error messages in
                // modeMessageList are not carried forward on this path.
                fileExtractionOutDto = outBuilder.build();
            }

            // End-of-mode log, written whether the branch ended in error or not.
            AllModePreparer.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0045));
        	/* ***************************************************
        	 * [市場リスク相当額(ｖａｒ／レバレッジ対応分)モード]オーケストレーター
        	 * **************************************************/
        } else if (calcMode == CalcMode.VARMARGIN) {

        	// Margin mode: loads BPF and VPF only and passes hs and as positions; APF, nov and
        	// add-on data are left null.
        	VarMarginPreparer.getInstance();
        	// Passed to buildPositions so positions are built for this mode.
        	CalcMode calcModeVand = CalcMode.VARMARGIN;

            // 出力ログ用メッセージDTOリスト初期化
            List<MessageDto> modeMessageList = new ArrayList<>();

            // BPFインターフェースDTO(出力)インスタンスを
            // 生成
            BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();

            // VPFインターフェースDTO(出力)インスタンスの生成
            VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();

            // HSポジションManager/SサンプルManager
            CalcPositionDto calcPositionDtoBpf = new CalcPositionDto();

            // ファイル抽出入力設定
            String filePath2 = inputFileData.getFilePath();

            // ログ出力
            VarMarginPreparer.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0058));

            // BPF読み込み 出力：BpfDto
            // - ファイル読み込み処理の呼び出し
            BpfDto bpfDto = FileLoader.loadBpf(filePath2, inputFileData, bpfFileReadOutDto);
            // Raw BPF flag, used only to gate buildPositions; the running level is kept in
            // modeLevel.
            int currentLevel = bpfFileReadOutDto.checkOutDto.getRetFlag();
            // Starts this mode's level chain at 0, in the same way as the full mode.
            int modeLevel = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, modeMessageList);

            // 処理正常ならば、HSポジションManager、SサンプルManagerデータの設定を行う。
            if (currentLevel == 0) {
                // When the BPF read fails, calcPositionDtoBpf keeps the object from new
                // CalcPositionDto() rather than builder-made empty maps, so the position check
                // below receives whatever that object holds.
                BpfLoader.getInstance();
                calcPositionDtoBpf = BpfLoader
                        .buildPositions(bpfDto, inputFileData.getPositionDtoMap(),
                                bpfFileReadOutDto.afterGrantInstrumentMap, calcModeVand);
            }

            // VPFの読み込み
            ExtractionCalculator.getInstance();
            // VPF read through channel 1; its level only joins modeLevel.
            ExtractionCalculator
                    .extract(1, filePath2, varPfFileReadOutDto);
            // VPF level merged into the running mode level.
            modeLevel = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(modeLevel, modeMessageList);

            // ポジション情報チェック 出力：CheckOutDto
            // BPF Copy の全ポジションに対してチェックを実施する
            PositionValidator.getInstance();
            // Position check on the copied BPF positions; its level merged last decides between
            // the error and success DTOs.
            modeLevel = PositionValidator
                    .checkPositions(calcPositionDtoBpf.copyPositionDtoMap)
                    .getCurrentStatusAndAddMessage(modeLevel, modeMessageList);

            // 結果DTOのデータ設定
            if (CheckOutDto.isErrorStatus(modeLevel) == true) {
                // Error result with no data, carrying the mode level and messages.
                FileExtractionOutDtoBuilder outBuilder = //
                        FileExtractionOutDto.builder()
                        .apfDto(null)
                        .bpfDto(null)
                        .varPfDto(null)
                        .hsPositionDtoListMap(null)
                        .asPositionDtoListMap(null)
                        .novPositionDtoListMap(null)
                        .addOnChargePositionDtoListMap(null)
                        .stressAddOnMarginPositionDtoListMap(null)
                        .checkOutDto(new CheckOutDto(modeLevel, modeMessageList));
                // Assigning here makes fileExtractionOutDto non-null, so the ES060 check passes
                // and the error level is merged afterwards.
                fileExtractionOutDto = outBuilder.build();
            } else {
                // Success result for margin mode: bpf, VPF, hs and as positions only; nov
                // positions are deliberately null here, unlike risk mode.
                FileExtractionOutDtoBuilder outBuilder = //
                        FileExtractionOutDto.builder()
                        .apfDto(null)
                        .bpfDto(bpfDto)
                        .varPfDto(varPfFileReadOutDto.varPfDto)
                        .hsPositionDtoListMap(calcPositionDtoBpf.hsPositionDtoListMap)
                        .asPositionDtoListMap(calcPositionDtoBpf.asPositionDtoListMap)
                        .novPositionDtoListMap(null)
                        .addOnChargePositionDtoListMap(null)
                        .stressAddOnMarginPositionDtoListMap(null)
                        .checkOutDto(new CheckOutDto(0, null));
                // Success status is CheckOutDto(0, null), dropping modeMessageList.
                fileExtractionOutDto = outBuilder.build();

            }

            // End-of-mode log for margin mode.
            VarMarginPreparer.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0059));
            /* ***************************************************
             * [追加証拠金リスク相当額モード]オーケストレーター
             * **************************************************/
        } else if (calcMode == CalcMode.ADDONCHARGE) {
        	// Add-on charge mode does not build its own result here; it hands the whole extraction
        	// to AddOnChargeProcessor.
        	AddOnChargeProcessor.getInstance();
            // The processor's result is used as is; a null return leads to the ES060 exception
            // just like an unknown mode.
            fileExtractionOutDto = AddOnChargeProcessor.process(inputFileData);
            // [市場リスク相当額(VaR)モード]オーケストレーター
        } else if (calcMode == CalcMode.VARRISK) {
        	// Risk mode: same steps as margin mode, but it starts from builder-made empty maps and
        	// also passes nov positions forward.
        	VarRiskPreparer.getInstance();
        	// Passed to buildPositions so positions are built for this mode.
        	CalcMode calcModeVari = CalcMode.VARRISK;
            // 出力ログ用メッセージDTOリスト初期化
            List<MessageDto> modeMessageList = new ArrayList<>();

            // BPFインターフェースDTO(出力)インスタンス
            BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();

            // VPFインターフェースDTO(出力)インスタンス
            VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();

            // HSポジションManager/SサンプルManager（BPFインターフェースで使用）
            CalcPositionDto calcPositionDtoBpf = CalcPositionDto.builder()
                    .hsPositionDtoListMap(new HashMap<>())
                    .asPositionDtoListMap(new HashMap<>())
                    .novPositionDtoListMap(new HashMap<>())
                    .positionDtoListMap(new HashMap<>())
                    .copyPositionDtoMap(new HashMap<>()).build();

            // ファイル抽出入力設定
            String filePath2 = inputFileData.getFilePath();

            // ログ出力
            VarRiskPreparer.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0084));

            // BPF読み込み 出力：BpfDto

            BpfDto bpfDto = FileLoader.loadBpf(filePath2, inputFileData, bpfFileReadOutDto);
            // Raw BPF flag used to gate building positions.
            int currentLevel = bpfFileReadOutDto.checkOutDto.getRetFlag();
            // Running level for this mode starts at 0 and takes the BPF status and messages first.
            int modeLevel = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, modeMessageList);

            // 処理正常ならば、HSポジションManager、SサンプルManagerデータの設定を行う。
            if (currentLevel == 0) {
                // Skipped on a BPF failure, leaving the empty maps so the position check below
                // still receives non-null maps.
                BpfLoader.getInstance();
                // Builds hs, as, nov and copy position maps for this mode.
                calcPositionDtoBpf = BpfLoader.buildPositions(bpfDto,
                        inputFileData.getPositionDtoMap(), bpfFileReadOutDto.afterGrantInstrumentMap,
                        calcModeVari);

            }

            // VPFの読み込み
            ExtractionCalculator.getInstance();
            // VPF read through channel 1 into varPfFileReadOutDto.
            ExtractionCalculator.extract(
                    1, filePath2, varPfFileReadOutDto);
            // VPF level merged into the mode level; it does not gate anything.
            modeLevel = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(modeLevel, modeMessageList);


            // ポジション情報チェック 出力：CheckOutDto
            // BPF Copy の全ポジションに対してチェックを実施する
            PositionValidator.getInstance();
            // Final check of the copied positions; its merged level picks the result DTO.
            modeLevel = PositionValidator
                    .checkPositions(calcPositionDtoBpf.copyPositionDtoMap)
                    .getCurrentStatusAndAddMessage(modeLevel, modeMessageList);

            // 結果DTOのデータ設定
           if (CheckOutDto.isErrorStatus(modeLevel) == true) {
                // Error result with all data null plus the mode level and messages.
                FileExtractionOutDtoBuilder outBuilder = //
                        FileExtractionOutDto.builder()
                        .apfDto(null)
                        .bpfDto(null)
                        .varPfDto(null)
                        .hsPositionDtoListMap(null)
                        .asPositionDtoListMap(null)
                        .novPositionDtoListMap(null)
                        .addOnChargePositionDtoListMap(null)
                        .stressAddOnMarginPositionDtoListMap(null)
                        .checkOutDto(new CheckOutDto(modeLevel, modeMessageList));
                // Non-null error result; the level is merged into checkOutLevel after the
                // branches.
                fileExtractionOutDto = outBuilder.build();
            } else {
                // Success result: like margin mode but including novPositionDtoListMap; APF,
                // add-on and stress fields stay null.
                FileExtractionOutDtoBuilder outBuilder = //
                        FileExtractionOutDto.builder()
                        .apfDto(null)
                        .bpfDto(bpfDto)
                        .varPfDto(varPfFileReadOutDto.varPfDto)
                        .hsPositionDtoListMap(calcPositionDtoBpf.hsPositionDtoListMap)
                        .asPositionDtoListMap(calcPositionDtoBpf.asPositionDtoListMap)
                        .novPositionDtoListMap(calcPositionDtoBpf.novPositionDtoListMap)
                        .addOnChargePositionDtoListMap(null)
                        .stressAddOnMarginPositionDtoListMap(null)
                        .checkOutDto(new CheckOutDto(0, null));
                // Success status carries no messages.
                fileExtractionOutDto = outBuilder.build();

            }
            // End-of-mode log for risk mode.
            VarRiskPreparer.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0085));

        } else if (calcMode == CalcMode.STRESSADDONMARGIN) {
        	/* *****************************************
        	 * [ストレス追加証拠金リスク相当額モード]オーケストレーター
        	 * ******************************************/

        	StressAddOnPreparer.getInstance();
        	// Stress add-on mode: the full mode's BPF, VPF and APF steps plus an SPF read,
        	// reappearance-curve derivation and a logical-instrument check.
        	CalcMode calcModeSam = CalcMode.STRESSADDONMARGIN;

            // 出力ログ用メッセージDTOリスト初期化
            List<MessageDto> modeMessageList = new ArrayList<>();

            // BPFインターフェースDTO(出力)インスタンスを
            // 生成
            BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();

            // VPFインターフェースDTO(出力)インスタンスの生成
            VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();

            // APFインターフェースDTO(出力)インスタンスの生成
            ApfFileReadOutDto apfFileReadOutDto = new ApfFileReadOutDto();

            // SPFインターフェースDTO(出力)インスタンスの生成
            SpfFileReadOutDto spfFileReadOutDto = new SpfFileReadOutDto();

            // HSポジションManager/SサンプルManager（BPFインターフェースで使用）
            CalcPositionDto calcPositionDtoBpf = CalcPositionDto.builder()
                    .hsPositionDtoListMap(new HashMap<>())
                    .asPositionDtoListMap(new HashMap<>())
                    .novPositionDtoListMap(new HashMap<>())
                    .positionDtoListMap(new HashMap<>())
                    .copyPositionDtoMap(new HashMap<>())
                    .build();

            // addOnChargeDtoMap初期化
            Map addOnChargeDtoMap = null;
            // Empty map handed to deriveReappearanceCurves and then published as
            // stressAddOnMarginPositionDtoListMap on success; it stays empty if the SPF step
            // fails.
            Map reappearCurveForTFMap = new HashMap<>();

            // ファイル抽出入力設定
            String filePath2 = inputFileData.getFilePath();

            // ログ出力
            StressAddOnPreparer.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0088));

            // BPF読み込み 出力：BpfDto
            BpfDto bpfDto = FileLoader.loadBpf(filePath2, inputFileData, bpfFileReadOutDto);
            // Raw BPF flag used to gate building positions.
            int currentLevel = bpfFileReadOutDto.checkOutDto.getRetFlag();
            // Mode level chain starts at 0 with the BPF status.
            int modeLevel = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, modeMessageList);


            // 処理正常ならば、HSポジションManager、SサンプルManagerデータの設定を行う。
            if (currentLevel == 0) {
                // On a BPF failure the empty builder maps remain, so APF, SPF and the curve
                // derivation work on empty position lists.
                BpfLoader.getInstance();
                // Positions built for stress add-on mode from the BPF data and the granted
                // instruments.
                calcPositionDtoBpf = BpfLoader
                        .buildPositions(bpfDto, inputFileData.getPositionDtoMap(),bpfFileReadOutDto.afterGrantInstrumentMap, calcModeSam);
            }

            // VPFの読み込み
            ExtractionCalculator.getInstance();
            // VPF read through channel 1; its level only joins modeLevel.
            ExtractionCalculator
                    .extract(1, filePath2, varPfFileReadOutDto);
            // VPF level and messages merged into the mode chain.
            modeLevel = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(modeLevel, modeMessageList);

            // APF読み込み 出力：ApfDto
            // - ファイル読み込み処理の呼び出し
            ApfDto apfDto = FileLoader.loadApf(calcModeSam, filePath2,
                    calcPositionDtoBpf.positionDtoListMap, apfFileReadOutDto);
            // currentLevel now holds only the APF flag and gates the add-on charge adjustment.
            currentLevel = apfFileReadOutDto.checkOutDto.getRetFlag();
            // APF level merged into the running mode level.
            modeLevel = apfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(modeLevel, modeMessageList);

            // 処理正常ならば、アドオンチャージデータの整理を行う。
            if (currentLevel == 0) {
                ApfProcessor2.getInstance();
                // Same add-on adjustment as the full mode, but for the stress mode; it stays null
                // if the APF read failed.
                addOnChargeDtoMap = ApfProcessor2.adjustPositions(
                        calcModeSam, null, apfDto, null,
                        calcPositionDtoBpf.positionDtoListMap);
            }

            // SPF読み込み 出力：SpfDto
            // SpfDtoBuilderの生成
            SpfFileReadInDtoBuilder SpfFileReadInDtoBuilder =
                    SpfFileReadInDto.builder()
                    .channel(1)
                    .calcMode(calcModeSam)
                    .filePath(filePath2)
                    .positionDtoListMap(calcPositionDtoBpf.positionDtoListMap);
            // SPF read input: channel 1, this mode, the input folder and the BPF-built position
            // lists.
            SpfFileReadInDto spfFileReadInDto = SpfFileReadInDtoBuilder.build();
            // ファイル読み込み処理の呼び出し

            SamStepExecutor.getInstance();
            // Fills spfFileReadOutDto in place; its spfDto and checkOutDto are read right after.
            SamStepExecutor.execute(spfFileReadInDto, spfFileReadOutDto);
            // ファイル読み込み処理結果呼び出し
            SpfDto spfDto = spfFileReadOutDto.spfDto;

            // 読み込み結果チェック
            currentLevel = spfFileReadOutDto.checkOutDto.getRetFlag();
            // currentLevel is reset to the SPF flag alone, so only a clean SPF read lets the curve
            // derivation and logical-instrument check run.
            modeLevel = spfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(modeLevel, modeMessageList);

            // 処理正常ならば、ストレス追加証拠金対象の再現カーブ算出と論理商品チェックを行う。
            if (currentLevel == 0) {
                // ストレス追加証拠金対象の再現カーブの導出 出力：CheckOutDto
                SamStepExecutor.getInstance();
                // The derivation's status and the validation's status are chained into modeLevel
                // one after the other, so a failure in either one shows up in the level used for
                // the result.
                modeLevel = SamStepExecutor.deriveReappearanceCurves(spfDto, calcPositionDtoBpf.positionDtoListMap,
                        reappearCurveForTFMap).getCurrentStatusAndAddMessage(modeLevel, modeMessageList);

                // ストレス追加証拠金対象の論理商品チェック 出力：CheckOutDto
                modeLevel = SamStepExecutor.getInstance().validate(spfDto.getSpfSamUnitplsMap(),
                        calcPositionDtoBpf.positionDtoListMap, bpfDto.getBpfInstrumentDtoMap())
                        .getCurrentStatusAndAddMessage(modeLevel, modeMessageList);
            }

            // ポジション情報チェック 出力：CheckOutDto
            // BPF Copy の全ポジションに対してチェックを実施する
            PositionValidator.getInstance();
            // Position check runs whether or not the SPF steps ran, and its merged level picks the
            // result DTO.
            modeLevel = PositionValidator
                    .checkPositions(calcPositionDtoBpf.copyPositionDtoMap)
                    .getCurrentStatusAndAddMessage(modeLevel, modeMessageList);

            // 結果DTOのデータ設定
            if (CheckOutDto.isErrorStatus(modeLevel) == true) {
                    // Error result: every data field including spfDto is null; the mode level and
                    // messages are kept.
                    FileExtractionOutDtoBuilder outBuilder = //
                            FileExtractionOutDto.builder()
                            .apfDto(null)
                            .bpfDto(null)
                            .varPfDto(null)
                            .spfDto(null)
                            .hsPositionDtoListMap(null)
                            .asPositionDtoListMap(null)
                            .novPositionDtoListMap(null)
                            .addOnChargePositionDtoListMap(null)
                            .stressAddOnMarginPositionDtoListMap(null)
                            .checkOutDto(new CheckOutDto(modeLevel, modeMessageList));
                    // Error DTO assigned so the ES060 null check passes and the level is merged
                    // below.
                    fileExtractionOutDto = outBuilder.build();
            } else {
                // 処理が正常終了だった場合は、生成した計算用DTOを設定してビルドを行う
                FileExtractionOutDtoBuilder outBuilder = //
                        FileExtractionOutDto.builder()//
                        .apfDto(apfDto)//
                        .bpfDto(bpfDto)//
                        .varPfDto(varPfFileReadOutDto.varPfDto)//
                        .spfDto(spfDto)//
                        .hsPositionDtoListMap(calcPositionDtoBpf.hsPositionDtoListMap)//
                        .asPositionDtoListMap(calcPositionDtoBpf.asPositionDtoListMap)//
                        .novPositionDtoListMap(calcPositionDtoBpf.novPositionDtoListMap)//
                        .addOnChargePositionDtoListMap(addOnChargeDtoMap)//
                        .stressAddOnMarginPositionDtoListMap(reappearCurveForTFMap)//
                        .checkOutDto(new CheckOutDto(0, null));
                        // Success result adds spfDto and the reappearance-curve map on top of the
                        // full mode's fields.
                        fileExtractionOutDto = outBuilder.build();
            }

            // End-of-mode log for stress add-on mode.
            StressAddOnPreparer.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0089));

        }

        // 抽出処理のエラーチェック
        if (fileExtractionOutDto == null) {
            // データ抽出エラーメッセージ追加
            MessageDto messageDto = new MessageDto(MessageCode.ENUM_ERROR_ES060);
            // Inserted at index 0 so ES060 comes before any position-read messages already in
            // messageList, and the whole list travels in the exception.
            messageList.add(0, messageDto);
            // プロダクション例外を創出
            throw new ServiceSystemException(messageList);
        }
        // 抽出処理のエラーチェック
        if (CheckOutDto.isErrorStatus(checkOutLevel = fileExtractionOutDto.checkOutDto
                .getCurrentStatusAndAddMessage(checkOutLevel, messageList)) == false) {

            // Reached only if the extraction level, merged into checkOutLevel inside the
            // condition, is not an error; that assignment also keeps the merged level for the
            // final result.
            CalcMainDto calcMainDto = new CalcMainDto();
            // The mode's use flags decide which extracted fields reach the calculation; the fields
            // a mode does not use are set to null explicitly.
            if (calcMode.useApf() == true) {
                // APFデータ設定
                calcMainDto.setApfDto(fileExtractionOutDto.apfDto);
                // アドオンチャージポジションDTOリストマップ設定
                calcMainDto.setAddOnChargePositionDtoListMap(fileExtractionOutDto.addOnChargePositionDtoListMap);
            } else {
                // Modes that do not use APF get neither the APF data nor the add-on charge
                // positions.
                calcMainDto.setApfDto(null);
                calcMainDto.setAddOnChargePositionDtoListMap(null);
            }
            // BPF data and the hs and as position lists are passed together for modes that use
            // BPF.
            if (calcMode.useBpf() == true) {
                // BPFデータ設定
                calcMainDto.setBpfDto(fileExtractionOutDto.bpfDto);
                // HSポジションDTOリストマップ設定
                calcMainDto.setHsPositionDtoListMap(fileExtractionOutDto.hsPositionDtoListMap);
                // ASポジションDTOリストマップ設定
                calcMainDto.setAsPositionDtoListMap(fileExtractionOutDto.asPositionDtoListMap);
            } else {
                // BPF-related inputs cleared together for modes that do not use BPF.
                calcMainDto.setBpfDto(null);
                calcMainDto.setHsPositionDtoListMap(null);
                calcMainDto.setAsPositionDtoListMap(null);
            }

            // VPF data is copied only when the mode reports that it uses VPF.
            if (calcMode.useVpf() == true) {
                // VPFデータ設定
                calcMainDto.setVarPfDto(fileExtractionOutDto.varPfDto);
            } else {
                // Else branch for modes that do not use VPF; it writes null to the BPF field.
                calcMainDto.setBpfDto(null);
            }

            // nov positions are passed only when the mode uses them.
            if (calcMode.useNovPosition() == true) {
                // NOVポジションDTOリストマップ設定
                calcMainDto.setNovPositionDtoListMap(fileExtractionOutDto.novPositionDtoListMap);
            }
            else{
                // nov position list cleared for modes that do not use it.
                calcMainDto.setNovPositionDtoListMap(null);
            }

            // SPF data and the reappearance-curve map are passed together for modes that use SPF.
            if (calcMode.useSpf() == true) {
                // SPFデータ設定
                calcMainDto.setSpfDto(fileExtractionOutDto.spfDto);
                // ストレス追加証拠金対象再現ポジションDTOリストマップ設定
                calcMainDto.setStressAddOnMarginPositionDtoListMap(fileExtractionOutDto.stressAddOnMarginPositionDtoListMap);
            } else {
                // SPF-related inputs cleared together for other modes.
                calcMainDto.setSpfDto(null);
                calcMainDto.setStressAddOnMarginPositionDtoListMap(null);
            }

            // Second reference to the same CalcMainDto; no copy is made.
            CalcMainDto calcMainDto2 = calcMainDto;
            ResultAggregator.getInstance();
            // Calculates results for the mode from the prepared inputs and the account positions
            // read from the position file at the start.
            CalculationRetDto calculationRetDto = ResultAggregator.aggregate(calcMode, calcMainDto2, positionReadOut.getAccountPositionDtoMap());

            // CSV出力
            try {
                CalcCsvExporter.getInstance();
                // Writes the results to the requested output folder and file name, together with
                // the calc info from the position read.
                CalcCsvExporter.exportCsv(
                		calcMode,
                        inputDto.getOutputFolder(),inputDto.getOutputFileName(),
                       positionReadOut.getCalcInfoDto(),calculationRetDto);
            } catch (BusinessSystemException ex) {
                // CheckOutDto結果をエラー(例外)に設定
                checkOutLevel = 2;
                // CSV出力失敗メッセージ追加
                MessageDto messageDto = new MessageDto(MessageCode.ENUM_ERROR_E0502);
                // A CSV failure does not propagate; it sets checkOutLevel to 2 and appends E0502
                // at the end of messageList, and both then feed the final status decision.
                messageList.add(messageDto);
            }
        }

        // Built in one of two ways below, depending on the final merged level.
        CheckOutDto checkOutDtoRet = null;
        // 処理後のCheckOutDto情報を生成
        if (CheckOutDto.isErrorStatus(checkOutLevel) == true) {
            // Error status returns the level together with every message gathered during the run.
            checkOutDtoRet = new CheckOutDto(checkOutLevel, messageList);
        } else {
            // Non-error status returns a fresh (0, null), so any non-error messages left in
            // messageList are not returned.
            checkOutDtoRet = new CheckOutDto(0, null);
        }
        // End-of-run log; not reached when the ES060 exception is thrown.
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0014));
        // Returned status reflects the position read, the extraction and the CSV export; failures
        // before extraction finishes come back as an error level, not as an exception.
        return checkOutDtoRet;
    }

}
