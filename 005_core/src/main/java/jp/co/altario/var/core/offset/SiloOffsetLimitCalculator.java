/*
 * Computes per-silo offset limits from the amounts in an OffsetLimitDto by rolling child
 * aggregation groups up into their parents. Groups without an underscore are stored directly. Each
 * group with an underscore is filed by buildOffsetMap under its parent level and parent group,
 * taken from its RatioDto. applyOffsets then visits parent levels in descending key order. For
 * each parent it sums the children's current amounts, drops the children and rewrites the parent
 * with the same ceil-max formula, so a parent updated at a deeper level carries its new value
 * upward. The result ends up holding the groups without an underscore, with their rolled-up
 * values.
 */
package jp.co.altario.var.core.offset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.dto.OffsetLimitDto;
import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * シルオフセット制限額算出処理クラス
 */
public final class SiloOffsetLimitCalculator {

	//ロガー
	private static final Logger logger = LoggerFactory.getLogger(SiloOffsetLimitCalculator.class);

	/** インスタンス */
	private static final SiloOffsetLimitCalculator instance = new SiloOffsetLimitCalculator();

	/** コンストラクタ */
	private SiloOffsetLimitCalculator() {
	}

	/**
	 * インスタンスを取得する。
	 * 
	 */
	public static SiloOffsetLimitCalculator getInstance() {
		return instance;
	}

