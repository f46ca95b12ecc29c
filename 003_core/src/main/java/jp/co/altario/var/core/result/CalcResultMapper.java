/*
 * Builds the server result DTO from the per-key value maps of a calculation run. The keys, called
 * silos here, are the union of the keys in the HS, AS and add-on-charge maps. For each key, the
 * mode decides which sums are computed from the maps, with a missing map or key counting as 0. The
 * same mode then picks which result DTO type is built and filled with the position fields and
 * sums. It also picks the one list set on the returned DTO.
 */
package jp.co.altario.var.core.result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.altario.var.core.coordinator.dto.CalcAllDto;
import jp.co.altario.var.core.coordinator.dto.CalculationDto;
import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.CalcAddOnChargeDto;
import jp.co.altario.var.core.dto.CalcVarMarginDto;
import jp.co.altario.var.core.dto.CalcVarRiskDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 計算対象(以下、シルロ)別の計算結果を要素定義別シルロ計算結果クラスにマッピングするクラス。
 *
 */
public final class CalcResultMapper {

	/** ログ */
	private static final Logger log = LoggerFactory.getLogger(CalcResultMapper.class);

	/** シングルトンインスタンス */
	private static final CalcResultMapper instance = new CalcResultMapper();

	/** プライベートコンストラクタ */
	private CalcResultMapper() {
		super();
	}

	/** インスタンス取得 */
	public static CalcResultMapper getInstance() {
		return instance;
	}

