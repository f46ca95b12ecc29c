/*
 * Routes one margin calculation request, by its calculation mode, to the historical simulation
 * VaR, asset swap VaR, add-on charge and NOV calculations, then passes the collected result maps
 * to CalcResultMapper. apply reads the mode and the position maps for each method from the input.
 * It runs each calculation whose mode matches and whose position map is non-null, and stores every
 * output in a CalculationDto. The HS and AS paths each build a reduced BpfDto holding only the
 * fields their method reads. Each then processes the Net, Long and Short position groups in that
 * order, into one result map and one sign map.
 */
package jp.co.altario.var.core.calculation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import jp.co.altario.var.core.addoncharge.AddOnChargeCalculatorImpl;
import jp.co.altario.var.core.calculator.PositionRiskCalculator;
import jp.co.altario.var.core.coordinator.dto.CalcInDto;
import jp.co.altario.var.core.coordinator.dto.CalcResultEditInDto;
import jp.co.altario.var.core.coordinator.dto.CalculationDto;
import jp.co.altario.var.core.dto.AddOnChargeInDto;
import jp.co.altario.var.core.dto.AsVarCalculationRetDto;
import jp.co.altario.var.core.dto.AsVarInDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.Step6RetDto;
import jp.co.altario.var.core.dto.HsVarCalculationRetDto;
import jp.co.altario.var.core.dto.HsVarInDto;
import jp.co.altario.var.core.dto.NovInDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.calculation2.VarPositionAggregator;
import jp.co.altario.var.core.nov.NovPositionCalculator;
import jp.co.altario.var.core.result.CalcResultMapper;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

/**
 * 
 * 計算処理を行う。
 * 計算処理はリクエストの計算モードにより処理の振り分けを行う
 * 計算処理は計算クラスへのオーケストレイションを行う
 * 
 *
 */
public final class CalcResultProcessor implements Function {

	// 定数：クラスインスタンス
	private static final CalcResultProcessor instance = new CalcResultProcessor();

	/**
	 * コンストラクタ
	 */
	private CalcResultProcessor() {
		
	}
	
	/**
	 * インスタンス取得
	 * @return CalcResultProcessorクラスのインスタンス
	 */
	public static CalcResultProcessor getInstance() {
		// The instance holds no fields, so one shared object serves every call; all intermediate
		// data lives in locals of apply and the static helpers.
		return instance;
	}

