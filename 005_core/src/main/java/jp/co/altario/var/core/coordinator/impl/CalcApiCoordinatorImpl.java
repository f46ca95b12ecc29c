/*
 * Runs one calculation request end to end. The mode is picked from the request URL, the submitted
 * positions are validated by PositionValidator, and one calculation service is chosen by mode.
 * When no error status has been raised, the service's output goes to ResultAggregator. Status
 * flows through a single int retFlag and a message list: validation adds to both first, missing
 * buffered input forces retFlag to 1, and a service error only raises it if it is not already 1.
 * The output always carries the final status, every message and the possibly empty calculation
 * result.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.calculation.ResultAggregator;
import jp.co.altario.var.core.coordinator.ICalcApiCoordinator;
import jp.co.altario.var.core.coordinator.dto.CalcApiInDto;
import jp.co.altario.var.core.coordinator.dto.CalcApiOutDto;
import jp.co.altario.var.core.coordinator.dto.CalcMainDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.coordinator.dto.PositionJsonDto;
import jp.co.altario.var.core.dto.ApiExtractionInDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.dto.PositionFileReadOutDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.service.AddOnChargeCalculator;
import jp.co.altario.var.core.service.FullCalculator;
import jp.co.altario.var.core.service.StressAddOnMarginService;
import jp.co.altario.var.core.service.VarMarginService;
import jp.co.altario.var.core.service.VarRiskService;
import jp.co.altario.var.core.logic.PositionValidator;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ファイル名: CalcApiCoordinatorImpl.java <br>
 * 参照：CalcApiCoordinatorImpl <br>
 * 説明：<br>
 * 　ICalcApiCoordinatorの実装クラス。
 *
 *
 */
public class CalcApiCoordinatorImpl implements ICalcApiCoordinator {

    /**
     * ロガー。
     */
    private static final Logger log = LoggerFactory.getLogger(CalcApiCoordinatorImpl.class);

    /**
     * Set lazily by getInstance and shared by all callers; the class keeps request data only in
     * locals of execCalcApiCoordinator, not in fields.
     */
    private static ICalcApiCoordinator instance = null;

    protected CalcApiCoordinatorImpl() {
        // 特に処理なし
    }

    /**
     * ICalcApiCoordinatorを取得する。
     * 
     * @return ICalcApiCoordinator
     */
    public static ICalcApiCoordinator getInstance() {
        // The first call creates the coordinator; later calls return the same object.
        if (instance == null) {
            instance = new CalcApiCoordinatorImpl();
        }
        return instance;
    }

