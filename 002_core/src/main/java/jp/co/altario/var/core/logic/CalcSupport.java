/*
 * Shared static helpers for the calculation classes, which load a BPF or APF file through its
 * processor and return the parsed DTO. Each helper builds a read-input DTO on channel 1 and has
 * the processor fill a read-output DTO that the caller supplies. It then returns one field of that
 * output. Because the caller keeps the output object, it can read the check status and other
 * results from it after the call.
 */
package jp.co.altario.var.core.logic;

import java.util.Map;

import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.ApfFileReadInDto;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.FileExtractionInDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.service.ApfProcessor2;

/**
 * <p>
 * CalcSupport supports to calculate.
 * </p>
 */
public abstract class CalcSupport {

	/**
	 * BPFを読み込み、BpfDtoを取得する。
	 * @param bpfFilePath BPFファイルパス
	 * @param fileExtractionInDto ファイル抽出の入力情報
	 * @param bpfFileReadOutDto BPF読み込み結果の格納先
	 * @return BpfDto
	 */
	public static BpfDto calcBpf(
			String bpfFilePath, 
			FileExtractionInDto fileExtractionInDto,
			BpfFileReadOutDto bpfFileReadOutDto) {
		
		// The channel is fixed at 1, and both instrument-code maps are taken unchanged from the
		// extraction input.
		BpfFileReadInDto bpfFileReadInDto = BpfFileReadInDto.builder()
				.channel(1)
				.filePath(bpfFilePath)
				.instrumentCodeExistMap(fileExtractionInDto.getInstrumentCodeExistMap())
				.instrumentCodeNotExistMap(fileExtractionInDto.getInstrumentCodeNotExistMap())
				.build();
    		// BPF読み込み
    		BpfProcessor bpfProcessor = BpfProcessor.getInstance();
    		// process writes its results into the caller's bpfFileReadOutDto; only the bpfDto
    		// field is returned, and the rest stays on that object.
    		bpfProcessor.process(bpfFileReadInDto, bpfFileReadOutDto);
    		return bpfFileReadOutDto.bpfDto;
    		
	}
	
	/**
	 * APFを読み込み、ApfDtoを取得する。
	 * @param calcMode 計算モード
	 * @param apfFilePath APFファイルパス
	 * @param positionDtoMap 勘定ごとのポジションマップ
	 * @param apfFileReadOutDto APF読み込み結果の格納先
	 * @return ApfDto
	 */
	public static ApfDto calcApf(
			CalcMode calcMode, String apfFilePath, 
			Map<AccountDto, Map<String, PositionDto>> positionDtoMap,
			ApfFileReadOutDto apfFileReadOutDto) {

		// Delegates with a null map, so no code-less positions reach the APF read.
		return calcApf(calcMode, apfFilePath, positionDtoMap, apfFileReadOutDto, null);
	}
	
	/**
	 * APFを読み込み、ApfDtoを取得する。
	 * @param calcMode 計算モード
	 * @param apfFilePath APFファイルパス
	 * @param positionDtoMap 勘定ごとのポジションマップ
	 * @param apfFileReadOutDto APF読み込み結果の格納先
	 * @param positionNotInstrumentCodeMap 商品コードを持たないポジションのマップ
	 * @return ApfDto
	 */
	public static ApfDto calcApf(
			CalcMode calcMode, String apfFilePath, 
			Map<AccountDto, Map<String, PositionDto>> positionDtoMap,
			ApfFileReadOutDto apfFileReadOutDto,
			Map<AccountDto, Map<InstrumentInfoDto, PositionDto>>
					positionNotInstrumentCodeMap) {
		
		// Only the file path, mode and the two position maps vary; the channel is always 1.
		ApfFileReadInDto apfFileReadInDto = ApfFileReadInDto.builder()
				.channel(1)
				.calcMode(calcMode)
				.filePath(apfFilePath)
				.positionDtoListMap(positionDtoMap)
				.positionNonInstrumentCodeMap(positionNotInstrumentCodeMap)
				.build();
		
		// APF読み込み
		ApfProcessor2 apfProcessor = ApfProcessor2.getInstance();
		// loadApf fills the caller's apfFileReadOutDto, so callers such as AddOnChargeCalc read
		// its checkOutDto afterwards.
		apfProcessor.loadApf(apfFileReadInDto, apfFileReadOutDto);
		return apfFileReadOutDto.apfDto;
		
	}
	
}
