/*
 * Runs the HS, AS, add-on charge and stress add-on margin calculations for one edit input, then
 * hands their combined output to a risk calculator. apply reads the calculation mode and, for each
 * portfolio the mode uses (BPF, APF, SPF) whose position map is present, builds that calculator's
 * input DTO and calls it. The BPF branch feeds both the HS and the AS calculation, each from its
 * own trimmed copy of the BpfDto. The results are gathered into a CalculationDto, which
 * RiskCalculator turns into the returned CalculationRetDto. The five collaborators come in through
 * the constructor and are only read afterwards.
 */
package jp.co.altario.var.core.service;

import java.util.Map;

import jp.co.altario.var.core.b.DtoConverter;
import jp.co.altario.var.core.coordinator.dto.CalcResultEditInDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.AddOnChargeInDto;
import jp.co.altario.var.core.dto.AsVarCalculationRetDto;
import jp.co.altario.var.core.dto.AsVarInDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.HsVarCalculationRetDto;
import jp.co.altario.var.core.dto.HsVarInDto;
import jp.co.altario.var.core.dto.StressAddOnMarginInDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.calculation.RiskCalculator;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.hsvar.VarCalculator;
import jp.co.altario.var.core.math.StressAddOnMarginCalculator;
import jp.co.altario.var.core.addoncharge.AddOnChargeCalculator;

import lombok.val;

public final class CalcResultEditor implements CalcResultEditFunction {

	/**
	 * Serves the AS branch: its convert method takes the AsVarInDto and returns the AS result DTO.
	 */
	private final DtoConverter asCalculator;
	private final VarCalculator hsCalculator;
	private final AddOnChargeCalculator addOnChargeCalculator;
	private final StressAddOnMarginCalculator stressAddOnMarginCalculator;
	private final RiskCalculator riskCalculator;
	
	public CalcResultEditor(
		final DtoConverter as,
		final VarCalculator hs,
		final AddOnChargeCalculator addonCharge,
		final StressAddOnMarginCalculator stressAddonMargin,
		final RiskCalculator riskCalculator) {
		this.asCalculator = as;
		this.hsCalculator = hs;
		this.addOnChargeCalculator = addonCharge;
		this.stressAddOnMarginCalculator = stressAddonMargin;
		this.riskCalculator = riskCalculator;
	}
	
	@Override
	public CalculationRetDto apply(final CalcResultEditInDto editInDto) {
		
		// Starts as a fresh result DTO rather than null, so the field reads when filling
		// CalculationDto need no null check when the HS or AS branch is skipped.
		HsVarCalculationRetDto hsRet = new HsVarCalculationRetDto();
		AsVarCalculationRetDto asRet = new AsVarCalculationRetDto();
		// Unlike the HS and AS results, these stay null when their branch is skipped, and that
		// null is passed into CalculationDto unchanged.
		Map<?, ?> addOnChargeRet = null;
		Map<?, ?> saRet = null;

		// edit calculation dto from each calculator result dto
		val calculationPtn = editInDto.getCalcMode();
		val calcInDto = editInDto.getCalcInDto();

		// === If the calculation mode uses the BPF
		if (calculationPtn.useBpf()) {
			// Both the HS and AS inputs derive from this one BpfDto and share the same VarPfDto.
			BpfDto bpfDto = calcInDto.getBpfDto();
			VarPfDto varPfDto = calcInDto.getVarPfDto();

			// === If the list of HS position DTO exists
			if (calcInDto.getHsPositionDtoMap() != null) {
				// Build HS Calculator InputDTO
				BpfDto hsBpfDto = makeHsBpfDto(bpfDto);

				// Takes the account's HS position map together with a BpfDto copy that keeps only
				// the instrument, price and two HSPL maps.
				HsVarInDto hsVarInDto = new HsVarInDto();
				hsVarInDto.bpfDto = hsBpfDto;
				hsVarInDto.varPfDto = varPfDto;
				hsVarInDto.positionsByInstCodeByPositionType = calcInDto.getHsPositionDtoMap();

				// Calculate HS and obtain the result
				hsRet = hsCalculator.calculate(hsVarInDto);
			}

			// === If the list of AS position DTO exists
			if (calcInDto.getAsPositionDtoMap() != null) {
				// AS計算用bpfDtoを作成する
				BpfDto asBpfDto = makeAsBpfDto(bpfDto);

				// The AS input gets its own BpfDto copy, with the HSPL maps cleared and the BPL,
				// multiplier, SFR and ASPL maps kept.
				AsVarInDto asVarInDto = new AsVarInDto();
				asVarInDto.bpfDto = asBpfDto;
				asVarInDto.varPfDto = varPfDto;
				asVarInDto.asPositionDtoMap = calcInDto.getAsPositionDtoMap();

				// Calculate AS and obtain the result
				asRet = asCalculator.convert(asVarInDto);
			}
		}

		// === If the calculation mode uses the APF
		if ((calculationPtn.useApf()) && (calcInDto.getAddonChargePositionDtoMap() != null)) {
			// Runs only when the mode flag is set and the add-on charge position map is non-null;
			// otherwise addOnChargeRet stays null.
			AddOnChargeInDto addOnChargeInDto = new AddOnChargeInDto();
			addOnChargeInDto.apfDto = calcInDto.getApfDto();
			addOnChargeInDto.addOnChargePositionDtoMap = calcInDto.getAddonChargePositionDtoMap();

			// Calculate AddonCharge and obtain the result
			addOnChargeRet = addOnChargeCalculator.calculate(addOnChargeInDto);
		}

		// === If the calculation mode uses the SPF
		if ((calculationPtn.useSpf()) && (calcInDto.getStressAddOnMarginPositionDtoMap() != null)) {
			// The stress input takes the full BpfDto from the input, not a trimmed copy, alongside
			// the SPF data.
			StressAddOnMarginInDto stressAddOnMarginInDto = new StressAddOnMarginInDto();
			stressAddOnMarginInDto.spfDto = calcInDto.getSpfDto();
			stressAddOnMarginInDto.bpfDto = calcInDto.getBpfDto();
			stressAddOnMarginInDto.stressAddOnMarginPositionDtoMap = calcInDto.getStressAddOnMarginPositionDtoMap();

			// Calculate StressAddOnMargin and obtain the result
			saRet = stressAddOnMarginCalculator.calculate(stressAddOnMarginInDto);
		}

		// 計算結果をCalculationDtoに集約
		val calculationDto = new CalculationDto();
		// Each result contributes its varRiskBySilo map, NOV details and risk details; a skipped
		// branch contributes whatever a fresh DTO holds, or null.
		calculationDto.setHsCalculationRetMap(hsRet.varRiskBySilo);
		calculationDto.setAsCalculationRetMap(asRet.varRiskBySilo);
		// Unchecked cast of the raw map to String keys and Long values; a null result passes
		// through as null.
		calculationDto.setAddOnChargeCalculationRetMap((Map<String, Long>) addOnChargeRet);
		calculationDto.setHsNovDetails(hsRet.novDetails);
		calculationDto.setAsNovDetails(asRet.novDetails);
		// Unchecked cast to the three-level nested map that the DTO field declares.
		calculationDto.setStressAddOnMarginCalculationRetMap((Map<String, Map<String, Map<String, Long>>>) saRet);
		calculationDto.setHsVarRiskDetails(hsRet.varRiskDetails);
		calculationDto.setAsVarRiskDetails(asRet.varRiskDetails);

		// The returned result comes from the risk calculator, which receives the mode, the
		// position DTO from the edit input and the aggregated results.
		return riskCalculator.calculate(calculationPtn, editInDto.getPositionDto(), calculationDto);
	}
	