	/**
	 * 分散効果適用後リスク額リスト算出
	 * 
	 * SILO毎のオフセット制限額を算出する。<br>
	 * "_"を含まない集約グループはそのままの値とし、<br>
	 * "_"を含む集約グループはレベルの高い順に親集約グループへ集計し、比率パラメータを反映する。<br>
	 * 
	 * @param offsetLimitDto オフセット制限額算出用DTO
	 * @return 分散効果適用後リスク額リスト
	 */
	public static Map<String, Long> calculateSiloOffsetLimit(final OffsetLimitDto offsetLimitDto) {

		// オフセット制限額格納マップ生成
		HashMap<String, Long> siloOffsetLimitRetMap = new HashMap<String, Long>();

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0074));

		if (logger.isTraceEnabled()) {
			logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0074,
					"offsetLimitDto: " + offsetLimitDto.calculationRetMap));
		}

		// buildOffsetMap stores the root groups in siloOffsetLimitRetMap first. applyOffsets then
		// overwrites them with working values, which differ only for roots that acted as parents.
		Map<String, Map<String, List<String>>> offsetMap = buildOffsetMap(offsetLimitDto, siloOffsetLimitRetMap);

		applyOffsets(offsetLimitDto, offsetMap, siloOffsetLimitRetMap);

		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0075));

		// TRACE出力

		if (logger.isTraceEnabled()) {
			logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0075,
					"siloOffsetLimitRetMap: " + siloOffsetLimitRetMap));
		}

		return siloOffsetLimitRetMap;
	}

	/**
	 * 親レベル → 親集約グループ → 子集約グループリスト のマップを作成する。
	 * "_"を含まない集約グループは結果マップへ直接格納する。
	 */
	private static Map<String, Map<String, List<String>>> buildOffsetMap(final OffsetLimitDto offsetLimitDto,
			Map<String, Long> siloOffsetLimitRetMap) {
		Map<String, Map<String, List<String>>> offsetMap = new HashMap<String, Map<String, List<String>>>();

		// ソートは行わず、連想マップにてレベル毎のマップを作成
		// 集約グループ毎ループ
		for (Map.Entry<String, Long> entry : offsetLimitDto.calculationRetMap.entrySet()) {
			final String aggregationGroup = entry.getKey();
			// Only whether an underscore exists matters; its position is not used further.
			final int firstIndex = aggregationGroup.indexOf("_");
			final long calculationRetValue = entry.getValue();
			if (firstIndex == -1) {
				siloOffsetLimitRetMap.put(aggregationGroup, calculationRetValue);
			} else {
				// Each group containing an underscore needs a RatioDto whose level ends in a
				// decimal digit. Otherwise the getter call on null or Integer.valueOf throws.
				final RatioDto ratioDto = offsetLimitDto.ratioDtoMap.get(aggregationGroup);
				final String level = ratioDto.getLevel();
				final String parentAggregationGroup = ratioDto.getParentAggregationGroup();
				final List<String> childList;
				final Map<String, List<String>> innerMap;
				Map<String, List<String>> parentLevelValue = null;

				// Only the last character is read, so a level ending in 3 gives a parent level
				// with the same prefix ending in 2, and one ending in 0 gives a suffix of -1.
				final String levelNumber = level.substring(level.length() - 1);

				if (logger.isTraceEnabled()) {
					logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
							"aggregationGroup: " + aggregationGroup + "; " + "level: " + level + "; "
									+ "parentAggregationGroup: " + parentAggregationGroup,
							"parentLevel: " + parentLevelValue));
				}

				// レベル末尾の数字を1つ減らして親レベルとする
				String parentLevel = level.substring(0, level.length() - 1)
						+ String.valueOf((Integer.valueOf(levelNumber) - 1));

				if (logger.isTraceEnabled()) {
					logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"parentLevel: " + parentLevel));
				}

				// These branches either create the level entry, create the parent's child list, or
				// append to an existing list. The first two continue because the child is already
				// recorded.
				if (!offsetMap.containsKey(parentLevel)) {
					childList = new ArrayList<String>();
					innerMap = new HashMap<String, List<String>>();
					childList.add(aggregationGroup);
					innerMap.put(parentAggregationGroup, childList);
					offsetMap.put(parentLevel, innerMap);
					continue;
				}

				Map<String, List<String>> innerMapRef = offsetMap.get(parentLevel);

				if (!innerMapRef.containsKey(parentAggregationGroup)) {
					childList = new ArrayList<String>();
					childList.add(aggregationGroup);
					innerMapRef.put(parentAggregationGroup, childList);
					continue;
				}

				List<String> childListRef = innerMapRef.get(parentAggregationGroup);
				childListRef.add(aggregationGroup);
			}
		}
		return offsetMap;
	}

	/**
	 * オフセット処理取得・演算処理
	 * 
	 * 親レベルの降順に、子集約グループの値を合計して親集約グループの値へ比率パラメータを反映する。
	 * 
	 * @param offsetLimitDto オフセット制限額算出用DTO
	 * @param offsetMap 親レベル毎の親集約グループ・子集約グループリストのマップ
	 * @param siloOffsetLimitRetMap 結果格納マップ
	 */
	private static void applyOffsets(final OffsetLimitDto offsetLimitDto,
			Map<String, Map<String, List<String>>> offsetMap, final Map<String, Long> siloOffsetLimitRetMap) {

		// Working on a copy leaves offsetLimitDto.calculationRetMap unchanged while children are
		// removed and parents rewritten.
		Map<String, Long> workingMap = new HashMap<String, Long>(offsetLimitDto.calculationRetMap);

		// 配列の内容をTRACE出力
		if (logger.isTraceEnabled()) {
			logger.trace(
					PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR003, "offsetMap: " + offsetMap));
		}
		
		// Keys are compared as strings and placed in descending order into a LinkedHashMap so that
		// this order is kept. With one shared prefix and single-digit suffixes, deeper parent
		// levels come first, so a parent rewritten at one level is summed with its new value at
		// the next level.
		Map<String, Map<String, List<String>>> tmpOffsetMap = new LinkedHashMap<String, Map<String, List<String>>>();
		offsetMap.entrySet().stream().sorted(Collections.reverseOrder(Map.Entry.comparingByKey()))
				.forEachOrdered(x -> tmpOffsetMap.put(x.getKey(), x.getValue()));
		offsetMap = tmpOffsetMap;
		
		// 配列の内容をTRACE出力
		if (logger.isTraceEnabled()) {
			logger.trace(
					PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR004, "offsetMap: " + offsetMap));
		}

		for (Map.Entry<String, Map<String, List<String>>> entry : offsetMap.entrySet()) {

			Map<String, List<String>> innerMap = new HashMap<String, List<String>>(entry.getValue());
			for (final Map.Entry<String, List<String>> parentEntry : innerMap.entrySet()) {

				final String parentAggregationGroup = parentEntry.getKey();
				final List<String> childAggregationGroupList = parentEntry.getValue();
				long yValue = 0L;

				// Each child's current working value is added to y and the child is then removed,
				// so it cannot be summed again or reach the result.
				for (final String aggregationGroup : childAggregationGroupList) {

					final long offsetRetValue = workingMap.get(aggregationGroup);

					if (logger.isTraceEnabled()) {
						logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
								"aggregationGroup: " + aggregationGroup + "; " + "offsetRetValue: " + offsetRetValue,
								"yValue: " + yValue));
					}

					yValue += offsetRetValue;

					if (logger.isTraceEnabled()) {
						logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "yValue: " + yValue));
					}

					workingMap.remove(aggregationGroup);
				}

				RatioDto ratioDto = offsetLimitDto.ratioDtoMap.get(parentAggregationGroup);
				// The parent's own working amount serves as X in the formula. It must still be
				// present, or unboxing null throws NullPointerException.
				final long xValue = workingMap.get(parentAggregationGroup);

				final double aValue = ratioDto.getParamValue01();
				final double bValue = ratioDto.getParamValue02();

				// Example: children at 300 and 500 give y = 800. With X = 600, a = 0.5 and b =
				// 0.9, the terms are 800 - 200 × 0.5 = 700, 600 and 720, so the parent becomes
				// 720.
				if (logger.isTraceEnabled()) {
					logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
							"parentAggregationGroup: " + parentAggregationGroup + "; " + "xValue: " + xValue+ "; "
									+ "yValue: " + yValue + "; " + "aValue: " + aValue + "; " + "bValue: "
									+ bValue + "; "
									+ "yValue-(yValue-xValue)*aValue: " + (yValue - (yValue - xValue) * aValue) + "; "
									+ "bValue*yValue: " + (bValue * yValue),
							"newOffsetRetValue: " + 0));
				}

				// Z = ceil(max(yValue-(yValue-xValue)*aValue, xValue, bValue*yValue))
				final long newOffsetRetValue = (long) Math.ceil(
						Math.max(Math.max(yValue - (yValue - xValue) * aValue, xValue), bValue * yValue));

				if (logger.isTraceEnabled()) {
					logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
							"newOffsetRetValue: " + String.valueOf(newOffsetRetValue)));
				}

				// replace only updates an existing key, and the get above has already required
				// this one.
				workingMap.replace(parentAggregationGroup, newOffsetRetValue);
			}
		}
		// Every group with an underscore was removed as a child, so this adds the roots with their
		// rolled-up values, overwriting what buildOffsetMap stored.
		siloOffsetLimitRetMap.putAll(workingMap);
	}
}
