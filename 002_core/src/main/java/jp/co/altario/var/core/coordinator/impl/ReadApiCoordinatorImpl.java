/*
 * Routes a read request to a loading or checking routine chosen by its URL parameter, then turns
 * the resulting check outcome into the common service output. For "all" and "sam" the coordinator
 * itself resets that mode's state and loads the parameter files in a fixed order, carrying one
 * status value and one message list through every loader. For "bpfvar", "apf" and "spf" it hands
 * the parameter folder to a single checker. Every path ends in one CheckOutDto whose flag and
 * messages are copied out, with no calculation result attached.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.altario.var.core.coordinator.IReadApiCoordinator;
import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.CommonServiceOutputDto;
import jp.co.altario.var.core.coordinator.dto.ReadApiInDto;
import jp.co.altario.var.core.dto.ApfFileReadInDto;
import jp.co.altario.var.core.dto.ApfFileReadInDtoBuilder;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadInDtoBuilder;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.SpfFileReadInDto;
import jp.co.altario.var.core.dto.SpfFileReadInDtoBuilder;
import jp.co.altario.var.core.dto.SpfFileReadOutDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.logic.CalcModeAllChecker;
import jp.co.altario.var.core.logic.CalcModeAllMode;
import jp.co.altario.var.core.service.ApfProcessor2;
import jp.co.altario.var.core.logic.BpfProcessor;
import jp.co.altario.var.core.logic.CombinedCheckOut;
import jp.co.altario.var.core.logic.CalcModeResetter;
import jp.co.altario.var.core.logic.SpfProcessor;
import jp.co.altario.var.core.logic.StressAddOnMarginMode;
import jp.co.altario.var.core.logic.StressMarginChecker;
import jp.co.altario.var.core.logic.VarPfLoader;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 読込みAPI調整クラス.
 */
@Slf4j
public class ReadApiCoordinatorImpl implements IReadApiCoordinator {

	/**
	 * Shared instance, created by the first getInstance call; every later call returns this same
	 * object.
	 */
	private static IReadApiCoordinator instance = null;

	/**
	 * コンストラクタ
	 */
	protected ReadApiCoordinatorImpl() {
		super();
	}

	/**
	 * インスタンスの取得.
	 * @return 読込みAPI調整クラス
	 */
	public static IReadApiCoordinator getInstance() {
		// Lazy creation: the object is built only when first requested, and the protected
		// constructor leaves this method as the usual way to obtain it.
		if( instance == null ) {
			instance = new ReadApiCoordinatorImpl();
		}
		return instance;
	}