    /**
     * 計算API処理を実行する。
     * 
     * @param input 計算API I/Fのパラメータ
     * @return CalcApiOutDto 計算API出力
     */
    @Override
    public CalcApiOutDto execCalcApiCoordinator(CalcApiInDto input) {
        // 返却値
        CalcApiOutDto output;

        // 処理結果
        int retFlag = 0;

        // 計算処理以外のメッセージ（ポジションファイル異常などの非計算エラーメッセージ）
        List<MessageDto> messageList = new ArrayList<>();

        // 履歴VaR、ＡＳ（簡易）、新規建玉 計算結果返却値
        FileExtractionOutDto resultOutput = new FileExtractionOutDto();

        // 計算処理結果保持Map
        CalculationRetDto calculationRetDto = new CalculationRetDto();

        // 計算モードを取得する。
        CalcMode calcMode = CalcMode.getByApiUrl(input.getUrlParam());
        // 情報メッセージを編集しログ出力する。
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0011));




        // ポジションファイル読込処理
        // ユーザー定義ポジション及びポジションファイル、マネー率ポジションファイルの読み込み処理を行う。
        // ポジションファイルを読み込みStringに変換しPositionDto構造内にセットする。

        // ポジションファイル読込パラメータクラスに必要項目を設定する。
        PositionJsonDto positionJsonDto = PositionJsonDto.builder().baseDate(input.getBaseDate())
                .calcInfoDto(input.getPositionData().getCalcInfo())
                .positionDtoList(input.getPositionData().getPosition()).build();

        // 取引区分範囲内全ポジションのポジション情報読込処理
        PositionFileReadOutDto positionFileReadOutDto = PositionValidator.getInstance().validatePositions(positionJsonDto, input.isErrorSkip());

        // エラーメッセージをまとめる
        CheckOutDto checkOutDto = positionFileReadOutDto.getCheckOutDto();

        // ステータスを上げる
        retFlag = checkOutDto.getCurrentStatusAndAddMessage(retFlag, messageList);

        // One branch runs per mode. Each branch first checks that the buffered inputs that mode
        // needs are non-null, then builds the same ApiExtractionInDto from the validator output
        // and the errorSkip flag, and calls its own service. apiExtractionInDtoCal is declared in
        // the ALL case and reused by later cases, because the whole switch body is one scope.
        switch (calcMode) {
            case ALL:
                // ALL needs APF, BPF and VARPF together; if any one is null, no service runs and
                // resultOutput stays the FileExtractionOutDto constructed at the start.
                if (null == MemoryBuffer.getApf() || null == MemoryBuffer.getBpf()
                        || null == MemoryBuffer.getVarpf()) {
                    // 必要なインプットデータ(json)が取得できなかった場合
                    retFlag = addMissingDataError(calcMode, messageList);
                    // retFlag now holds the 1 returned by addMissingDataError, replacing any
                    // status from validation; the code treats 1 as the error status, so the
                    // calculation is skipped.
                    break;
                }
                // Full計算処理に渡すDTOをビルドする。
                ApiExtractionInDto apiExtractionInDtoCal = ApiExtractionInDto.builder()
                        .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                        .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                        .instrumentCodeNotExistMap(
                                positionFileReadOutDto.getInstrumentCodeNotExistMap())
                        .errorSkip(input.isErrorSkip()).build();
                // Full計算処理実施
                resultOutput = FullCalculator.getInstance().calculateAll(apiExtractionInDtoCal);
                // エラーになった場合対応
                if (0 != resultOutput.checkOutDto.getRetFlag()) {
                    // 既にエラー（1）の場合はそのまま、それ以外は計算結果のステータスを取得する。
                    retFlag = (1 == retFlag)
                            ? retFlag
                            : resultOutput.checkOutDto.getRetFlag();
                    // ステータスエラーリストを更新する。
                    messageList.addAll(resultOutput.checkOutDto.getMessageList());
                }
                // Just above this break, a nonzero service flag is merged so that a 1 already set
                // wins. retFlag 0 with a service flag of 2 gives 2, while retFlag 1 with a service
                // flag of 2 stays 1. The service messages are appended after the validation
                // messages in either case.
                break;

            case VARMARGIN:
                // VARMARGIN needs only BPF and VARPF; a null APF does not block it.
                if (null == MemoryBuffer.getBpf() || null == MemoryBuffer.getVarpf()) {
                    // 必要なインプットデータ(json)が取得できなかった場合
                    retFlag = addMissingDataError(calcMode, messageList);
                    break;
                }
                // ＶａＲマージン計算処理に渡すDTOをビルドする。
                apiExtractionInDtoCal = ApiExtractionInDto.builder()
                        .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                        .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                        .instrumentCodeNotExistMap(
                                positionFileReadOutDto.getInstrumentCodeNotExistMap())
                        .errorSkip(input.isErrorSkip()).build();
                // ＶａＲマージン計算処理実施

                resultOutput = VarMarginService.getInstance()
                        .calculateVarMargin(apiExtractionInDtoCal);
                // エラーになった場合対応
                if (0 != resultOutput.checkOutDto.getRetFlag()) {
                    // 既にエラー（1）の場合はそのまま、それ以外は計算結果のステータスを取得する。
                    retFlag = (1 == retFlag)
                            ? retFlag
                            : resultOutput.checkOutDto.getRetFlag();
                    // ステータスエラーリストを更新する。
                    messageList.addAll(resultOutput.checkOutDto.getMessageList());
                }
                break;

            case ADDONCHARGE:
                // ADDONCHARGE needs only APF, so BPF and VARPF may be null here.
                if (null == MemoryBuffer.getApf()) {
                    // 必要なインプットデータ(json)が取得できなかった場合
                    retFlag = addMissingDataError(calcMode, messageList);
                    break;
                }
                // アドオン証拠金計算処理に渡すDTOをビルドする。
                apiExtractionInDtoCal = ApiExtractionInDto.builder()
                        .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                        .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                        .instrumentCodeNotExistMap(
                                positionFileReadOutDto.getInstrumentCodeNotExistMap())
                        .errorSkip(input.isErrorSkip()).build();
                // アドオン証拠金計算処理実施
                resultOutput = AddOnChargeCalculator.getInstance()
                        .calculate(apiExtractionInDtoCal);
                // エラーになった場合対応
                if (0 != resultOutput.checkOutDto.getRetFlag()) {
                    // 既にエラー（1）の場合はそのまま、それ以外は計算結果のステータスを取得する。
                    retFlag = (1 == retFlag)
                            ? retFlag
                            : resultOutput.checkOutDto.getRetFlag();
                    // ステータスエラーリストを更新する。
                    messageList.addAll(resultOutput.checkOutDto.getMessageList());
                }
                break;

            case VARRISK:
                // VARRISK checks the same two buffers as VARMARGIN but calls VarRiskService
                // instead.
                if (null == MemoryBuffer.getBpf() || null == MemoryBuffer.getVarpf()) {
                    // 必要なインプットデータ(json)が取得できなかった場合
                    retFlag = addMissingDataError(calcMode, messageList);
                    break;
                }
                // ＶａＲリスク計算処理に渡すDTOをビルドする。
                apiExtractionInDtoCal = ApiExtractionInDto.builder()
                        .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                        .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                        .instrumentCodeNotExistMap(
                                positionFileReadOutDto.getInstrumentCodeNotExistMap())
                        .errorSkip(input.isErrorSkip()).build();
                // ＶａＲリスク計算処理実施

                resultOutput = VarRiskService.getInstance().calculateVarRisk(apiExtractionInDtoCal);
                // エラーになった場合対応
                if (0 != resultOutput.checkOutDto.getRetFlag()) {
                    // 既にエラー（1）の場合はそのまま、それ以外は計算結果のステータスを取得する。
                    retFlag = (1 == retFlag)
                            ? retFlag
                            : resultOutput.checkOutDto.getRetFlag();
                    // ステータスエラーリストを更新する。
                    messageList.addAll(resultOutput.checkOutDto.getMessageList());
                }
                break;
            case STRESSADDONMARGIN:

                // STRESSADDONMARGIN is the only mode that also requires SPF, so it checks all four
                // buffers.
                if (null == MemoryBuffer.getApf() || null == MemoryBuffer.getBpf()
                        || null == MemoryBuffer.getVarpf() || null == MemoryBuffer.getSpf()) {
                    // 必要なインプットデータ(json)が取得できなかった場合
                    retFlag = addMissingDataError(calcMode, messageList);
                    break;
                }
                // ストレスアドオン証拠金計算処理に渡すDTOをビルドする。
                apiExtractionInDtoCal = ApiExtractionInDto.builder()
                        .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                        .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                        .instrumentCodeNotExistMap(
                                positionFileReadOutDto.getInstrumentCodeNotExistMap())
                        .errorSkip(input.isErrorSkip()).build();
                // ストレスアドオン証拠金計算処理実施
                resultOutput = StressAddOnMarginService.getInstance()
                        .calculateStressAddOnMargin(apiExtractionInDtoCal);
                // エラーになった場合対応
                if (0 != resultOutput.checkOutDto.getRetFlag()) {
                    // 既にエラー（1）の場合はそのまま、それ以外は計算結果のステータスを取得する。
                    retFlag = (1 == retFlag)
                            ? retFlag
                            : resultOutput.checkOutDto.getRetFlag();
                    // ステータスエラーリストを更新する。
                    messageList.addAll(resultOutput.checkOutDto.getMessageList());
                }
                break;

            // Any other mode runs no service and adds no message. retFlag keeps the validation
            // status, and if that is not an error, aggregation runs on the FileExtractionOutDto
            // constructed at the start.
            default:
                // 処理なし
                break;
        }

        // エラーがない場合は、計算処理結果の編集を行う。
        if (false == CheckOutDto.isErrorStatus(retFlag)) {
            // 計算コンポーネントを起動し、結果の編集を行う。

            // メインクラスのインプットデータセット
            CalcMainDto calcMainDto = CalcMainDto.builder().apfDto(resultOutput.apfDto)
                    .bpfDto(resultOutput.bpfDto)
                    .varPfDto(resultOutput.varPfDto)
                    .spfDto(resultOutput.spfDto)
                    .hsPositionDtoListMap(resultOutput.hsPositionDtoListMap)
                    .asPositionDtoListMap(resultOutput.asPositionDtoListMap)
                    .novPositionDtoListMap(resultOutput.novPositionDtoListMap)
                    .addOnChargePositionDtoListMap(
                            resultOutput.addOnChargePositionDtoListMap)
                    .stressAddOnMarginPositionDtoListMap(
                            resultOutput.stressAddOnMarginPositionDtoListMap).build();

            // 計算結果を「計算処理結果のレイアウト名」形式（≓計算コンポーネント構造体）で返却
            ResultAggregator aggregator = ResultAggregator.getInstance();
            // Aggregation receives the mode, the service output gathered into calcMainDto and the
            // per-account position map from validation. When the status check above finds an
            // error, calculationRetDto stays the new CalculationRetDto created at the start.
            calculationRetDto = aggregator.aggregate(calcMode, calcMainDto,
                    positionFileReadOutDto.getAccountPositionDtoMap());

        }
        // 情報メッセージを編集しログ出力する。
        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0012));
        // 　出力パラメータを編集する。
        // [OUT]出力データ
        output = CalcApiOutDto.builder().checkOutDto(new CheckOutDto(retFlag, messageList))
                .calculationRetDto(calculationRetDto).build();


        // The output always wraps a new CheckOutDto built from the final retFlag and the combined
        // message list, even when calculation was skipped.
        return output;
    }
   // 何かインプットデータ(json)に不足があった場合、エラーを蓄積する。
   private static int addMissingDataError(CalcMode calcMode, List<MessageDto> messageList) {
       // Names each buffer that the mode uses and that is null, joins the names with ", " and adds
       // one E0010 message carrying them. For a mode whose useBpf and useSpf are true, with BPF
       // and SPF null and APF present, the text is "BPF, SPF".
       List<String> missingData = new ArrayList<>();

       // Each check pairs the mode's use flag with the buffer's null test, so a null buffer the
       // mode does not use is not reported.
       if (calcMode.useApf() && null == MemoryBuffer.getApf()) {
           missingData.add("APF");
       }

       if (calcMode.useBpf() && null == MemoryBuffer.getBpf()) {
           missingData.add("BPF");
       }

       if (calcMode.useVpf() && null == MemoryBuffer.getVarpf()) {
           missingData.add("VARPF");
       }

       if (calcMode.useSpf() && null == MemoryBuffer.getSpf()) {
           missingData.add("SPF");
       }

       // Names appear in the fixed check order APF, BPF, VARPF, SPF, whatever order the buffers
       // were found missing.
       String fileNames = String.join(", ", missingData);
       MessageCode messageCode = MessageCode.ENUM_ERROR_E0010;
       messageList.add(new MessageDto(messageCode, fileNames));

       // Always returns 1, and the caller assigns this directly to retFlag, replacing any earlier
       // status.
       return 1;
   }

}
