/*
 * Handles one calc-API request. It maps the URL parameter to a CalcMode, validates the posted
 * positions and checks that the masters this mode needs are loaded in MemoryBuffer. It then runs
 * the mode's extraction service and, if the accumulated return flag is not an error status, passes
 * the extracted data to the shared CalculationService. The return flag and the message list
 * collect results across validation, master checks and extraction. The response always pairs the
 * final CheckOutDto with a calculation result, which stays empty when calculation was skipped.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.service.AddOnChargeCalculator;
import jp.co.altario.var.core.service.FullCalculator;
import jp.co.altario.var.core.logic.PositionValidator;
import jp.co.altario.var.core.service.StressAddOnMarginService;
import jp.co.altario.var.core.service.VarMarginService;
import jp.co.altario.var.core.service.VarRiskService;
import jp.co.altario.var.core.service.CalculationService;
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
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CalcApiCoordinator implements ICalcApiCoordinator {

  /**
   * The engine shared across coordinators, injected by CoordinatorFactory.
   */
  private final CalculationService calcService;

  public CalcApiCoordinator(CalculationService calcService) {
    this.calcService = calcService;
  }

  /* API Coordinator Exec API 算出モード開始 */
  @Override
  public CalcApiOutDto execCalcApiCoordinator(CalcApiInDto calcApiInDto) {
    // These defaults are returned as they are when calculation is skipped. In the default mode
    // branch, fileExtractionOutDto stays empty and its empty fields are what reach calculate.
    FileExtractionOutDto fileExtractionOutDto = new FileExtractionOutDto();
    CalculationRetDto calculationRetDto = new CalculationRetDto();
    List<MessageDto> messageDtoList = new ArrayList<>();

    CalcMode calcMode = CalcMode.getByApiUrl(calcApiInDto.getUrlParam());
    log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0011));

    /* ポジションファイルチェック */
    PositionJsonDto positionJsonDto = PositionJsonDto.builder()
        .baseDate(calcApiInDto.getBaseDate())
        .calcInfoDto(calcApiInDto.getPositionData().getCalcInfo())
        .positionDtoList(calcApiInDto.getPositionData().getPosition())
        .build();
    PositionFileReadOutDto positionFileReadOutDto =
        PositionValidator.getInstance()
            .validatePositions(positionJsonDto, calcApiInDto.isErrorSkip());

    //チェック結果のチェック
    CheckOutDto checkOutDtoOfPosition = positionFileReadOutDto.getCheckOutDto();
    // Seeds retFlag from the validation result, passing 0 as the starting status. Validation
    // messages land in messageDtoList before any later stage adds its own.
    int retFlag = checkOutDtoOfPosition.getCurrentStatusAndAddMessage(0, messageDtoList);
    // Every branch follows the same pattern: check the masters the mode needs, build an identical
    // ApiExtractionInDto and call a mode-specific service. ALL needs APF, BPF and VARPF; VARMARGIN
    // and VARRISK need BPF and VARPF; ADDONCHARGE needs APF; STRESSADDONMARGIN needs all four.
    switch (calcMode) {
      case ALL:
        if (null == MemoryBuffer.getApf()
            || null == MemoryBuffer.getBpf()
            || null == MemoryBuffer.getVarpf()) {
          // A missing master forces retFlag to 1 and stops before extraction, discarding the
          // validation status. fileExtractionOutDto stays empty.
          retFlag = CalcApiCoordinator.addMissingMasterError(calcMode, messageDtoList);
          break;
        }

        ApiExtractionInDto apiExtractionInDto =
            ApiExtractionInDto.builder()
                .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                .instrumentCodeNotExistMap(positionFileReadOutDto.getInstrumentCodeNotExistMap())
                .errorSkip(calcApiInDto.isErrorSkip())
                .build();
        fileExtractionOutDto = FullCalculator.getInstance().calculateAll(apiExtractionInDto);
        //ファイル計算のチェック結果取得
        checkOutDtoOfPosition = fileExtractionOutDto.getCheckOutDto();
        // Merge rule used by every branch: a nonzero service flag replaces retFlag unless retFlag
        // is already 1, and the service's messages are appended either way. For example,
        // validation 2 and service 1 gives 1, while validation 1 and service 2 keeps 1.
        if (0 != checkOutDtoOfPosition.getRetFlag()) {
          if (1 != retFlag) {
            retFlag = checkOutDtoOfPosition.getRetFlag();
          }
          messageDtoList.addAll(checkOutDtoOfPosition.getMessageList());
        }
        break;
      case VARMARGIN:
        if (null == MemoryBuffer.getBpf() || null == MemoryBuffer.getVarpf()) {
          retFlag = CalcApiCoordinator.addMissingMasterError(calcMode, messageDtoList);
          break;
        }
        apiExtractionInDto =
            ApiExtractionInDto.builder()
                .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                .instrumentCodeNotExistMap(positionFileReadOutDto.getInstrumentCodeNotExistMap())
                .errorSkip(calcApiInDto.isErrorSkip())
                .build();
        // Same flow as ALL, but only BPF and VARPF must be loaded.
        fileExtractionOutDto = VarMarginService.getInstance().calculateVarMargin(apiExtractionInDto);
        //ファイル計算のチェック結果取得
        checkOutDtoOfPosition = fileExtractionOutDto.getCheckOutDto();
        if (0 != checkOutDtoOfPosition.getRetFlag()) {
          if (1 != retFlag) {
            retFlag = checkOutDtoOfPosition.getRetFlag();
          }
          messageDtoList.addAll(checkOutDtoOfPosition.getMessageList());
        }
        break;
      case ADDONCHARGE:
        if (null == MemoryBuffer.getApf()) {
          retFlag = CalcApiCoordinator.addMissingMasterError(calcMode, messageDtoList);
          break;
        }
        apiExtractionInDto =
            ApiExtractionInDto.builder()
                .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                .instrumentCodeNotExistMap(positionFileReadOutDto.getInstrumentCodeNotExistMap())
                .errorSkip(calcApiInDto.isErrorSkip())
                .build();
        // Only APF is checked before add-on charge extraction.
        fileExtractionOutDto = AddOnChargeCalculator.getInstance().calculate(apiExtractionInDto);
        //ファイル計算のチェック結果取得
        checkOutDtoOfPosition = fileExtractionOutDto.getCheckOutDto();
        if (0 != checkOutDtoOfPosition.getRetFlag()) {
          if (1 != retFlag) {
            retFlag = checkOutDtoOfPosition.getRetFlag();
          }
          messageDtoList.addAll(checkOutDtoOfPosition.getMessageList());
        }
        break;
      case VARRISK:
        if (null == MemoryBuffer.getBpf() || null == MemoryBuffer.getVarpf()) {
          retFlag = CalcApiCoordinator.addMissingMasterError(calcMode, messageDtoList);
          break;
        }
        apiExtractionInDto =
            ApiExtractionInDto.builder()
                .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                .instrumentCodeNotExistMap(positionFileReadOutDto.getInstrumentCodeNotExistMap())
                .errorSkip(calcApiInDto.isErrorSkip())
                .build();
        // Same master requirements as VARMARGIN.
        fileExtractionOutDto = VarRiskService.getInstance().calculateVarRisk(apiExtractionInDto);
        //ファイル計算のチェック結果取得
        checkOutDtoOfPosition = fileExtractionOutDto.getCheckOutDto();
        if (0 != checkOutDtoOfPosition.getRetFlag()) {
          if (1 != retFlag) {
            retFlag = checkOutDtoOfPosition.getRetFlag();
          }
          messageDtoList.addAll(checkOutDtoOfPosition.getMessageList());
        }
        break;
      case STRESSADDONMARGIN:
        if (null == MemoryBuffer.getApf()
            || null == MemoryBuffer.getBpf()
            || null == MemoryBuffer.getVarpf()
            || null == MemoryBuffer.getSpf()) {
          retFlag = CalcApiCoordinator.addMissingMasterError(calcMode, messageDtoList);
          break;
        }
        apiExtractionInDto =
            ApiExtractionInDto.builder()
                .positionDtoMap(positionFileReadOutDto.getPositionDtoMap())
                .instrumentCodeExistMap(positionFileReadOutDto.getInstrumentCodeExistMap())
                .instrumentCodeNotExistMap(positionFileReadOutDto.getInstrumentCodeNotExistMap())
                .errorSkip(calcApiInDto.isErrorSkip())
                .build();
        // The only mode that also requires SPF.
        fileExtractionOutDto = StressAddOnMarginService.getInstance().calculateStressAddOnMargin(apiExtractionInDto);
        //ファイル計算のチェック結果取得
        checkOutDtoOfPosition = fileExtractionOutDto.getCheckOutDto();
        if (0 != checkOutDtoOfPosition.getRetFlag()) {
          if (1 != retFlag) {
            retFlag = checkOutDtoOfPosition.getRetFlag();
          }
          messageDtoList.addAll(checkOutDtoOfPosition.getMessageList());
        }
        break;
      // No master check and no extraction. retFlag keeps the validation status, so calculation can
      // still run, using the empty fileExtractionOutDto.
      default:
        break;
    }
    // Which flag values count as an error is decided by CheckOutDto.isErrorStatus. A flag of 1
    // from a missing master goes through the same test.
    if (!CheckOutDto.isErrorStatus(retFlag)) {
      // Copies the master DTOs and the per-category position maps out of the extraction result.
      // The account position map comes from validation instead and is passed to calculate
      // separately.
      CalcMainDto calcMainDto =
          CalcMainDto.builder()
              .apfDto(fileExtractionOutDto.getApfDto())
              .bpfDto(fileExtractionOutDto.getBpfDto())
              .varPfDto(fileExtractionOutDto.getVarPfDto())
              .spfDto(fileExtractionOutDto.getSpfDto())
              .hsPositionDtoListMap(fileExtractionOutDto.getHsPositionDtoListMap())
              .asPositionDtoListMap(fileExtractionOutDto.getAsPositionDtoListMap())
              .novPositionDtoListMap(fileExtractionOutDto.getNovPositionDtoListMap())
              .addOnChargePositionDtoListMap(
                  fileExtractionOutDto.getAddOnChargePositionDtoListMap())
              .stressAddOnMarginPositionDtoListMap(
                  fileExtractionOutDto.getStressAddOnMarginPositionDtoListMap())
              .build();
      // API算出モード
      calculationRetDto =
          this.calcService.calculate(
              calcMode, calcMainDto, positionFileReadOutDto.getAccountPositionDtoMap());
    }
    log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0012));
    // A fresh CheckOutDto is built from the final flag and all collected messages. Validation's
    // own CheckOutDto is not returned.
    return CalcApiOutDto.builder()
        .checkOutDto(new CheckOutDto(retFlag, messageDtoList))
        .calculationRetDto(calculationRetDto)
        .build();
  }

  /**
   * Lists each master that is both marked as used by the mode's useXxx flag and currently null,
   * joined with ", ". For example, if both flags are set and BPF and VARPF are both null, the text
   * is "BPF, VARPF". One E0010 message carries the whole list, and the return value 1 becomes the
   * caller's retFlag.
   */
  private static int addMissingMasterError(CalcMode calcMode, List<MessageDto> messageDtoList) {
    // アプリケーション異常
    List<String> missingMasterList = new ArrayList<>();
    if (calcMode.useApf() && null == MemoryBuffer.getApf()) {
      missingMasterList.add("APF");
    }
    if (calcMode.useBpf() && null == MemoryBuffer.getBpf()) {
      missingMasterList.add("BPF");
    }
    if (calcMode.useVpf() && null == MemoryBuffer.getVarpf()) {
      missingMasterList.add("VARPF");
    }
    if (calcMode.useSpf() && null == MemoryBuffer.getSpf()) {
      missingMasterList.add("SPF");
    }
    String result = String.join(", ", missingMasterList);
    messageDtoList.add(new MessageDto(MessageCode.ENUM_ERROR_E0010, result));
    return 1;
  }
}
