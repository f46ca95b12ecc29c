/*
 * Singleton subclass of CalcSupport with its own logger, exposing only the shared static APF/BPF
 * loaders through a single eagerly created instance.
 */
package jp.co.altario.var.core.logic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PortfolioCalc extends CalcSupport {

	public static final Logger log = LoggerFactory.getLogger(PortfolioCalc.class);

	private static final PortfolioCalc instance = new PortfolioCalc();
	
	/**
	 * 暗黙のデフォルトコンストラクタを生成しないように定義
	 */
	private PortfolioCalc() { }

	/**
	 * インスタンスを取得する。
	 * @return 本クラスのインスタンス
	 */
	public static PortfolioCalc getInstance() {
		return instance;
	}
	
}