	/**
	 * マッピング処理を実行する。
	 * 
	 * @param calcMode
	 *            計算モード
	 * @param positionDto
	 *            ポジションDto
	 * @param calculationDto
	 *            計算メソッド実行結果Dto
	 * @return 計算サーバ実行結果Dto
	 */
	public static CalculationRetDto buildCalcDtos(final int calcMode, final PositionDto positionDto,
			final CalculationDto calculationDto) {

		final CalculationRetDto calculationRetDto = new CalculationRetDto();

		// All four lists are created every time, but only the one that matches calcMode is filled
		// and attached to the result.
		final List<CalcAllDto> calcAllDtos = new ArrayList<>();
		final List<CalcVarMarginDto> varMarginDtos = new ArrayList<>();
		final List<CalcAddOnChargeDto> addOnChargeDtos = new ArrayList<>();
		final List<CalcVarRiskDto> varRiskDtos = new ArrayList<>();

		/** マッピング処理開始 */
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0068));

		/** 各掛け目定義のHashMap */
		final Map<String, Long> hsCalculationRetMap = calculationDto.getHsCalculationRetMap();
		// Maps may be null or lack a key, and each lookup below checks both before unboxing, so
		// absences count as 0 and never cause an unboxing NullPointerException.
		final Map<String, Long> hsCalculationSignRetMap = calculationDto.getHsCalculationSignRetMap();
		final Map<String, Long> asCalculationRetMap = calculationDto.getAsCalculationRetMap();
		final Map<String, Long> asCalculationSignRetMap = calculationDto.getAsCalculationSignRetMap();
		final Map<String, Long> addOnChargeCalculationRetMap = calculationDto.getAddOnChargeCalculationRetMap();
		final Map<String, Long> novCalculationRetMap = calculationDto.getNovCalculationRetMap();

		/** 入出力情報ログ出力 */
		if (log.isTraceEnabled()) {
			final String inputStr = new StringBuilder()
					.append("calcMode: ").append(calcMode)
					.append("; positionDto: ").append(positionDto)
					.append("; hsCalculationRetMap: ").append(hsCalculationRetMap)
					.append("; hsCalculationSignRetMap: ").append(hsCalculationSignRetMap)
					.append("; asCalculationRetMap: ").append(asCalculationRetMap)
					.append("; asCalculationSignRetMap: ").append(asCalculationSignRetMap)
					.append("; addOnChargeCalculationRetMap: ").append(addOnChargeCalculationRetMap)
					.append("; novCalculationRetMap: ").append(novCalculationRetMap)
					.toString();
			// The output is logged before anything has been set, so this trace shows the result
			// DTO still empty.
			final String outputStr = "calculationRetDto: " + calculationRetDto;
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR009, inputStr, outputStr));
		}

		/** ループ情報セット */
		final Set<String> loopKeySet = new HashSet<>();
		// The sign maps and the option-value map add no keys: a key found only in them produces no
		// row.
		if (null != hsCalculationRetMap) {
			loopKeySet.addAll(hsCalculationRetMap.keySet());
		}
		if (null != asCalculationRetMap) {
			loopKeySet.addAll(asCalculationRetMap.keySet());
		}
		if (null != addOnChargeCalculationRetMap) {
			loopKeySet.addAll(addOnChargeCalculationRetMap.keySet());
		}

		// A HashSet does not keep insertion order, so the order of the result DTOs is not tied to
		// the order of the input maps.
		for (String loopKey : loopKeySet) {

			/** 各掛け目の計算結果 */
			long hsVar = 0;
			long asVar = 0;
			long hsVarSign = 0;
			long asVarSign = 0;
			long addOnCharge = 0;

			/** 各要素 */
			long marginRequirement = 0;
			long refVarMarginWithSign = 0;
			long refNetOptionValue = 0;
			long varRisk = 0;
			long varMargin = 0;

			/** VaRマージン(varMargin)計算：計算モード 0 / 1 / 3 */
			if (0 == calcMode
					|| 1 == calcMode
					|| 3 == calcMode) {

				if (null != hsCalculationRetMap && null != hsCalculationRetMap.get(loopKey)) {
					hsVar = hsCalculationRetMap.get(loopKey);
				}

				if (null != asCalculationRetMap && null != asCalculationRetMap.get(loopKey)) {
					asVar = asCalculationRetMap.get(loopKey);
				}

				if (log.isTraceEnabled()) {
					final String inputStr = new StringBuilder()
							.append("loop Key: ").append(loopKey)
							.append("; hsVar: ").append(hsVar)
							.append("; asVar: ").append(asVar)
							.toString();
					// The TR001 line logs the inputs with the output still at 0, and the TR002
					// line after the addition logs the computed value.
					final String outputStr = "varMargin: 0";
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputStr, outputStr));
				}

				// For example, hsVar 100 and asVar 50 give varMargin 150.
				varMargin = hsVar + asVar;
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "varMargin: " + varMargin));
				}
			}

			/** 追加証拠金(addOnCharge)計算：計算モード 0 / 2 */
			if ((0 == calcMode
					|| 2 == calcMode)
					&& null != addOnChargeCalculationRetMap && null != addOnChargeCalculationRetMap.get(loopKey)) {

				// In mode 1 or 3 addOnCharge stays 0 even when the map has the key.
				addOnCharge = addOnChargeCalculationRetMap.get(loopKey);
			}

			/** VaRリスク(varRisk)計算：計算モード 0 / 3 */
			if (0 == calcMode
					|| 3 == calcMode) {

				if (null != hsCalculationSignRetMap && null != hsCalculationSignRetMap.get(loopKey)) {
					hsVarSign = hsCalculationSignRetMap.get(loopKey);
				}

				if (null != asCalculationSignRetMap && null != asCalculationSignRetMap.get(loopKey)) {
					asVarSign = asCalculationSignRetMap.get(loopKey);
				}

				if (log.isTraceEnabled()) {
					final String inputStr = new StringBuilder()
							.append("loop Key: ").append(loopKey)
							.append("; hsVarSign: ").append(hsVarSign)
							.append("; asVarSign: ").append(asVarSign)
							.toString();
					final String outputStr = "refVarMarginWithSign: 0";
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputStr, outputStr));
				}

				// The signed HS and AS values add up on their own track. For example, hsVarSign
				// -20 and asVarSign 10 give refVarMarginWithSign -10.
				refVarMarginWithSign = hsVarSign + asVarSign;
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"refVarMarginWithSign: " + refVarMarginWithSign));
				}

				if (null != novCalculationRetMap && null != novCalculationRetMap.get(loopKey)) {
					refNetOptionValue = novCalculationRetMap.get(loopKey);
				}

				if (log.isTraceEnabled()) {
					final String inputStr = new StringBuilder()
							.append("loop Key: ").append(loopKey)
							.append("; refVarMarginWithSign: ").append(refVarMarginWithSign)
							.append("; refNetOptionValue: ").append(refNetOptionValue)
							.toString();
					final String outputStr = "varRisk: 0";
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputStr, outputStr));
				}

				// Continuing the example, a net option value of 5 gives varRisk -10 + 5 = -5.
				varRisk = refVarMarginWithSign + refNetOptionValue;
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "varRisk: " + varRisk));
				}
			}

			/**
			 * 証拠金(marginRequirement)計算: 計算モード：0
			 */
			if (0 == calcMode) {

				if (log.isTraceEnabled()) {
					final String inputStr = new StringBuilder()
							.append("loop Key: ").append(loopKey)
							.append("; varMargin: ").append(varMargin)
							.append("; addOnCharge: ").append(addOnCharge)
							.toString();
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, inputStr,
							"marginRequirement: 0"));
				}

				// This is computed only in mode 0, where varMargin and addOnCharge are both
				// filled. For example, varMargin 150 plus addOnCharge 30 gives 180.
				marginRequirement = addOnCharge + varMargin;
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"marginRequirement: " + marginRequirement));
				}
			}

			/** 各要素計算結果を要素定義別シルロ計算結果クラスにセットする。 */
			final Long[] valueArray = { (long) calcMode, varMargin, addOnCharge, marginRequirement, refVarMarginWithSign, refNetOptionValue, varRisk };

			// In the value array, index 1 is varMargin, 2 addOnCharge, 3 marginRequirement, 4
			// refVarMarginWithSign, 5 refNetOptionValue and 6 varRisk, and each case reads the
			// indexes its DTO holds. Every DTO copies the same position fields, so a row is added
			// for each silo key with that position's details.
			switch (calcMode) {
			case 0:
				final CalcAllDto calcAllDto = new CalcAllDto();

				// 共通項目
				calcAllDto.setId(positionDto.getId());
				calcAllDto.setCurrency(positionDto.getCurrency());
				calcAllDto.setCustomerAccountType(positionDto.getCustomerAccountType());
				calcAllDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
				calcAllDto.setParentPortfolioId(positionDto.getParentPortfolioId());
				calcAllDto.setMemo(positionDto.getMemo());

				// AllOptional
				calcAllDto.setClearingFirmId(positionDto.getClearingFirmId());
				calcAllDto.setAccountId(positionDto.getAccountId());
				calcAllDto.setAccountName(positionDto.getAccountName());
				calcAllDto.setOriginType(positionDto.getOriginType());

				calcAllDto.setFundSegregationType(positionDto.getFundSegregationType());
				calcAllDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

				// 結果要素セット
				calcAllDto.setSilo(loopKey);
				// Mode 0 fills all six results, since every computation block above ran.
				calcAllDto.setVarMargin(valueArray[1]);
				calcAllDto.setAddOnCharge(valueArray[2]);
				calcAllDto.setMarginRequirement(valueArray[3]);
				calcAllDto.setRefVarMarginWithSign(valueArray[4]);
				calcAllDto.setRefNetOptionValue(valueArray[5]);
				calcAllDto.setVarRisk(valueArray[6]);

				calcAllDtos.add(calcAllDto);
				break;
			case 1:
				final CalcVarMarginDto calcVarMarginDto = new CalcVarMarginDto();

				// 共通項目
				calcVarMarginDto.setId(positionDto.getId());
				calcVarMarginDto.setCurrency(positionDto.getCurrency());
				calcVarMarginDto.setCustomerAccountType(positionDto.getCustomerAccountType());
				calcVarMarginDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
				calcVarMarginDto.setParentPortfolioId(positionDto.getParentPortfolioId());
				calcVarMarginDto.setMemo(positionDto.getMemo());

				// AllOptional
				calcVarMarginDto.setClearingFirmId(positionDto.getClearingFirmId());
				calcVarMarginDto.setAccountId(positionDto.getAccountId());
				calcVarMarginDto.setAccountName(positionDto.getAccountName());
				calcVarMarginDto.setOriginType(positionDto.getOriginType());

				calcVarMarginDto.setFundSegregationType(positionDto.getFundSegregationType());
				calcVarMarginDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

				// 結果要素セット
				calcVarMarginDto.setSilo(loopKey);
				// Mode 1 ran only the varMargin block, so this is its single result.
				calcVarMarginDto.setVarMargin(valueArray[1]);

				varMarginDtos.add(calcVarMarginDto);
				break;
			case 2: // 追加証拠金
				final CalcAddOnChargeDto calcAddOnChargeDto = new CalcAddOnChargeDto();

				// 共通項目
				calcAddOnChargeDto.setId(positionDto.getId());
				calcAddOnChargeDto.setCurrency(positionDto.getCurrency());
				calcAddOnChargeDto.setCustomerAccountType(positionDto.getCustomerAccountType());
				calcAddOnChargeDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
				calcAddOnChargeDto.setParentPortfolioId(positionDto.getParentPortfolioId());
				calcAddOnChargeDto.setMemo(positionDto.getMemo());

				// AllOptional
				calcAddOnChargeDto.setClearingFirmId(positionDto.getClearingFirmId());
				calcAddOnChargeDto.setAccountId(positionDto.getAccountId());
				calcAddOnChargeDto.setAccountName(positionDto.getAccountName());
				calcAddOnChargeDto.setOriginType(positionDto.getOriginType());

				calcAddOnChargeDto.setFundSegregationType(positionDto.getFundSegregationType());
				calcAddOnChargeDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

				// 結果要素セット
				calcAddOnChargeDto.setSilo(loopKey);
				// Mode 2 skipped the varMargin and varRisk blocks, so only addOnCharge holds a
				// computed value.
				calcAddOnChargeDto.setAddOnCharge(valueArray[2]);

				addOnChargeDtos.add(calcAddOnChargeDto);
				break;
			case 3:
				final CalcVarRiskDto calcVarRiskDto = new CalcVarRiskDto();

				// 共通項目
				calcVarRiskDto.setId(positionDto.getId());
				calcVarRiskDto.setCurrency(positionDto.getCurrency());
				calcVarRiskDto.setCustomerAccountType(positionDto.getCustomerAccountType());
				calcVarRiskDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
				calcVarRiskDto.setParentPortfolioId(positionDto.getParentPortfolioId());
				calcVarRiskDto.setMemo(positionDto.getMemo());

				// AllOptional
				calcVarRiskDto.setClearingFirmId(positionDto.getClearingFirmId());
				calcVarRiskDto.setAccountId(positionDto.getAccountId());
				calcVarRiskDto.setAccountName(positionDto.getAccountName());
				calcVarRiskDto.setOriginType(positionDto.getOriginType());

				calcVarRiskDto.setFundSegregationType(positionDto.getFundSegregationType());
				calcVarRiskDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

				// 結果要素セット
				calcVarRiskDto.setSilo(loopKey);
				// Mode 3 ran the varMargin and varRisk blocks but not add-on charge or margin
				// requirement, so only those four values are set.
				calcVarRiskDto.setVarMargin(valueArray[1]);
				calcVarRiskDto.setRefVarMarginWithSign(valueArray[4]);
				calcVarRiskDto.setRefNetOptionValue(valueArray[5]);
				calcVarRiskDto.setVarRisk(valueArray[6]);

				varRiskDtos.add(calcVarRiskDto);
				break;
			// For any other mode the loop still runs, but no DTO is created.
			default:
				break;
			}
		}

		/** 計算モード毎に計算サーバ実行結果Dtoをセット */
		switch (calcMode) {
		// Only the list for the current mode is set. For modes outside 0 to 3, no list is set on
		// the result.
		case 0:
			calculationRetDto.setCalcAllDtoList(calcAllDtos);
			break;
		case 1:
			calculationRetDto.setCalcVarMarginDtoList(varMarginDtos);
			break;
		case 2: // 追加証拠金
			calculationRetDto.setCalcAddOnChargeDtoList(addOnChargeDtos);
			break;
		case 3:
			calculationRetDto.setCalcVarRiskDtoList(varRiskDtos);
			break;
		default:
			break;
		}

		/** マッピング処理終了 */
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0069));

		/** 出力情報ログ出力 */
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR010,
					"calculationRetDto: " + calculationRetDto));
		}

		return calculationRetDto;
	}
}
