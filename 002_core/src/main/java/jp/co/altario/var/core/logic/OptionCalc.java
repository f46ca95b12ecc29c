/*
 * Singleton subclass of CalcSupport with its own logger, exposing only the shared static APF/BPF
 * loaders through a single eagerly created instance.
 */
package jp.co.altario.var.core.logic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OptionCalc extends CalcSupport {

	public static final Logger log = LoggerFactory.getLogger(OptionCalc.class);

	private static final OptionCalc instance = new OptionCalc();
	
	/**
	 * 暗黙のデフォルトコンストラクタを生成しないように定義
	 */
	private OptionCalc() { }

	/**
	 * インスタンスを取得する。
	 * @return 本クラスのインスタンス
	 */
	public static OptionCalc getInstance() {
		return instance;
	}
	
}
