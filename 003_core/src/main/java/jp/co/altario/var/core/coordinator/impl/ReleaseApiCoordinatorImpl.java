/*
 * Frees information retained in RetainedInfoStore, picking which groups to clear from a path
 * string, and logs a start and an end message around the work. One instance is created lazily and
 * reused through getInstance. Each known path clears the common information first, then its own
 * group.
 */
package jp.co.altario.var.core.coordinator.impl;

import jp.co.altario.var.core.coordinator.IReleaseApiCoordinator;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.store.RetainedInfoStore;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 保持情報解放API用実装クラス
 *
 */
public class ReleaseApiCoordinatorImpl implements IReleaseApiCoordinator {

	/**
	 * ロガー
	 */
	private static final Logger logger = LoggerFactory.getLogger(ReleaseApiCoordinatorImpl.class);

	/**
	 * シングルトンインスタンス
	 */
	private static IReleaseApiCoordinator instance = null;

	/**
	 * protected コンストラクタ
	 */
	protected ReleaseApiCoordinatorImpl() {
	}

	/**
	 * シングルトンインスタンス取得
	 * @return IReleaseApiCoordinator
	 */
	public static IReleaseApiCoordinator getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new ReleaseApiCoordinatorImpl();
		}

		return instance;
	}

	/**
	 * 保持情報解放API
	 * @param path
	 */
	@Override
	public void releaseApi(String path) {

		// 保持情報解放API開始ログ出力
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0048));

		// Comparing from the literal lets a null path fall through without throwing; an unknown or
		// null path clears nothing but still logs both messages.
		if ("all".equals(path)) {
			// 保持情報をすべて解放する場合
			RetainedInfoStore.clearCommon();
			RetainedInfoStore.clearAll();
		}
		if ("bpfvar".equals(path)) {
			// BPF及びVaRの保持情報を解放する場合
			RetainedInfoStore.clearCommon();
			RetainedInfoStore.clearBpfAndVarpf();
		}
		if ("apf".equals(path)) {
			// APFの保持情報を解放する場合
			RetainedInfoStore.clearCommon();
			RetainedInfoStore.clearApf();
		}

		// 保持情報解放API終了ログ出力
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0049));
	}

}