    /**
     * HS計算用bpfDtoを渡されたbpfDtoから作成する
     * @param bpfDto BpfDto
     * @return BpfDto HS計算用BpfDto
     */
    private BpfDto makeHsBpfDto(final BpfDto bpfDto) {
    	// Fills a new BpfDto instead of altering the passed one, so the caller's bpfDto, still
    	// used by the AS and stress branches, keeps all its fields.
    	val hsBpfDto = new BpfDto();
    	hsBpfDto.setBpfDateDto(null);
    	hsBpfDto.setBpfInstrumentDtoMap(bpfDto.getBpfInstrumentDtoMap());
    	hsBpfDto.setBpfPriceMap(bpfDto.getBpfPriceMap());
    	// The historical and stress HSPL maps are carried only in the HS copy; makeAsBpfDto nulls
    	// both.
    	hsBpfDto.setBpfHistoricalHsplDoubleMap(bpfDto.getBpfHistoricalHsplDoubleMap());
    	hsBpfDto.setBpfStressHsplDoubleMap(bpfDto.getBpfStressHsplDoubleMap());

        //-------------------------------------------------------------------------------- 以下項目はnullを設定
    	hsBpfDto.setBpfBplMap(null);

    	// Together with the BPL map above, these nulled fields are exactly the set that
    	// makeAsBpfDto copies over for AS.
    	hsBpfDto.setBpfAdjustmultiplierDtoMap(null);

    	hsBpfDto.setAggregationToUpperLevelAdjustMultiplierMap(null);

    	hsBpfDto.setBpfSfrMap(null);

    	hsBpfDto.setBpfAsplPnlDoubleMap(null);
    	hsBpfDto.setBpfAsplDeltaDoubleMap(null);

        return hsBpfDto;
    }

    /**
     * AS計算用bpfDtoを渡されたbpfDtoから作成する
     * @param bpfDto BpfDto
     * @return BpfDto AS計算用BpfDto
     */
    private BpfDto makeAsBpfDto(final BpfDto bpfDto) {
		// Mirrors makeHsBpfDto: both copy the instrument and price maps and null the date DTO, and
		// every other field is carried into exactly one of the two copies.
		val asBpfDto =  new BpfDto();

		//-------------------------------------------------------------------------------- 以下項目を再設定する
        asBpfDto.setBpfDateDto(null);
        asBpfDto.setBpfInstrumentDtoMap(bpfDto.getBpfInstrumentDtoMap());
        asBpfDto.setBpfPriceMap(bpfDto.getBpfPriceMap());

		//-------------------------------------------------------------------------------- 以下項目はnullを設定
		//-------------------------------------------------------------------------------- BpfHsplはHSのみ
        asBpfDto.setBpfHistoricalHsplDoubleMap(null);
        asBpfDto.setBpfStressHsplDoubleMap(null);

		//-------------------------------------------------------------------------------- 以下、AS計算用に再設定する
        asBpfDto.setBpfBplMap(bpfDto.getBpfBplMap());

        asBpfDto.setBpfAdjustmultiplierDtoMap(bpfDto.getBpfAdjustmultiplierDtoMap());

        asBpfDto.setAggregationToUpperLevelAdjustMultiplierMap(bpfDto.getAggregationToUpperLevelAdjustMultiplierMap());

        asBpfDto.setBpfSfrMap(bpfDto.getBpfSfrMap());

        asBpfDto.setBpfAsplPnlDoubleMap(bpfDto.getBpfAsplPnlDoubleMap());
        asBpfDto.setBpfAsplDeltaDoubleMap(bpfDto.getBpfAsplDeltaDoubleMap());

		// The DTO is new, but its map fields hold what the getters of the passed bpfDto returned.
		return asBpfDto;
    }

}
