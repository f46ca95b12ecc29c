/*
 * Merges individual positions into per-account collections so that repeated positions of one
 * instrument become a single position with summed quantities. aggregatePosition is called once per
 * position with maps the caller owns, and it changes them in place. A position with a non-empty
 * instrument code is filed by code; one with an empty code is filed by its instrument attributes.
 * It also records the attributes seen for each code. sumPosition does the quantity merge, and
 * initPosition separately seeds one zero-quantity position per account.
 */
package jp.co.altario.var.core.logic;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * ポジションを勘定・銘柄ごとに集計する。
 */
@Slf4j
public final class PositionAggregator {

	/**
	 * All methods are static, so this instance carries no state.
	 */
	private static final PositionAggregator instance = new PositionAggregator();

	/**
	 * コンストラクタ
	 */
	private PositionAggregator() {}

	/**
	 * インスタンスを取得する。
	 * @return 本クラスのインスタンス
	 */
	public static PositionAggregator getInstance() {
		return instance;
	}

	/**
	 * Account, NetPosition, NakedShortQty, NakedLongQty、商品属性一致毎に合計を取得する
	 * @param positionDto 処理対象のポジション情報
	 * @param accountMap  勘定ごとのポジションマップ
	 * @param instrumentInfoMap 商品情報
	 * @param instrumentInfoDtoMap 商品情報
	 */
	public static void aggregatePosition(
			PositionDto positionDto,
			Map<AccountDto, InstrumentPositionDto> accountMap,
			Map<String, InstrumentInfoDto> instrumentInfoMap,
			Map<InstrumentInfoDto, String> instrumentInfoDtoMap) {
		
		// These objects are built fresh on every call, but they enter accountMap only when the
		// account or the matching inner map is new; otherwise the stored ones are used instead.
		AccountDto accountDto = new AccountDto();
		InstrumentInfoDto instrumentInfoDto = new InstrumentInfoDto();
		InstrumentPositionDto instrumentPositionDto = new InstrumentPositionDto();
		Map<String, PositionDto> instrumentListMap = new HashMap<>();
		Map<InstrumentInfoDto, PositionDto> positionDtoListMap = new HashMap<>();
		PositionDto newPositionDto = new PositionDto();

		// 開始ログを出力する
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0043, "Position"));

		// マップ集計処理を実行する
		{
			// AccountDtoに属性をセットする
			String jsccInstrumentCode = positionDto.getJsccInstrumentCode();
			{
				// 勘定
				accountDto.setClearingFirmId(positionDto.getClearingFirmId());
				accountDto.setAccountId(positionDto.getAccountId());
				// AccountDto is the accountMap key, so its equality over these three fields
				// decides which positions share an entry; the position id is one of them.
				accountDto.setId(positionDto.getId());

				// 新Positionに属性をセットする
				{
					// PositionId
					newPositionDto.setId(positionDto.getId());

					// The aggregated copy keeps only identifiers, quantities and instrument
					// attributes, and the descriptive account fields are cleared.
					newPositionDto.setCurrency(null);
					newPositionDto.setCustomerAccountType(null);
					newPositionDto.setOmnibusIndicator(null);
					newPositionDto.setParentPortfolioId(null);
					newPositionDto.setMemo(null);

					newPositionDto.setClearingFirmId(positionDto.getClearingFirmId());
					newPositionDto.setAccountId(positionDto.getAccountId());
					newPositionDto.setAccountName(null);
					newPositionDto.setOriginType(null);
					newPositionDto.setFundSegregationType(null);
					newPositionDto.setCustomerAccountType2(null);

					// Copying the quantities lets the first position of an instrument start the
					// running totals that sumPosition later adds to.
					newPositionDto.setNetPosition(positionDto.getNetPosition());
					newPositionDto.setNakedLongQuantity(positionDto.getNakedLongQuantity());
					newPositionDto.setNakedShortQuantity(positionDto.getNakedShortQuantity());

					newPositionDto.setClearingOrganizationId(null);
					newPositionDto.setExchangeId(null);

					// 銘柄属性
					newPositionDto.setProductCode(positionDto.getProductCode());
					newPositionDto.setProductType(positionDto.getProductType());
					newPositionDto.setContractPeriodCode(positionDto.getContractPeriodCode());
					newPositionDto.setPutCallIndicator(positionDto.getPutCallIndicator());
					newPositionDto.setStrike(positionDto.getStrike());
					newPositionDto.setUnderlyingPeriodCode(positionDto.getUnderlyingPeriodCode());
					newPositionDto.setJsccInstrumentCode(positionDto.getJsccInstrumentCode());
				}

				// InstrumentDtoに属性をセットする
				instrumentInfoDto.setProductCode(positionDto.getProductCode());
				instrumentInfoDto.setProductType(positionDto.getProductType());
				instrumentInfoDto.setPutCallIndicator(positionDto.getPutCallIndicator());
				instrumentInfoDto.setContractPeriodCode(positionDto.getContractPeriodCode());
				instrumentInfoDto.setUnderlyingPeriodCode(positionDto.getUnderlyingPeriodCode());
				instrumentInfoDto.setStrike(positionDto.getStrike());
			}

			// 勘定が存在していない場合
			if (!accountMap.containsKey(accountDto)) {

				{
					// InstrumentMap/InstrumentDtoMapにポジションを追加する
					if (!"".equals(jsccInstrumentCode)) {
						instrumentListMap.put(jsccInstrumentCode, newPositionDto);
						instrumentPositionDto.setInstrumentMap(instrumentListMap);
					}
					else {
						positionDtoListMap.put(instrumentInfoDto, newPositionDto);
						instrumentPositionDto.setInstrumentDtoMap(positionDtoListMap);
					}

					// A new account gets just one of its two inner maps set here; the branches
					// below create the other one if it is null.
					accountMap.put(accountDto, instrumentPositionDto);
				}
			}
			// 勘定が既に存在している場合
			else {

				// 勘定内のポジションの存在チェック
				instrumentPositionDto = accountMap.get(accountDto);
				if (!"".equals(jsccInstrumentCode)) {

					// InstrumentMapが初期化済の場合
					if (null != instrumentPositionDto.getInstrumentMap()) {
						instrumentListMap = instrumentPositionDto.getInstrumentMap();

						// ポジションが既に存在している場合、属性が一致するNetPosition/NakedShortQuantity/NakedLongQuantityを合算する
						if (instrumentListMap.containsKey(jsccInstrumentCode)) {
							// On a matching code the stored position accumulates the incoming
							// quantities, and the copy built above is discarded.
							newPositionDto = instrumentListMap.get(jsccInstrumentCode);
							sumPosition(positionDto, newPositionDto);
						}
						// ポジションが存在しない場合
						else {
							instrumentListMap.put(jsccInstrumentCode, newPositionDto);
						}
					}
					// InstrumentMapが未だ初期化されていない場合
					else {
						// instrumentListMap is still the fresh HashMap from the start of the
						// method here, so a new map holding this one position is attached.
						instrumentListMap.put(jsccInstrumentCode, newPositionDto);
						instrumentPositionDto.setInstrumentMap(instrumentListMap);
					}
				}
				// InstrumentDtoMapが初期化済みの場合
				else if (null != instrumentPositionDto.getInstrumentDtoMap()) {
					positionDtoListMap = instrumentPositionDto.getInstrumentDtoMap();

					// ポジションが既に存在している場合、属性が一致するNetPosition/NakedShortQuantity/NakedLongQuantityを合算する
					if (positionDtoListMap.containsKey(instrumentInfoDto)) {
						newPositionDto = positionDtoListMap.get(instrumentInfoDto);
						sumPosition(positionDto, newPositionDto);
					}
					// ポジションが存在しない場合
					else {
						positionDtoListMap.put(instrumentInfoDto, newPositionDto);
					}
				}
				// InstrumentDtoMapが未だ初期化されていない場合
				else {
					positionDtoListMap.put(instrumentInfoDto, newPositionDto);
					instrumentPositionDto.setInstrumentDtoMap(positionDtoListMap);
				}
			}
		}

		// InstrumentInfoMap/instrumentInfoDtoMapを編集する。
		{
			// A separate InstrumentInfoDto is built so the recorded attributes are a different
			// object from the one used inside accountMap.
			String jsccInstrumentCode = positionDto.getJsccInstrumentCode();
			InstrumentInfoDto instrumentDto = new InstrumentInfoDto();

			// InstrumentInfoDtoに属性をセットする
			{
				instrumentDto.setProductCode(positionDto.getProductCode());
				instrumentDto.setProductType(positionDto.getProductType());
				instrumentDto.setPutCallIndicator(positionDto.getPutCallIndicator());
				instrumentDto.setContractPeriodCode(positionDto.getContractPeriodCode());
				instrumentDto.setUnderlyingPeriodCode(positionDto.getUnderlyingPeriodCode());
				instrumentDto.setStrike(positionDto.getStrike());
			}

			// InstrumentInfo/InstrumentInfoDtoのマップを作成する
			if ("".equals(jsccInstrumentCode)) {
				if (!instrumentInfoDtoMap.containsKey(instrumentDto)) {
					instrumentInfoDtoMap.put(instrumentDto, jsccInstrumentCode);
				}
			}
			else {
				if (!instrumentInfoMap.containsKey(jsccInstrumentCode)) {
					instrumentInfoMap.put(jsccInstrumentCode, instrumentDto);
				}
			}
		}

		// 終了ログを出力する
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0044, "Position"));
	}

	/**
	 * 集計先のポジションに処理対象のポジションの数量を合算する。
	 * @param positionDto 処理対象のポジション情報
	 * @param sumPositionDto 集計先のポジション情報
	 */
	private static void sumPosition(PositionDto positionDto, PositionDto sumPositionDto) {

		// Adds an incoming position's quantities into the stored one. Each trace call is guarded
		// so its strings are built only when trace logging is on.
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, 
					"sumPositionDto.NetPosition: " + sumPositionDto.getNetPosition()
					+ "; positionDto.NetPosition: " + positionDto.getNetPosition(),
					"netPosition: " + 0));
		}
		// ネットポジション合計を計算する。
		long netPosition;
		// Plain long addition, which wraps silently on overflow; for example, a stored 5 plus an
		// incoming -5 gives 0.
		netPosition = sumPositionDto.getNetPosition() + positionDto.getNetPosition();

		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
					"netPosition: " + netPosition));
		}

		// The stored total is updated before the naked quantities are decided from it.
		sumPositionDto.setNetPosition(netPosition);

		// netPositionが0でない場合、NakedLongQuantity/NakedShortQuantityに0を設定する
		if (0 != netPosition) {

			sumPositionDto.setNakedLongQuantity(0l);
			sumPositionDto.setNakedShortQuantity(0l);
		}
		else {

			// NakedLongQuantityを計算する
			if (positionDto.getNakedLongQuantity() > 0) {

				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, 
							"sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity()
							+ "; positionDto.NakedLongQuantity: " + positionDto.getNakedLongQuantity(),
							"sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity()));
				}
				// Only reached when the net is zero; for example, a stored naked long of 2 plus an
				// incoming 3 gives 5. An incoming 0 or negative value leaves it unchanged.
				sumPositionDto.setNakedLongQuantity(
						sumPositionDto.getNakedLongQuantity() + positionDto.getNakedLongQuantity());
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity()));
				}
			}

			// NakedShortQuantityを計算する
			if (positionDto.getNakedShortQuantity() > 0) {
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, 
							"sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity()
							+ "; positionDto.NakedShortQuantity: " + positionDto.getNakedShortQuantity(),
							"sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity()));
				}
				// This follows the same rule as the long side: only a positive incoming naked
				// short is added.
				sumPositionDto.setNakedShortQuantity(
						positionDto.getNakedShortQuantity() + sumPositionDto.getNakedShortQuantity());

				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity()));
				}
			}
		}
	}

	/**
	 * 勘定ごとに数量0のポジションを登録する。
	 * @param positionDto 処理対象のポジション情報
	 * @param positionMap 勘定ごとのポジションマップ
	 */
    public static void initPosition(PositionDto positionDto, Map<AccountDto, PositionDto> positionMap) {

    	// 勘定、ポジション
    	AccountDto accountDto = new AccountDto();
    	// Starts the zero-quantity seed for this position's account, keyed like aggregatePosition
    	// by clearing firm, account and position id.
    	PositionDto newPositionDto = new PositionDto();

    	// AccountDtoに属性をセットする
    	{
    		// 勘定
    		accountDto.setClearingFirmId(positionDto.getClearingFirmId());
    		accountDto.setAccountId(positionDto.getAccountId());
    		accountDto.setId(positionDto.getId());
    	}

    	// PositionDtoに属性をセットする
    	{
    		// Position.Id
    		newPositionDto.setId(positionDto.getId());

    		// 勘定区分
    		newPositionDto.setCurrency(positionDto.getCurrency());
    		newPositionDto.setCustomerAccountType(positionDto.getCustomerAccountType());
    		newPositionDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
    		newPositionDto.setParentPortfolioId(positionDto.getParentPortfolioId());
    		newPositionDto.setMemo(positionDto.getMemo());

    		// 勘定アカウント
    		newPositionDto.setClearingFirmId(positionDto.getClearingFirmId());
    		newPositionDto.setAccountId(positionDto.getAccountId());
    		newPositionDto.setAccountName(positionDto.getAccountName());
    		newPositionDto.setOriginType(positionDto.getOriginType());
    		newPositionDto.setFundSegregationType(positionDto.getFundSegregationType());
    		newPositionDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());

    		// ポジション情報
    		newPositionDto.setNetPosition(0L);
    		newPositionDto.setNakedLongQuantity(0L);
    		newPositionDto.setNakedShortQuantity(0L);
    		newPositionDto.setClearingOrganizationId(null);
    		newPositionDto.setExchangeId(null);

    		// 銘柄識別属性
    		newPositionDto.setProductCode(null);
    		newPositionDto.setProductType(null);
    		newPositionDto.setContractPeriodCode(null);
    		newPositionDto.setPutCallIndicator(null);
    		newPositionDto.setStrike(null);
    		newPositionDto.setUnderlyingPeriodCode(null);
    		newPositionDto.setJsccInstrumentCode(null);
    	}

    	// 勘定が存在しない場合
    	if (!positionMap.containsKey(accountDto)) {
    		positionMap.put(accountDto, newPositionDto);
    	}
    }
	
}
