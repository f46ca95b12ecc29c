/*
 * Clears loaded calculation-mode state according to the URL parameter, with a start and an end log
 * around the choice. Each recognised value maps to one reset call. An unmatched or null value
 * resets nothing but still writes both log messages.
 */
package jp.co.altario.var.core.coordinator.impl;

import jp.co.altario.var.core.coordinator.IReleaseApiCoordinator;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.logic.CalcModeResetter;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 解放API調整クラス.
 */
@Slf4j
public class ReleaseApiCoordinatorImpl implements IReleaseApiCoordinator {

	private static IReleaseApiCoordinator instance = null;

	/**
	 * コンストラクタ.
	 */
	protected ReleaseApiCoordinatorImpl() {
		super();
	}

	/**
	 * インスタンスの取得.
	 * @return リリースAPI調整クラス
	 */
	public static IReleaseApiCoordinator getInstance() {
		// Created on first request and reused by every later call.
		if( instance == null ) {
			instance = new ReleaseApiCoordinatorImpl();
		}
		return instance;
	}

	/**
	 * @see jp.co.altario.var.core.coordinator.IReleaseApiCoordinator#releaseApi(
	 *      java.lang.String)
     * @param urlParam API用URLパラメータ
	 */
	@Override
	public void releaseApi(String urlParam) {

		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0048));

		//urlパラメーターによる，処理の切り分け
		if ("all".equals(urlParam)) {
			// Clears every mode, the same reset the read coordinator performs before an all read.
			CalcModeResetter.getInstance().resetAll();
		}

		if ("bpfvar".equals(urlParam)) {
			CalcModeResetter.getInstance().resetVarRiskAndMargin();
		}

		if ("apf".equals(urlParam)) {
			CalcModeResetter.getInstance().resetAddOnCharge();
		}

		if ("sam".equals(urlParam)) {
			CalcModeResetter.getInstance().resetStressAddOnMargin();
		}

		if ("spf".equals(urlParam)) {
			// The spf value uses the generic reset with a null first argument and the name SPF,
			// rather than a dedicated method.
			CalcModeResetter.getInstance().reset(null,
					"SPF");
		}

		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0049));
	}

}
