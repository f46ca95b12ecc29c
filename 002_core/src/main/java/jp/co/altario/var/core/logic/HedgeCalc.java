/*
 * Singleton subclass of CalcSupport with its own logger, exposing only the shared static APF/BPF
 * loaders through one eagerly created instance.
 */
package jp.co.altario.var.core.logic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HedgeCalc extends CalcSupport {

	public static final Logger log = LoggerFactory.getLogger(HedgeCalc.class);

	private static final HedgeCalc instance = new HedgeCalc();
	
	/**
	 * 暗黙のデフォルトコンストラクタを生成しないように定義
	 */
	private HedgeCalc() { }

	/**
	 * インスタンスを取得する。
	 * @return 本クラスのインスタンス
	 */
	public static HedgeCalc getInstance() {
		return instance;
	}

}
