/*
 * Runs one calculation API request. It validates the posted positions, then checks that the
 * parameter files the requested API needs are already held in MemoryBuffer. It then extracts the
 * calculation inputs with the checkout that matches the URL parameter, and calculates only when
 * the combined status allows it. The status starts from position validation and is then replaced
 * by a missing-buffer report or by a non-zero checkout status, except that a status of 1 already
 * set is kept. Messages from every stage go into one list, which is returned with the status and
 * the calculation result.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.calculation.CalculationCoordinator;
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
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.logic.AllCheckOut;
import jp.co.altario.var.core.logic.PositionValidator;
import jp.co.altario.var.core.logic.ApfCheckOut;
import jp.co.altario.var.core.logic.BpfCheckOut;
import jp.co.altario.var.core.logic.BpfNovCheckOut;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CalcApiCoordinatorクラス
 *
 */
public class CalcApiCoordinatorImpl implements ICalcApiCoordinator {

    /**
     * ロガーインスタンス。
     */
    private static final Logger logger = LoggerFactory.getLogger(CalcApiCoordinatorImpl.class);

    /**
     * インスタンス。
     */
    private static ICalcApiCoordinator instance = null;
    /**
     * コンストラクタ
     */
    protected CalcApiCoordinatorImpl() {}

    /**
     * インスタンスを取得します。
     *
     * @return インスタンス
     */
    public static ICalcApiCoordinator getInstance() {
        // Creates the instance on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new CalcApiCoordinatorImpl();
        }

