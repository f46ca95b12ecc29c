/*
 * Reduces each group's three risk amounts to one whole number: the absolute value of the combined
 * futures and option risk is compared with the LIQ risk, and the larger is rounded up to a long.
 * Groups are handled independently, so the result has exactly the keys of the input map.
 */
package jp.co.altario.var.core.addoncharge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * リスク額天井値計算クラス.<br>
 */
@Slf4j
public final class RiskCeilingCalculator {
	/** シングルトン */
	private static final RiskCeilingCalculator instance = new RiskCeilingCalculator();
	/** プライベート */
	private RiskCeilingCalculator() {
	}
	/** インスタンス取得
	 *
	 * @return 自インスタンス
	 */
	public static RiskCeilingCalculator getInstance() {
		return instance;
	}
	/**
	 * リスク額天井値計算処理.<br>
	 *
	 * @param step3Map リスク額
	 * @return リスク額天井値を計算済みのMap
	 */
	public static Map<String, Long> calculateRiskCeilings(final Map<String, Map<String, Double>> step3Map) {
		final Map<String, Long> result = new HashMap<>();
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0009));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0009,
	                "step3RetMap: " + step3Map));
		}
		final Set<Entry<String, Map<String, Double>>> set01 = step3Map.entrySet();
		for (final Iterator<Entry<String, Map<String, Double>>> it01 = set01.iterator(); it01.hasNext();) {
			final Map.Entry<String, Map<String, Double>> entry01 = it01.next();
			final String k1 = entry01.getKey();
			final Map<String, Double> v1 = entry01.getValue();
			// Each inner map must hold LIQ, FCON and OCON; a missing key fails when the null
			// Double is unboxed.
			final double riskLiq = v1.get("LIQ");
			final double riskFcon = v1.get("FCON");
			final double riskOcon = v1.get("OCON");
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
		                "loop Key: " + k1 + "; riskFcon: " + riskFcon + "; riskOcon: " + riskOcon,
		                "riskFutOp: " + 0.0));
			}
			// FCON and OCON are signed and may cancel out before the absolute value is taken; e.g.
			// FCON 600.2 and OCON -100.0 give riskFutOp 500.2.
			final double riskFutOp = Math.abs(riskFcon + riskOcon);
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
		                "riskFutOp: " + riskFutOp));
			}
			// On a tie the LIQ branch is taken, which stores the same number; continuing the
			// example, LIQ 450.0 loses to 500.2.
			if (riskFutOp > riskLiq) {
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR005,
			                "riskFutOp: " + riskFutOp, 0));
				}
				// Math.ceil rounds up before the cast, so any fractional part adds one and 500.2
				// becomes 501; a value beyond the long range is clamped to Long.MAX_VALUE by the
				// cast.
				result.put(k1, (long) Math.ceil(riskFutOp));
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR006,
			                "riskFutOp: " + result.get(k1)));
				}
			} else {
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR005,
			                "riskLiq: " + riskLiq, 0));
				}
				result.put(k1, (long) Math.ceil(riskLiq));
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR006,
			                "riskLiq: " + result.get(k1)));
				}
			}
		}
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0010));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0010,
	                "step4RetMap: " + result));
		}
		return result;
	}
}
