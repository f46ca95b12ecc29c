/*
 * Turns net positions into per-group sums for the add-on charge pipeline. For each position key,
 * in ascending key order, the matching adjustment-multiplier record supplies a contract type plus
 * five aggregation groups and five multipliers; the position is scaled by each multiplier and
 * added to that level's group. Group sums live in one map keyed by group, each holding FCON, OCON
 * and LIQ totals, which the private accumulate helper creates on first use and replaces on every
 * later addition.
 */
package jp.co.altario.var.core.addoncharge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jp.co.altario.var.core.dto.ApfAdjustmultiplierDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 建玉集計クラス.<br>
 */
@Slf4j
public final class PositionAggregator {
	/** シングルトン */
	private static final PositionAggregator instance = new PositionAggregator();
	/** プライベート */
	private PositionAggregator() {
	}
	/** インスタンス取得
	 *
	 * @return 自インスタンス
	 */
	public static PositionAggregator getInstance() {
		// Returns the shared instance; the calculation method itself is static and the class has
		// no instance fields, so the instance carries no state.
		return instance;
	}
	/**
	 * 建玉集計処理.<br>
	 *
	 * @param apfAdjustmultiplierDtoMap 調整乗数Map
	 * @param addOnChargePositionDtoMap 建玉リスト
	 * @return 建玉集計結果Map
	 */
	public static Map<String, Map<String, Double>> aggregatePositions(
			final Map<String, ApfAdjustmultiplierDto> apfAdjustmultiplierDtoMap,
			final Map<String, Long> addOnChargePositionDtoMap) {
		// Result map from aggregation group to its FCON, OCON and LIQ sums; it stays empty when
		// there are no positions.
		final HashMap<String, Map<String, Double>> step1Map = new HashMap<String, Map<String, Double>>();
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0001));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0001,
	                "apfAdjustmultiplierDtoMap: " + apfAdjustmultiplierDtoMap
	                + "; addOnChargePositionDtoMap: " + addOnChargePositionDtoMap));
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR003,
	                "addOnChargePositionDtoMap: " + addOnChargePositionDtoMap));
		}
		// Copying into a LinkedHashMap in key order fixes the order in which positions are added,
		// so the floating-point sums and the trace output come out the same on every run whatever
		// the input map's iteration order.
		final Map<String, Long> sortedAddOnChargePositionDtoMap = new LinkedHashMap<>();
		addOnChargePositionDtoMap.entrySet().stream().sorted(Map.Entry.comparingByKey())
				.forEachOrdered(e -> sortedAddOnChargePositionDtoMap.put(e.getKey(),
						e.getValue()));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR004,
	                "addOnChargePositionDtoMap: " + sortedAddOnChargePositionDtoMap));
		}
		final Set<Entry<String, Long>> set01 = sortedAddOnChargePositionDtoMap.entrySet();
		//建玉数分ループ
		for (final Iterator<Map.Entry<String, Long>> it01 = set01.iterator(); it01.hasNext();) {
			final Map.Entry<String, Long> entry01 = it01.next();
			final String k1 = entry01.getKey();
			// Precondition: each position key must have a multiplier record, or the getter calls
			// below throw NullPointerException; a null position value likewise fails when unboxed
			// to long.
			final ApfAdjustmultiplierDto apfAdjustmultiplierDto = apfAdjustmultiplierDtoMap.get(k1);
			final long netPosition = sortedAddOnChargePositionDtoMap.get(k1);
			final String contractType = apfAdjustmultiplierDto.getContractType();
			final String level1AggregationGroup = apfAdjustmultiplierDto.getLevel1AggregationGroup();
			final String level2AggregationGroup = apfAdjustmultiplierDto.getLevel2AggregationGroup();
			final String level3AggregationGroup = apfAdjustmultiplierDto.getLevel3AggregationGroup();
			final String level4AggregationGroup = apfAdjustmultiplierDto.getLevel4AggregationGroup();
			final String level5AggregationGroup = apfAdjustmultiplierDto.getLevel5AggregationGroup();
			final double level1AdjustmentMultiplier = apfAdjustmultiplierDto.getLevel1AdjustmentMultiplier();
			final double level2AdjustmentMultiplier = apfAdjustmultiplierDto.getLevel2AdjustmentMultiplier();
			final double level3AdjustmentMultiplier = apfAdjustmultiplierDto.getLevel3AdjustmentMultiplier();
			final double level4AdjustmentMultiplier = apfAdjustmultiplierDto.getLevel4AdjustmentMultiplier();
			final double level5AdjustmentMultiplier = apfAdjustmultiplierDto.getLevel5AdjustmentMultiplier();
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
		                "loop Key: " + k1 + "; netPosition: " + netPosition
		                + "; level1AdjustmentMultiplier: " + level1AdjustmentMultiplier,
		                "level1V: " + 0.0));
			}
			// Each level scales the same signed net position by its own multiplier, e.g. a net
			// position of -10 with a level-1 multiplier of 0.5 gives level1V = -5.0.
			final double level1V = netPosition * level1AdjustmentMultiplier;
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
						"level1V: " + level1V));
			}
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
		                "netPosition: " + netPosition
		                + "; level2AdjustmentMultiplier: " + level2AdjustmentMultiplier,
		                "level2V: " + 0.0));
			}
			final double level2V = netPosition * level2AdjustmentMultiplier;
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
						"level2V: " + level2V));
			}
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
		                "netPosition: " + netPosition
		                + "; level3AdjustmentMultiplier: " + level3AdjustmentMultiplier,
		                "level3V: " + 0.0));
			}
			final double level3V = netPosition * level3AdjustmentMultiplier;
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
						"level3V: " + level3V));
			}
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
		                "netPosition: " + netPosition
		                + "; level4AdjustmentMultiplier: " + level4AdjustmentMultiplier,
		                "level4V: " + 0.0));
			}
			final double level4V = netPosition * level4AdjustmentMultiplier;
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
						"level4V: " + level4V));
			}
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
		                "netPosition: " + netPosition
		                + "; level5AdjustmentMultiplier: " + level5AdjustmentMultiplier,
		                "level5V: " + 0.0));
			}
			final double level5V = netPosition * level5AdjustmentMultiplier;
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
						"level5V: " + level5V));
			}
			// Only the contract type "FUT" is routed to the FCON column; any other value,
			// including null, is treated as OCON.
			String k2 = "OCON";
			if ("FUT".equals(contractType)) {
				k2 = "FCON";
			}
			// The five levels are added independently, so a record that names the same group at
			// two levels adds to that group twice, once with each level's multiplier.
			accumulate(k2, level1AggregationGroup, level1V, step1Map);
			accumulate(k2, level2AggregationGroup, level2V, step1Map);
			accumulate(k2, level3AggregationGroup, level3V, step1Map);
			accumulate(k2, level4AggregationGroup, level4V, step1Map);
			accumulate(k2, level5AggregationGroup, level5V, step1Map);
		}
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0002));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0002,
	                "step1RetMap: " + step1Map));
		}
		// The returned map is the HashMap built here, passed on as it is to the threshold stage.
		return step1Map;
	}

	/** 集計
	 *
	 * @param k2 契約種別("FCON" or "OCON")
	 * @param groupKey 集計合計作成単位
	 * @param value 建玉値
	 * @param step1Map 前処理結果Map
	 */
	private static void accumulate(final String k2, final String groupKey, final double value,
			final Map<String, Map<String, Double>> step1Map) {
		//グループ更新用
		final Map<String, Double> v3Map = new HashMap<String, Double>();
		// Only the column matching the contract type receives the value; the other stays 0, so
		// adding the old totals leaves that column unchanged.
		double vFut = 0;
		double vOp = 0;
		double vLiq = 0;
		// An empty group key marks an unused level, and its value is dropped without creating an
		// entry.
		if (!"".equals(groupKey)) {
			if ("FCON".equals(k2)) {
				//vFut
				vFut = value;
			} else {
				//vOP
				vOp = value;
			}
			// Every entry is created with all three keys, so the get calls below always find a
			// value to unbox.
			if (step1Map.containsKey(groupKey)) {
				final Map<String, Double> v2Map = step1Map.get(groupKey);
				//vFut
				final double oldVFut = v2Map.get("FCON");
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
			                "vFut: " + vFut
			                + "; oldVFut: " + oldVFut,
			                "vFut: " + vFut));
				}
				vFut = vFut + oldVFut;
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"vFut: " + vFut));
				}
				//vOp
				final double oldVOp = v2Map.get("OCON");
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
			                "vOp: " + vOp
			                + "; oldVOp: " + oldVOp,
			                "vOp: " + vOp));
				}
				vOp = vOp + oldVOp;
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"vOp: " + vOp));
				}
				//vLiq
				final double oldVLiq = v2Map.get("LIQ");
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
			                "vLiq: " + value
			                + "; oldVLiq: " + oldVLiq,
			                "vLiq: " + value));
				}
				// LIQ sums every value whatever the contract type, so it equals FCON plus OCON for
				// the group; e.g. a futures value of 5.0 followed by an option value of -3.0 gives
				// FCON 5.0, OCON -3.0, LIQ 2.0.
				vLiq = value + oldVLiq;
				if (log.isTraceEnabled()) {
					log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"vLiq: " + vLiq));
				}
				v3Map.put("FCON", vFut);
				v3Map.put("OCON", vOp);
				v3Map.put("LIQ", vLiq);
				// A new map replaces the group's old one rather than the old one being updated in
				// place.
				step1Map.replace(groupKey, v3Map);
			} else {
				//vFut
				v3Map.put("FCON", vFut);
				//vOp
				v3Map.put("OCON", vOp);
				//vLiq
				v3Map.put("LIQ", value);
				// First value for this group: the non-matching column starts at 0 and LIQ starts
				// at the value itself.
				step1Map.put(groupKey, v3Map);
			}
		}
	}
}
