/*
 * Builds the add-on charge input by loading the APF file against the caller's positions and then
 * producing an adjusted position map. calculate first splits each account's positions into two
 * maps, one keyed by instrument code and one keyed by instrument attributes, and passes both to
 * CalcSupport.calcApf. The check result that the load leaves in the shared ApfFileReadOutDto then
 * decides two things: whether positions are adjusted, and whether an error result or a success
 * result is built.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.dto.FileExtractionInDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.service.ApfProcessor2;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * <p>
 * AddOnChargeCalc calculates AddOnCharge.
 * </p>
 */

@Slf4j
public final class AddOnChargeCalc extends CalcSupport {

	/**
	 * Created once when the class loads; getInstance hands back this same object, while calculate
	 * itself is static and needs no instance.
	 */
	private static final AddOnChargeCalc instance = new AddOnChargeCalc();
	
	/**
	 * コンストラクタ
	 */
	private AddOnChargeCalc() {}

	/**
	 * インスタンスを取得する。
	 * @return 本クラスのインスタンス
	 */
	public static AddOnChargeCalc getInstance() {
		return instance;
	}

	/**
	 * APFを読み込み、AddOnChargeのポジションマップを作成する。
	 * @param fileExtractionInDto ファイル抽出の入力情報
	 * @return ファイル抽出の結果
	 */
	public static FileExtractionOutDto calculate(FileExtractionInDto fileExtractionInDto) {
		
		// The same mode is used for the APF load and for the position adjustment, so both steps
		// work under the add-on charge rules.
		CalcMode calcMode = CalcMode.ADDONCHARGE;
		ApfDto apfDto = null;
		Map addOnChargePositionDtoListMap = null;
		// Holds the check messages; only the error result returns them.
		ArrayList messageDtoList = new ArrayList<>();

		// APF読み込み
		String apfFilePath = fileExtractionInDto.getFilePath();
		ApfFileReadOutDto apfFileReadOutDto = new ApfFileReadOutDto();
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0086));
		// Each account's InstrumentPositionDto is split in two: positions found by instrument
		// code, and positions that have no code and are keyed by their attributes.
		Map<AccountDto, Map<String, PositionDto>> positionDtoMap = new HashMap<>();
		Map<AccountDto, Map<InstrumentInfoDto, PositionDto>> positionNotInstrumentCodeDtoMap = new HashMap<>();
		fileExtractionInDto.getPositionDtoMap().forEach((accountDto, instrumentPositionDto) -> {
			positionDtoMap.put(accountDto, instrumentPositionDto.getInstrumentMap());
			positionNotInstrumentCodeDtoMap.put(accountDto, instrumentPositionDto.getInstrumentDtoMap());
		});
		// Besides returning the ApfDto, this fills apfFileReadOutDto, whose checkOutDto is read
		// straight afterwards.
		apfDto = CalcSupport.calcApf(calcMode, apfFilePath, positionDtoMap, 
				apfFileReadOutDto, positionNotInstrumentCodeDtoMap);
        	
		// AddOnMarginMap作成
		int retFlag = apfFileReadOutDto.checkOutDto.getRetFlag();
		// messageDtoList is handed over here, and the error branch below returns it.
		int status = apfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, messageDtoList);
        	
		// Positions are adjusted only on a zero return flag; otherwise
		// addOnChargePositionDtoListMap stays null.
		if (retFlag == 0) {
			Map addOnMarginPositionDtoListMap = null;
        		
			// 商品コードが存在しない銘柄のマップを作成する
			Map instrumentCodeNotExistMap = fileExtractionInDto.getInstrumentCodeNotExistMap();
			Map instrumentCodeNotExistListMap = ApfProcessor2.getInstance().mergeInstrumentCodes(
					instrumentCodeNotExistMap, apfDto.getApfAdjustmultiplierDtoMap());
			
			// An empty map is passed to adjustPositions, and nothing returned here reads it
			// afterwards.
			addOnMarginPositionDtoListMap = new HashMap<>();
			
			// AddOnChargeのポジションマップを作成する
			addOnChargePositionDtoListMap = ApfProcessor2.getInstance().adjustPositions(
					calcMode,
                    fileExtractionInDto.getPositionDtoMap(),
                    apfDto, instrumentCodeNotExistListMap, addOnMarginPositionDtoListMap);
		}
        	
		FileExtractionOutDto fileExtractionOutDto = null;
		// The branch depends on status, not retFlag, so a nonzero flag with a non-error status
		// gives a success result with a null position map.
		if (CheckOutDto.isErrorStatus(status)) {
			fileExtractionOutDto = FileExtractionOutDto.builder()
					.apfDto(null)
					.bpfDto(null)
					.varPfDto(null)
					.hsPositionDtoListMap(null)
					.asPositionDtoListMap(null)
					.novPositionDtoListMap(null)
					.addOnChargePositionDtoListMap(null)
					.stressAddOnMarginPositionDtoListMap(null)
					.checkOutDto(new CheckOutDto(status, messageDtoList))
					.build();			
		}
		else {
			// The success result always reports status 0 and no messages, whatever was collected.
			fileExtractionOutDto = FileExtractionOutDto.builder()
					.apfDto(apfDto)
					.bpfDto(null)
					.varPfDto(null)
					.hsPositionDtoListMap(null)
					.asPositionDtoListMap(null)
					.novPositionDtoListMap(null)
					.addOnChargePositionDtoListMap(addOnChargePositionDtoListMap)
					.stressAddOnMarginPositionDtoListMap(null)
					.checkOutDto(new CheckOutDto(0, null))
					.build();						
		}
		
		// Closes the log pair opened by I0086.
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0087));
		return fileExtractionOutDto;
	}	    

}
