/*
 * Turns the netted group sums into risk amounts. For each group and each of its columns, the
 * absolute sum divided by that column's threshold is capped by a ceiling derived from the system
 * value and the date, divided by 3, square-rooted, and multiplied by the sum and the group's bpl
 * value. LIQ uses the absolute sum, so its risk takes the sign of bpl, while FCON and OCON keep
 * their own sign so the ceiling stage can net them against each other.
 */
package jp.co.altario.var.core.addoncharge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jp.co.altario.var.core.dto.ApfDateDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * リスク額計算クラス.<br>
 */
@Slf4j
public final class RiskValueCalculator {
	/** シングルトン */
	private static final RiskValueCalculator instance  = new RiskValueCalculator();
	/** プライベート */
	private RiskValueCalculator() {
	}
	/** インスタンス取得
	 *
	 * @return 自インスタンス
	 */
	public static RiskValueCalculator getInstance() {
		return instance;
	}
	/**
	 * リスク額計算処理.<br>
	 *
	 * @param step2Map ネッティング結果
	 * @param bplMap 証拠金下限MAP
	 * @param thresholdMap 限界値MAP
	 * @param systemValueMap システム上限値MAP
	 * @param apfDateDto 日時
	 * @return リスク額計算済みのMap
	 */
	public static Map<String, Map<String, Double>> calculateRisks(final Map<String, Map<String, Double>> step2Map,
			final Map<String, Long> bplMap, final Map<String, Map<String, Long>> thresholdMap,
			final Map<String, Map<String, Integer>> systemValueMap, final ApfDateDto apfDateDto) {
		final HashMap<String, Map<String, Double>> result = new HashMap<String, Map<String, Double>>();
		// The date string is parsed with Double.parseDouble for every column, so it must be
		// numeric, or a NumberFormatException stops the whole calculation.
		final String date = apfDateDto.getDate();
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0007));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0007,
	                "step2RetMap: " + step2Map));
		}
		final Set<Entry<String, Map<String, Double>>> set01 = step2Map.entrySet();
		for (final Iterator<Entry<String, Map<String, Double>>> it01 = set01.iterator(); it01.hasNext();) {
			final Map.Entry<String, Map<String, Double>> entry01 = it01.next();
			final String k1 = entry01.getKey();
			final Map<String, Double> v1 = entry01.getValue();
			final Map<String, Double> v2 = new HashMap<String, Double>();
			//証拠金下限取得
			final double bpl = bplMap.get(k1);
			final Set<Entry<String, Double>> set02 = v1.entrySet();
			for (final Iterator<Entry<String, Double>> it02 = set02.iterator(); it02.hasNext();) {
				final Map.Entry<String, Double> entry02 = it02.next();
				final String k2 = entry02.getKey();
				final double step2V = entry02.getValue();
				//限界値取得
				final double threshold = thresholdMap.get(k1).get(k2);
				//システム上限値取得
				final double systemValue = systemValueMap.get(k1).get(k2);
				// The cap is the system value minus the parsed date times 41, worked out per
				// column because the system value can differ per column.
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
			                "loop Key1: " + k1
			                + "; loop Key2: " + k2
			                + "; systemValue: " + systemValue
			                + "; date: " + date,
			                "ceiling: " + 0.0));
				}
				//上限値設定
				final double ceiling = systemValue - Double.parseDouble(date) * 41;
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"ceiling: " + ceiling));
				}
				double risk = 0;
				if ("LIQ".equals(k2)) {
					if (log.isTraceEnabled()) {
						log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
				                "step2V: " + step2V
				                + "; threshold: " + threshold
				                + "; ceiling: " + ceiling
				                + "; bpl: " + bpl,
				                "risk: " + 0.0));
					}
					// Worked example: step2V -300, threshold 100, ceiling 12 and bpl 2 give min(3,
					// 12) = 3, 3 / 3 = 1, sqrt 1, so LIQ risk = 1 * 300 * 2 = 600; a threshold of
					// 0 with a nonzero sum gives Infinity, and the min then takes the ceiling.
					risk = Math.sqrt(Math.min(Math.abs(step2V) / threshold, ceiling)
							 / 3) * (Math.abs(step2V)) * bpl;
					if (log.isTraceEnabled()) {
						log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
								"risk: " + risk));
					}
				} else {
					if (log.isTraceEnabled()) {
						log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
				                "step2V: " + step2V
				                + "; threshold: " + threshold
				                + "; ceiling: " + ceiling
				                + "; bpl: " + bpl,
				                "risk: " + 0.0));
					}
					// Same formula with the signed sum, so the example's -300 yields -600 here.
					risk = Math.sqrt(Math.min(
							Math.abs(step2V) / threshold, ceiling) / 3)
							* step2V * bpl;
					if (log.isTraceEnabled()) {
						log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
								"risk: " + risk));
					}
				}
				//条件に合わせて設定
				v2.put(k2, risk);
			}
			// Each group gets its own new inner map with exactly the column keys of its input map.
			result.put(k1, v2);
		}
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0008));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0008,
	                "step3RetMap: " + result));
		}
		return result;
	}
}
