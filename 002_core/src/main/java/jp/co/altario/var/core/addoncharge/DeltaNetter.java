/*
 * Shrinks each netted delta toward zero by its threshold. Values whose magnitude is within the
 * threshold become 0; the rest lose the threshold from their magnitude and keep their sign. A
 * single shared instance is available through getInstance, but applyThreshold is static, keeps no
 * state, and returns a new two-level map with the same keys as its input.
 */
package jp.co.altario.var.core.addoncharge;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class DeltaNetter {

	/** シングルトンインスタンス */
	private static final DeltaNetter INSTANCE = new DeltaNetter();

    /**
     * コンストラクタ
     *
     */
	private DeltaNetter() {
	}

    /**
     * インスタンス取得
     *
     * @return インスタンス
     */
    public static DeltaNetter getInstance(){
        return INSTANCE;
    }

	/**
	 * 閾値を適用してデルタを削減
	 *
	 * @param step1RetMap ネッティング後のデルタ
	 * @param thresholdMap デルタ閾値
	 * @return 閾値適用後のデルタ
	 */
    public static Map<String, Map<String, Double>> applyThreshold(Map<String, Map<String, Double>> step1RetMap,
															 Map<String, Map<String, Long>> thresholdMap) {
		// Built fresh, so step1RetMap is not modified; its outer and inner keys mirror step1RetMap
		// exactly.
		Map<String, Map<String, Double>> step2RetMap = new HashMap<String, Map<String, Double>>();

		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0005));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0005, "step1RetMap: " + step1RetMap));
		}

		for (Map.Entry<String, Map<String, Double>> entryA: step1RetMap.entrySet()) {
			Map<String, Double> step2Map = new HashMap<String, Double>();
			String key1 = entryA.getKey();
			Map<String, Double> step1Map = entryA.getValue();

			// thresholdMap must hold an entry for every (key1, key2) pair met here, and the long
			// threshold is widened to double before the comparison.
			for (Map.Entry<String, Double> entryB: step1Map.entrySet()) {
				double step2 = 0D;
				String key2 = entryB.getKey();
				// ネッティング後のデルタ
				double step1V = entryB.getValue().doubleValue();
				// ネッティング閾値
				double threshold = thresholdMap.get(key1).get(key2).longValue();
				// The boundary is inclusive: with threshold 100, a delta of exactly 100 or -100
				// becomes 0.
				if (Math.abs(step1V) <= threshold) {
					step2 = 0D;
				} else {
					if (step1V >= 0) {
						if (log.isTraceEnabled()) {
							log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, 
								"loop Key1: " + key1 + "; loop Key2: " + key2 + "; step1V: " + step1V + "; threshold: " + threshold, 
								"step2V: 0.0"));
						}
						// Positive side: 150 with threshold 100 gives 50.
						step2 = step1V - threshold;
						if (log.isTraceEnabled()) {
							log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "step2V: " + step2));
						}
					} else {
						if (log.isTraceEnabled()) {
							log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, 
								"loop Key1: " + key1 + "; loop Key2: " + key2 + "; step1V: " + step1V + "; threshold: " + threshold, 
								"step2V: 0.0"));
						}
						// Negative side moves up toward zero: -150 with threshold 100 gives -50,
						// so the result never crosses zero.
						step2 = step1V + threshold;
						if (log.isTraceEnabled()) {
							log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "step2V: " + step2));
						}
					}
				}
				step2Map.put(key2, step2);
			}
			step2RetMap.put(key1, step2Map);

		}
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0006));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0006, "step2RetMap: " + step2RetMap));
		}
		return step2RetMap;
	}
}