	/**
	 * Function is raw here, so the argument must be a CalcResultEditInDto or the cast below throws
	 * ClassCastException.
	 */
	@Override
	public final Object apply(Object inObj) {
		CalcResultEditInDto inDto = (CalcResultEditInDto) inObj;
		// HSVAR計算のインプット
		HsVarInDto hsVarInDto = new HsVarInDto();
		// HSVAR計算の計算結果
		HsVarCalculationRetDto hsVarCalculationRetDto = new HsVarCalculationRetDto();
		// ASVAR計算のインプット
		AsVarInDto asVarInDto = new AsVarInDto();
		// ASVAR計算の計算結果
		AsVarCalculationRetDto asVarCalculationRetDto = new AsVarCalculationRetDto();
		// NOV計算のインプット
		NovInDto novInDto = new NovInDto();
		// NOV計算の計算結果
		Map novRetMap = null;
		// ADDON計算のインプット
		AddOnChargeInDto addOnChargeInDto = new AddOnChargeInDto();
		// ADDON計算の計算結果
		Map addonRetMap = null;
		// 計算方法フラグと計算結果のマップを設定
		CalculationDto calculationDto = new CalculationDto();
		// 消費証拠金計算計算モード
		int calcMode = inDto.getCalcMode().getValue();
		// Calcインプット
		CalcInDto calcInDto = inDto.getCalcInDto();
		// BPFのDto
		BpfDto bpfDto = calcInDto.getBpfDto();
		// VARPFドメイン
		VarPfDto varPfDto = calcInDto.getVarPfDto();
		// HSVAR計算用ポジションデータのマップ
		Map hsPositionDtoMap = calcInDto.getHsPositionDtoMap();
		// ASVAR計算用ポジションデータのマップ
		Map asPositionDtoMap = calcInDto.getAsPositionDtoMap();
		// ADDONCHARGE計算用ポジションデータのマップ
		Map addonChargePositionDtoMap = calcInDto.getAddonChargePositionDtoMap();
		// NOV計算用ポジションデータのマップ
		Map novPositionDtoMap = calcInDto.getNovPositionDtoMap();
		// システム計算モード(HS方式・AS方式・ADDON_NAT方式・ADDON_CASH方式・NON方式を基に振り分け)
		if (calcMode == 0
				|| 1 == calcMode
				|| 3 == calcMode) {
			// ヒストリカルシミュレーション方式でVARを計算する
			// イアロード引数を生成する
			if (hsPositionDtoMap != null) {
				// HS方式
				hsVarInDto = createVarArgumentsForHistoricalSimulation(varPfDto, bpfDto, hsPositionDtoMap);
				// ヒストリカルシミュレーション方式でVARリスクを計算する
				VarPositionAggregator.getInstance();
				// If hsPositionDtoMap is null, HS is skipped and hsVarCalculationRetDto stays the
				// empty instance created above, whose maps are still read at the end.
				hsVarCalculationRetDto = calculateRiskByHistoricalSimulationMethod(hsVarInDto);
			}

			// アセットスワップ方式でVARを計算する
			// イアロード引数を生成する
			if (asPositionDtoMap != null) {
				// AS方式
				// AsVarInDto生成
				asVarInDto = createVarArgumentsForAssetSwap(varPfDto, bpfDto, asPositionDtoMap);
				// アセットスワップ方式でVARリスクを計算する
				PositionRiskCalculator.getInstance();
				asVarCalculationRetDto = calculateRiskByAssetSwapMethod(asVarInDto);
			}

		}
		// Add-on charge runs only for modes 0 and 2, so mode 2 skips both VaR methods. Mode table:
		// 0 runs all four calculations, 1 runs HS and AS, 2 runs add-on, 3 runs HS, AS and NOV,
		// and any other value runs none.
		if (calcMode == 0 || 2 == calcMode) {
			// 追証基準を算定する(ADDON方式)
			if (addonChargePositionDtoMap != null) {
				// ADDON計算のインプット
				addOnChargeInDto.apfDto = calcInDto.getApfDto();
				// AddOnChargeInDto is filled through its public fields; the add-on calculation
				// takes the APF from calcInDto rather than from the BPF.
				addOnChargeInDto.addOnChargePositionDtoMap = addonChargePositionDtoMap;
				// 追証基準を算定する(ADDON方式)
				addonRetMap = new AddOnChargeCalculatorImpl().calculate(addOnChargeInDto);
			}
		}
		// NOV runs only for modes 0 and 3 and only when NOV positions exist; otherwise novRetMap
		// stays null.
		if ((calcMode == 0 || 3 == calcMode)
				&& novPositionDtoMap != null) {
			// 消費証拠金を算定する(NOV方式)
			novInDto.bpfInstrumentDtoMap = bpfDto.getBpfInstrumentDtoMap();
			// Unlike HS and AS, NOV reads the instrument and price maps from the full bpfDto, with
			// no reduced copy built first.
			novInDto.bpfPriceMap = bpfDto.getBpfPriceMap();
			novInDto.positionDtoMap = novPositionDtoMap;
			NovPositionCalculator.getInstance();

			novRetMap = NovPositionCalculator.calculateNov(novInDto);
		}
		// All six results are set whatever ran: skipped VaR methods contribute the maps of the
		// initial DTOs, and skipped add-on or NOV contribute null.
		calculationDto.setHsCalculationRetMap(hsVarCalculationRetDto.hsVarRetMap);
		calculationDto.setHsCalculationSignRetMap(hsVarCalculationRetDto.hsVarSignRetMap);
		calculationDto.setAsCalculationRetMap(asVarCalculationRetDto.asVarRetMap);
		calculationDto.setAsCalculationSignRetMap(asVarCalculationRetDto.asVarSignRetMap);
		calculationDto.setAddOnChargeCalculationRetMap(addonRetMap);
		calculationDto.setNovCalculationRetMap(novRetMap);
		CalcResultMapper.getInstance();
		// calcMode is passed on together with the request's original position DTO, so the mapper
		// receives both the mode and every result map.
		return CalcResultMapper.buildCalcDtos(calcMode, inDto.getPositionDto(), calculationDto);
	}