        return instance;
    }

    /**
     * Returns a result whose check part carries the final retFlag and all collected messages (a
     * list that is never null but may be empty). Its calculation part stays an empty
     * CalculationRetDto unless the calculation ran. Calculation runs only for retFlag 0 or 3. For
     * example, validation returning 3 and a checkout returning 0 still calculates, while a 1 from
     * validation, from a missing buffer or from a checkout stops it.
     */
    @Override
    public CalcApiOutDto execCalcApiCoordinator(final CalcApiInDto input) {
        PositionJsonDto positionFileReadIn = new PositionJsonDto();
        PositionFileReadOutDto positionFileReadOut;
        ApiExtractionInDto apiExtractionIn = new ApiExtractionInDto();
        FileExtractionOutDto apiExtractionOut = new FileExtractionOutDto();
        CalcMainDto calcMainDto = new CalcMainDto();
        int calcMode = 0;
        CalculationRetDto calculationRetDto = new CalculationRetDto();
        int retFlag = 0;
        List<MessageDto> messages = new ArrayList<>();
        CheckOutDto checkOutDto;
        CalcApiOutDto calcApiOutDto = new CalcApiOutDto();
        // The check part is created up front so the lines at the end can fill it through its
        // getter.
        calcApiOutDto.setCheckOutDto(new CheckOutDto());

        final String urlParam = input.getUrlParam();

        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0011));

        // Validation sees only the request's base date, its calculation info and its position
        // list.
        positionFileReadIn.setBaseDate(input.getBaseDate());
        positionFileReadIn.setCalcInfoDto(input.getPositionData().getCalcInfo());
        positionFileReadIn.setPositionDtoList(input.getPositionData().getPosition());

        // The returned instance is not used; validation is a static call whose output also
        // supplies the position maps for the checkouts and the account map for the calculation.
        PositionValidator.getInstance();
        positionFileReadOut = PositionValidator.validatePositions(positionFileReadIn, input.isErrorSkip());
        // A non-zero validation status becomes the starting status and its messages are kept; a
        // zero status adds nothing.
        if (0 != positionFileReadOut.checkOutDto.getRetFlag()) {
            retFlag = positionFileReadOut.checkOutDto.getRetFlag();
            messages.addAll(positionFileReadOut.checkOutDto.getMessageList());
        }

        // Each case first guards on the buffers its checkout needs, then copies the validated maps
        // into the extraction input and records the calculation mode: all 0, varmargin 1,
        // addOnCharge 2, varRisk 3. Any other parameter matches no case and leaves the extraction
        // output as the freshly built object and the mode at 0.
        switch (urlParam) {
            case "all":
                // メモリ上に必要なファイルがすべて読み込まれているか
                //　APF,BPF,VARPF
                if (null == MemoryBuffer.getApf() || null == MemoryBuffer.getBpf() || null == MemoryBuffer.getVarpf()) {
                    // The break inside the if leaves the whole switch, so neither checkout nor
                    // calculation runs, and the validation status is replaced by 1.
                    retFlag = reportMissingBuffers(urlParam, messages);
                    break;
                }

                apiExtractionIn.positionDtoMap = positionFileReadOut.positionDtoMap;
                apiExtractionIn.baseDate = input.getBaseDate();
                apiExtractionIn.instrumentCodeExistMap = positionFileReadOut.instrumentCodeExistMap;
                apiExtractionIn.instrumentCodeNotExistMap = positionFileReadOut.instrumentCodeNotExistMap;
                apiExtractionIn.errorSkip = input.isErrorSkip();

                AllCheckOut.getInstance();
                apiExtractionOut = AllCheckOut.checkOutAll(apiExtractionIn);
                // A non-zero checkout status replaces the current one unless that is already 1.
                // Traces: validation 3 and checkout 1 gives 1; validation 1 and checkout 3 stays
                // 1; a checkout status of 0 changes nothing and adds no messages.
                if (0 != apiExtractionOut.checkOutDto.getRetFlag()) {
                    // エラーがなければ前のレコードを優先
                    if (1 != retFlag) {
                        retFlag = apiExtractionOut.checkOutDto.getRetFlag();
                    }
                    messages.addAll(apiExtractionOut.checkOutDto.getMessageList());
                }
                // The mode is set even when the checkout reported a status; whether the
                // calculation runs is decided by the status alone.
                calcMode = 0;
                break;

            case "varmargin":
                // メモリ上に必要なファイルがすべて読み込まれているか
                //　BPF,VARPF
                if (null == MemoryBuffer.getBpf() || null == MemoryBuffer.getVarpf()) {
                    retFlag = reportMissingBuffers(urlParam, messages);
                    break;
                }

                apiExtractionIn.positionDtoMap = positionFileReadOut.positionDtoMap;
                apiExtractionIn.baseDate = input.getBaseDate();
                apiExtractionIn.instrumentCodeExistMap = positionFileReadOut.instrumentCodeExistMap;
                apiExtractionIn.instrumentCodeNotExistMap = positionFileReadOut.instrumentCodeNotExistMap;
                apiExtractionIn.errorSkip = input.isErrorSkip();

                BpfCheckOut.getInstance();
                apiExtractionOut = BpfCheckOut.checkOutBpf(apiExtractionIn);
                if (0 != apiExtractionOut.checkOutDto.getRetFlag()) {
                    // エラーがなければ前のレコードを優先
                    if (1 != retFlag) {
                        retFlag = apiExtractionOut.checkOutDto.getRetFlag();
                    }
                    messages.addAll(apiExtractionOut.checkOutDto.getMessageList());
                }
                calcMode = 1;
                break;

            case "addOnCharge":
                // メモリ上に必要なファイルがすべて読み込まれているか
                //　APF
                if (null == MemoryBuffer.getApf()) {
                    retFlag = reportMissingBuffers(urlParam, messages);
                    break;
                }

                apiExtractionIn.positionDtoMap = positionFileReadOut.positionDtoMap;
                apiExtractionIn.baseDate = input.getBaseDate();
                apiExtractionIn.instrumentCodeExistMap = positionFileReadOut.instrumentCodeExistMap;
                apiExtractionIn.instrumentCodeNotExistMap = positionFileReadOut.instrumentCodeNotExistMap;

                ApfCheckOut.getInstance();
                apiExtractionOut = ApfCheckOut.checkOutApf(apiExtractionIn);
                if (0 != apiExtractionOut.checkOutDto.getRetFlag()) {
                    // エラーがなければ前のレコードを優先
                    if (1 != retFlag) {
                        retFlag = apiExtractionOut.checkOutDto.getRetFlag();
                    }
                    messages.addAll(apiExtractionOut.checkOutDto.getMessageList());
                }
                calcMode = 2;
                break;

            case "varRisk":
                // メモリ上に必要なファイルがすべて読み込まれているか
                //　BPF,VARPF
                if (null == MemoryBuffer.getBpf() || null == MemoryBuffer.getVarpf()) {
                    retFlag = reportMissingBuffers(urlParam, messages);
                    break;
                }

                apiExtractionIn.positionDtoMap = positionFileReadOut.positionDtoMap;
                apiExtractionIn.baseDate = input.getBaseDate();
                apiExtractionIn.instrumentCodeExistMap = positionFileReadOut.instrumentCodeExistMap;
                apiExtractionIn.instrumentCodeNotExistMap = positionFileReadOut.instrumentCodeNotExistMap;
                apiExtractionIn.errorSkip = input.isErrorSkip();

                BpfNovCheckOut.getInstance();
                apiExtractionOut = BpfNovCheckOut.checkOutBpfNov(apiExtractionIn);
                if (0 != apiExtractionOut.checkOutDto.getRetFlag()) {
                    // エラーがなければ前のレコードを優先
                    if (1 != retFlag) {
                        retFlag = apiExtractionOut.checkOutDto.getRetFlag();
                    }
                    messages.addAll(apiExtractionOut.checkOutDto.getMessageList());
                }
                calcMode = 3;
                break;

            default:
                break;
        }

        // Status 3 proceeds like 0. Every extraction field is handed to the calculation, together
        // with the mode from the switch and the account map from validation.
        if ((0 == retFlag) || (3 == retFlag )) {
            calcMainDto.setApfDto(apiExtractionOut.apfDto);
            calcMainDto.setBpfDto(apiExtractionOut.bpfDto);
            calcMainDto.setVarPfDto(apiExtractionOut.varPfDto);
            calcMainDto.setHsPositionDtoListMap(apiExtractionOut.hsPositionDtoListMap);
            calcMainDto.setAsPositionDtoListMap(apiExtractionOut.asPositionDtoListMap);
            calcMainDto.setNovPositionDtoListMap(apiExtractionOut.novPositionDtoListMap);
            calcMainDto.setAddOnChargePositionDtoListMap(apiExtractionOut.addOnChargePositionDtoListMap);
			
			CalculationCoordinator.getInstance();
			calculationRetDto = CalculationCoordinator.calculate(
			                           calcMode,
			                           calcMainDto,
			                           positionFileReadOut.accountPositionDtoMap);
        }

        // The result is assembled whether or not the calculation ran.
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0012));
        calcApiOutDto.setCalculationRetDto(calculationRetDto);
        checkOutDto = calcApiOutDto.getCheckOutDto();
        checkOutDto.setRetFlag(retFlag);
        checkOutDto.setMessageList(messages);

        return calcApiOutDto;
    }

    /**
     * 計算に必要な前段のAPIが実行されていない為、不足しているデータをエラー出力する。
     * @param urlParam 実行API
     * @param messages 返却メッセージ格納先
     * @return 1(異常終了の戻り値)
     */
    private static int reportMissingBuffers(final String urlParam, final List<MessageDto> messages) {
        // Builds a comma-separated list of absent buffers, checking each buffer only for the
        // parameters that need it. Example: for all with APF present and BPF and VARPF both null,
        // the list is BPF,VARPF; for varmargin with only VARPF null, it is VARPF.
        String missingBuffers = "";

        // メモリ上に必要なファイルがすべて読み込まれているか
        // APF
        if (("all".equals(urlParam) 
          || "addOnCharge".equals(urlParam))
         && (null == MemoryBuffer.getApf())) {
            missingBuffers = "APF";
        }
        // BPF
        if (!"addOnCharge".equals(urlParam)) {
            if (null == MemoryBuffer.getBpf()) {
                // The first name found is stored alone; each later name is appended after a comma.
                if ("".equals(missingBuffers)) {
                    missingBuffers = "BPF";
                }
                else {
                    missingBuffers += ",BPF";
                }
            }
            // VARPF
            if (null == MemoryBuffer.getVarpf()) {
                if ("".equals(missingBuffers)) {
                    missingBuffers = "VARPF";
                }
                else {
                    missingBuffers += ",VARPF";
                }
            }
        }

        // Adds one E0010 message with the list as its argument; the returned 1 becomes the
        // caller's status.
        MessageDto message = new MessageDto();
        message.setRetCd(MessageCode.ENUM_ERROR_E0010.value());
        message.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0010, missingBuffers));
        messages.add(message);

        return 1;
    }
}
