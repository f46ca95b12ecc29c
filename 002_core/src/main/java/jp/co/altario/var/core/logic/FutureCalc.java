/*
 * Singleton subclass of CalcSupport with its own logger, exposing only the shared static APF/BPF
 * loaders through a single eagerly created instance.
 */
package jp.co.altario.var.core.logic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FutureCalc extends CalcSupport {

	public static final Logger log = LoggerFactory.getLogger(FutureCalc.class);

	private static final FutureCalc instance = new FutureCalc();
	
	/**
	 * 暗黙のデフォルトコンストラクタを生成しないように定義
	 */
	private FutureCalc() { }

	/**
	 * インスタンスを取得する。
	 * @return 本クラスのインスタンス
	 */
	public static FutureCalc getInstance() {
		return instance;
	}
	
}