	/**
	 * @see jp.co.altario.var.core.coordinator.IReadApiCoordinator#execReadApiCoordinator(
	 *      jp.co.altario.var.core.coordinator.dto.ReadApiInDto)
	 */
	@Override
	public CommonServiceOutputDto execReadApiCoordinator(
			ReadApiInDto readApiInDto) {
		//出力するDTO
		CommonServiceOutputDto commonServiceOutputDto = new CommonServiceOutputDto();

		// チェック結果
		CheckOutDto checkOutDto = new CheckOutDto();

		// 開始ログ
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0009));

		// The parameter values are distinct, so at most one of the branches below replaces the
		// default CheckOutDto built above. An unknown or null parameter leaves that default in
		// place, and its flag and messages are returned unchanged.
		if ("all".equals(readApiInDto.getUrlParam())) {

			// 計算モード AllMode の読込み処理を実行する
			CalcModeAllMode calcModeAllMode = CalcModeAllMode.getInstance();
			String jpxParameterFolder = readApiInDto.getJpxParameterFolder();
			ApfFileReadOutDto apfFileReadOutDto = new ApfFileReadOutDto();
			BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();
			VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();
			ArrayList messageList = new ArrayList<>();
			CalcModeAllMode.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0077));
			// Runs before any file is read, so every load below starts from the reset state.
			CalcModeResetter.getInstance().resetAll();

			// BPFの読込み
			BpfFileReadInDtoBuilder bpfBuilder = BpfFileReadInDto.builder();
			// BPF is read first; the two instrument-code maps are passed in as new, empty maps.
			bpfBuilder.channel = 2;
			bpfBuilder.filePath = jpxParameterFolder;
			bpfBuilder.instrumentCodeExistMap = new HashMap<>();
			bpfBuilder.instrumentCodeNotExistMap = new HashMap<>();
			BpfFileReadInDto bpfFileReadInDto = bpfBuilder.build();
			BpfProcessor.getInstance().process(bpfFileReadInDto, bpfFileReadOutDto);
			// The status chain starts at 0. Each later call receives the status so far plus the
			// same messageList, and its return value becomes the new status.
			int status = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, messageList);

			// VaRパラメータの読込み
			VarPfLoader.getInstance().loadVarPf(2, jpxParameterFolder, varPfFileReadOutDto);
			status = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageList);

			// APFの読込み
			ApfFileReadInDtoBuilder apfBuilder = ApfFileReadInDto.builder();
			apfBuilder.channel = 2;
			apfBuilder.calcMode = calcModeAllMode.calcMode;
			apfBuilder.filePath = jpxParameterFolder;
			// No position map is supplied; the APF loader gets only the channel, calc mode and
			// folder.
			apfBuilder.positionDtoListMap = null;
			ApfFileReadInDto apfFileReadInDto = apfBuilder.build();
			ApfProcessor2.getInstance().loadApf(apfFileReadInDto, apfFileReadOutDto);
			status = apfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageList);

			CalcModeAllMode.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0078));
			// A final status of 0 yields a CheckOutDto with a null message list. Any other status
			// returns the list gathered along the chain.
			checkOutDto = new CheckOutDto(status, status == 0 ? null : messageList);
		}

		// Unlike all and sam, this branch calls no reset itself and takes the combined checker's
		// CheckOutDto as it is.
		if ("bpfvar".equals(readApiInDto.getUrlParam())) {
			// BpfvarServiceの実行。
			checkOutDto = CombinedCheckOut.getInstance().checkCombined(
					readApiInDto.getJpxParameterFolder());
		}
		if ("apf".equals(readApiInDto.getUrlParam())) {
			// APFの読込みチェックの実行。
			checkOutDto = CalcModeAllChecker.getInstance().checkCalcModeAll(
					readApiInDto.getJpxParameterFolder());
		}

		// Same chain as all, but the reset, log messages and calc mode come from the stress add-on
		// margin mode, and an SPF read is appended after APF.
		if ("sam".equals(readApiInDto.getUrlParam())) {

			// 計算モード StressAddOnMarginMode の読込み処理を実行する
			StressAddOnMarginMode stressAddOnMarginMode = StressAddOnMarginMode.getInstance();
			String jpxParameterFolder = readApiInDto.getJpxParameterFolder();
			ApfFileReadOutDto apfFileReadOutDto = new ApfFileReadOutDto();
			BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();
			VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();
			SpfFileReadOutDto spfFileReadOutDto = new SpfFileReadOutDto();
			ArrayList messageList = new ArrayList<>();
			StressAddOnMarginMode.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0092));
			CalcModeResetter.getInstance().resetStressAddOnMargin();

			// BPFの読込み
			BpfFileReadInDtoBuilder bpfBuilder = BpfFileReadInDto.builder();
			bpfBuilder.channel = 2;
			bpfBuilder.filePath = jpxParameterFolder;
			bpfBuilder.instrumentCodeExistMap = new HashMap<>();
			bpfBuilder.instrumentCodeNotExistMap = new HashMap<>();
			BpfFileReadInDto bpfFileReadInDto = bpfBuilder.build();
			BpfProcessor.getInstance().process(bpfFileReadInDto, bpfFileReadOutDto);
			int status = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, messageList);

			// VaRパラメータの読込み
			VarPfLoader.getInstance().loadVarPf(2, jpxParameterFolder, varPfFileReadOutDto);
			status = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageList);

			// APFの読込み
			ApfFileReadInDtoBuilder apfBuilder = ApfFileReadInDto.builder();
			apfBuilder.channel = 2;
			apfBuilder.calcMode = stressAddOnMarginMode.calcMode;
			apfBuilder.filePath = jpxParameterFolder;
			apfBuilder.positionDtoListMap = null;
			ApfFileReadInDto apfFileReadInDto = apfBuilder.build();
			ApfProcessor2.getInstance().loadApf(apfFileReadInDto, apfFileReadOutDto);
			status = apfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageList);

			// SPFの読込み
			SpfFileReadInDtoBuilder spfBuilder = SpfFileReadInDto.builder();
			spfBuilder.channel = 2;
			spfBuilder.calcMode = stressAddOnMarginMode.calcMode;
			spfBuilder.filePath = jpxParameterFolder;
			spfBuilder.positionDtoListMap = null;
			SpfFileReadInDto spfFileReadInDto = spfBuilder.build();
			SpfProcessor.getInstance().loadSpf(spfFileReadInDto, spfFileReadOutDto);
			// SPF is the last step, so the status it returns decides whether the message list is
			// kept in the result.
			status = spfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageList);

			StressAddOnMarginMode.log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0093));
			checkOutDto = new CheckOutDto(status, status == 0 ? null : messageList);
		}

		if ("spf".equals(readApiInDto.getUrlParam())) {
			// SPFの読込みチェックの実行。
			checkOutDto = StressMarginChecker.getInstance().checkStressMargin(
					readApiInDto.getJpxParameterFolder());
		}

		commonServiceOutputDto.setRetFlag(checkOutDto.getRetFlag());
		commonServiceOutputDto.setMessageList(checkOutDto.getMessageList());
		// A read request carries no calculation result, so this field is always set to null.
		commonServiceOutputDto.setRetCalculationDto(null);

		// 終了ログ
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0010));

		return commonServiceOutputDto;
	}

}