	/**
	 * HSVAR計算のインプットを生成する(HS計算に必要なBPFの項目のみ引き継ぐ)
	 */
	private static HsVarInDto createVarArgumentsForHistoricalSimulation(VarPfDto varPfDto, BpfDto bpfDto,
			Map hsPositionDtoMap) {
		// A new BpfDto is built instead of passing the shared one. It carries only the instrument
		// map and the historical and stress HSPL maps, and every other field is set to null, so
		// the HS path has no access to price, BPL or ASPL data.
		HsVarInDto hsVarInDto = new HsVarInDto();
		BpfDto hsBpfDto = new BpfDto();
		hsBpfDto.setBpfDateDto(null);
		hsBpfDto.setBpfInstrumentDtoMap(bpfDto.getBpfInstrumentDtoMap());
		hsBpfDto.setBpfPriceMap(null);
		hsBpfDto.setBpfHistoricalHsplDoubleMap(bpfDto.getBpfHistoricalHsplDoubleMap());
		hsBpfDto.setBpfStressHsplDoubleMap(bpfDto.getBpfStressHsplDoubleMap());
		hsBpfDto.setBpfBplMap(null);
		hsBpfDto.setBpfAdjustmultiplierDtoMap(null);
		hsBpfDto.setBpfSfrMap(null);
		hsBpfDto.setBpfAsplPnlDoubleMap(null);
		hsBpfDto.setBpfAsplDeltaDoubleMap(null);
		hsVarInDto.bpfDto = hsBpfDto;
		hsVarInDto.varPfDto = varPfDto;
		hsVarInDto.positionsByInstCodeByPositionType = hsPositionDtoMap;
		return hsVarInDto;
	}

	/**
	 * ヒストリカルシミュレーション方式でVARリスクを計算する(Net・Long・Shortの順)
	 */
	private static HsVarCalculationRetDto calculateRiskByHistoricalSimulationMethod(HsVarInDto hsVarInDto) {
		// hsVarInDto.positionsByInstCodeByPositionType must be non-null; apply checks this before
		// calling.
		HsVarCalculationRetDto retDto = new HsVarCalculationRetDto();
		Map hsVarRetMap = new HashMap<>();
		Map hsVarSignRetMap = new HashMap<>();
		BpfDto bpfDto = hsVarInDto.bpfDto;
		VarPfDto varPfDto = hsVarInDto.varPfDto;
		Map hsPositionDtoMap = hsVarInDto.positionsByInstCodeByPositionType;
		VarPositionAggregator.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0005));
		// The trace text is built only when trace is enabled, so the StringBuilder work costs
		// nothing at lower log levels; retDto is logged here before any result is filled.
		if (VarPositionAggregator.logger.isTraceEnabled()) {
			VarPositionAggregator.logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR009,
					new StringBuilder("bpfDto: ").append(bpfDto).append("; varPfDto: ").append(varPfDto)
					.append("; hsPositionDtoMap: ").append(hsPositionDtoMap).toString(),
					"hsVarCalculationRetDto: ".concat(String.valueOf(retDto))));
		}
		// Position groups are looked up by the literal keys "Net", "Long" and "Short"; a missing
		// key yields null.
		Map netPositionMap = (Map) hsPositionDtoMap.get("Net");
		Map longPositionMap = (Map) hsPositionDtoMap.get("Long");
		Map shortPositionMap = (Map) hsPositionDtoMap.get("Short");
		VarPositionAggregator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0084));
		if (VarPositionAggregator.logger.isTraceEnabled()) {
			VarPositionAggregator.logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0084,
					new StringBuilder("netPositionMap: ").append(netPositionMap).append("; hsVarRetMap: ")
					.append(hsVarRetMap).append("; hsVarSignRetMap: ").append(hsVarSignRetMap).toString()));
		}
		// A null Net group is skipped here, but the Long and Short groups are passed on below even
		// when null.
		if (netPositionMap != null) {
			Step6RetDto netResult = VarPositionAggregator.calculateScenarioResult(netPositionMap, bpfDto, varPfDto);
			// Net results are copied into the fresh maps first, so the Long and Short steps
			// receive maps that already hold the Net figures.
			hsVarRetMap.putAll(netResult.hsCalculationRetMap);
			hsVarSignRetMap.putAll(netResult.hsCalculationSignRetMap);
		}
		VarPositionAggregator.logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0085));
		if (VarPositionAggregator.logger.isTraceEnabled()) {
			VarPositionAggregator.logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0085,
					new StringBuilder("hsVarRetMap: ").append(hsVarRetMap).append("; hsVarSignRetMap: ")
					.append(hsVarSignRetMap).toString()));
		}
		// Long and Short update hsVarRetMap and hsVarSignRetMap in place; Long is applied before
		// Short, which is the order the method comment gives.
		VarPositionAggregator.addLongPositions(longPositionMap, bpfDto, varPfDto, hsVarRetMap, hsVarSignRetMap);
		VarPositionAggregator.addShortPositions(shortPositionMap, bpfDto, varPfDto, hsVarRetMap, hsVarSignRetMap);
		// The same map objects that the aggregator steps wrote into become the returned result.
		retDto.hsVarRetMap = hsVarRetMap;
		retDto.hsVarSignRetMap = hsVarSignRetMap;
		VarPositionAggregator.logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0006));
		if (VarPositionAggregator.logger.isTraceEnabled()) {
			VarPositionAggregator.logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010,
					"hsVarCalculationRetDto: ".concat(String.valueOf(retDto))));
		}
		return retDto;
	}

	/**
	 * ASVAR計算のインプットを生成する(AS計算に必要なBPFの項目のみ引き継ぐ)
	 */
	private static AsVarInDto createVarArgumentsForAssetSwap(VarPfDto varPfDto, BpfDto bpfDto,
			Map asPositionDtoMap) {
		// The AS copy of the BPF is the reverse of the HS one. It keeps the instrument, BPL,
		// adjust multiplier, SFR and ASPL PnL and delta maps, and nulls the date, price and HSPL
		// fields.
		AsVarInDto asVarInDto = new AsVarInDto();
		BpfDto asBpfDto = new BpfDto();
		asBpfDto.setBpfDateDto(null);
		asBpfDto.setBpfInstrumentDtoMap(bpfDto.getBpfInstrumentDtoMap());
		asBpfDto.setBpfPriceMap(null);
		asBpfDto.setBpfHistoricalHsplDoubleMap(null);
		asBpfDto.setBpfStressHsplDoubleMap(null);
		asBpfDto.setBpfBplMap(bpfDto.getBpfBplMap());
		asBpfDto.setBpfAdjustmultiplierDtoMap(bpfDto.getBpfAdjustmultiplierDtoMap());
		asBpfDto.setBpfSfrMap(bpfDto.getBpfSfrMap());
		asBpfDto.setBpfAsplPnlDoubleMap(bpfDto.getBpfAsplPnlDoubleMap());
		asBpfDto.setBpfAsplDeltaDoubleMap(bpfDto.getBpfAsplDeltaDoubleMap());
		asVarInDto.bpfDto = asBpfDto;
		asVarInDto.varPfDto = varPfDto;
		asVarInDto.asPositionDtoMap = asPositionDtoMap;
		return asVarInDto;
	}

	/**
	 * アセットスワップ方式でVARリスクを計算する(Net・Long・Shortの順)
	 */
	private static AsVarCalculationRetDto calculateRiskByAssetSwapMethod(AsVarInDto asVarInDto) {
		AsVarCalculationRetDto retDto = new AsVarCalculationRetDto();
		HashMap asVarRetMap = new HashMap<>();
		HashMap asVarSignRetMap = new HashMap<>();
		PositionRiskCalculator.LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0007));
		if (PositionRiskCalculator.LOGGER.isTraceEnabled()) {
			PositionRiskCalculator.LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR009,
					new StringBuilder("bpfDto: ").append(asVarInDto.bpfDto).append("; varPfDto: ")
					.append(asVarInDto.varPfDto).append("; asPositionDtotMap: ")
					.append(asVarInDto.asPositionDtoMap).toString(),
					"asVarCalculationRetDto: ".concat(String.valueOf(retDto))));
		}
		// The same "Net", "Long" and "Short" keys as the HS path select the position groups;
		// asPositionDtoMap must be non-null, which apply ensures.
		Map netPositionMap = asVarInDto.asPositionDtoMap.get("Net");
		Map longPositionMap = asVarInDto.asPositionDtoMap.get("Long");
		Map shortPositionMap = asVarInDto.asPositionDtoMap.get("Short");
		BpfDto bpfDto = asVarInDto.bpfDto;
		VarPfDto varPfDto = asVarInDto.varPfDto;
		PositionRiskCalculator.LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0084));
		if (PositionRiskCalculator.LOGGER.isTraceEnabled()) {
			PositionRiskCalculator.LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0084,
					new StringBuilder("netPositionMap: ").append(netPositionMap).append("; asVarRetMap: ")
					.append(asVarRetMap).append("; asVarSignRetMap: ").append(asVarSignRetMap).toString()));
		}
		if (netPositionMap != null) {
			// No return value is taken: calculateRisk receives asVarRetMap and asVarSignRetMap,
			// and only those maps carry results back to this method.
			PositionRiskCalculator.calculateRisk(bpfDto, varPfDto, netPositionMap, asVarRetMap, asVarSignRetMap);
		}
		PositionRiskCalculator.LOGGER.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0085));
		if (PositionRiskCalculator.LOGGER.isTraceEnabled()) {
			PositionRiskCalculator.LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0085,
					new StringBuilder("asVarRetMap: ").append(asVarRetMap).append("; asVarSignRetMap: ")
					.append(asVarSignRetMap).toString()));
		}
		// Argument order differs from the HS aggregator: here the result maps come before bpfDto
		// and varPfDto.
		PositionRiskCalculator.accumulateLongPositions(longPositionMap, asVarRetMap, asVarSignRetMap, asVarInDto.bpfDto,
				asVarInDto.varPfDto);
		PositionRiskCalculator.accumulateShortPositions(shortPositionMap, asVarRetMap, asVarSignRetMap, asVarInDto.bpfDto,
				asVarInDto.varPfDto);
		// retDto returns the maps filled in place by the Net, Long and Short steps.
		retDto.asVarRetMap = asVarRetMap;
		retDto.asVarSignRetMap = asVarSignRetMap;
		PositionRiskCalculator.LOGGER.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0008));
		if (PositionRiskCalculator.LOGGER.isTraceEnabled()) {
			PositionRiskCalculator.LOGGER.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010,
					"asVarCalculationRetDto: ".concat(String.valueOf(retDto))));
		}
		return retDto;
	}
	
}
