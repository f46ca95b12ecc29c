/*
 * Computes discount risk per aggregation group from adjusted instrument deltas. calculate first
 * folds each group's instrument deltas under its parent key, which is the name up to the last "_".
 * For each parent it then scales each delta by that instrument's multiplier for the group, sums
 * the results by product group, and splits the sums into long and short totals. Every ancestor is
 * added to a hierarchy, and groups are walked deepest first so each pushes its scaled net delta
 * into its direct parent. Each group's risk is then twice the smaller of long and short, times its
 * base P/L. All helpers are static and keep no state, and a missing multiplier or base P/L aborts
 * the run with ServiceSystemException.
 */
package jp.co.altario.var.core.calculation.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import jp.co.altario.var.core.b.DiscountRiskCalculator;
import jp.co.altario.var.core.calc.model.ProductGroupRiskCalculationResult;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.BpfAdjustmultiplierDto;
import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.DeltaDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.ServiceSystemException;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class DefaultDiscountRiskCalculator implements DiscountRiskCalculator {

    /**
	 * 割引リスクを計算
	 *
	 * @param step3RetMinDeltaMap 調整済デルタ
	 * @param bpfAdjustMultiplierDtoMap 調整乗数DTO
	 * @param bpfBplMap BPL DTO
	 * @param bpfInstrumentDtoMap 銘柄ベースPF DTO
	 * @param aggregationToUpperLevelAdjustMultiplierMap 上位調整乗数
	 * @return 割引リスク
	 */
	@Override
	public final Map<String, Long> calculate(
		final ProductGroupRiskCalculationResult step3RetMinDeltaMap,
        final Map<String, BpfAdjustmultiplierDto> bpfAdjustMultiplierDtoMap,
        final Map<String, Long> bpfBplMap,
        final Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
		final Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap) {

		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0035));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0035,
				"step3RetMinDeltaMap: " + step3RetMinDeltaMap.minDeltaByInstrumentCodeByAggregationGroup +
				"; bpfAdjustMultiplierDtoMap: " + bpfAdjustMultiplierDtoMap +
				"; bpfBplMap: " + bpfBplMap +
				"; aggregationToUpperLevelAdjustMultiplierMap: " + aggregationToUpperLevelAdjustMultiplierMap));
		}

		// Keys of the result are parent names: input groups "A_B_X" and "A_B_Y" both land under
		// "A_B", and groups without "_" are dropped here.
		Map<String, Map<String, Double>> aggregationGroupMap =
			groupByParentKey(step3RetMinDeltaMap.minDeltaByInstrumentCodeByAggregationGroup);

		// Returns risks for those parent groups and for every ancestor of them, keyed by group
		// name.
		Map<String, Long> discountRiskMap = computeGroupMinDelta(aggregationGroupMap, bpfAdjustMultiplierDtoMap,
			bpfBplMap, bpfInstrumentDtoMap, aggregationToUpperLevelAdjustMultiplierMap);

		// Adds a 0 entry for every input group key, replacing any computed value whose key equals
		// an input key; computed keys that are not input keys keep their risk.
		step3RetMinDeltaMap.minDeltaByInstrumentCodeByAggregationGroup.keySet().forEach(key -> discountRiskMap.put(key, 0L));
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0036));
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0036, "discountRiskMap: " + discountRiskMap));
		}

		return discountRiskMap;
    }

	/**
	 * 集約グループ毎のデルタを上位集約グループ毎にまとめる。
	 * キーに"_"を含まない集約グループは対象外。
	 * OUT ：aggregationGroupMap<上位集約グループ名, Map<銘柄コード, デルタ>> 
	 * @param minDeltaMap 集約グループ毎のデルタMap
	 * @return 上位集約グループ毎にまとめたデルタMap
	 */
	private static Map<String, Map<String, Double>> groupByParentKey(final Map<String, Map<String, Double>> minDeltaMap) {
		Map<String, Map<String, Double>> aggregationDeltaMap = new HashMap<String, Map<String, Double>>();

		for (Map.Entry<String, Map<String, Double>> entry: minDeltaMap.entrySet()) {
			String aggregationKey = entry.getKey();
			// lastIndexOf strips only the final segment, so "A_B_C" gives parent "A_B", not "A".
			int pos = aggregationKey.lastIndexOf("_");
			
			if (-1 != pos) {
				String parentKey = aggregationKey.substring(0, pos);
				// putAll merges sibling groups into one map; an instrument code present under two
				// siblings keeps only the value merged last, and HashMap iteration order decides
				// which one that is.
				aggregationDeltaMap.computeIfAbsent(parentKey, k -> new HashMap<>()).putAll(entry.getValue());
			}
		}
		return aggregationDeltaMap;
	}

	/**
	 * 集約グループ毎にプロダクトグループ単位の調整後デルタを求めてロング/ショートに分け、
	 * 集約グループの階層構造を作成して上位へ調整デルタを加算し、集約グループ毎の割引リスクを算出する。
	 * OUT ：discountRiskMap<集約グループ名, 割引リスク>
	 * @param minDeltaMap 集約グループ毎のデルタMap
	 * @param adjustMultiplierDtoMap BPF DTO(集約グループ毎の調整率)
	 * @param basePl ベースP/Lテーブルのマッピング
	 * @param instrument 銘柄コードとプロダクトグループのマッピング
	 * @param aggregationToUpperLevelAdjustMultiplierMap 上位集約グループへの調整乗数
	 * @return 集約グループ毎の割引リスク
	 */
	private static Map<String, Long> computeGroupMinDelta(final Map<String, Map<String, Double>> minDeltaMap, 
                                                          final Map<String, BpfAdjustmultiplierDto> adjustMultiplierDtoMap, 
                                                          final Map<String, Long> basePl,
                                                          final Map<String, BpfInstrumentDto> instrument,
														  final Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap) {
		Map<String, DeltaDto> aggregationDeltaMap = new HashMap<String, DeltaDto>();
		// Each key here is a parent name from groupByParentKey, so the multipliers below are
		// looked up under that parent name.
		for (Map.Entry<String, Map<String, Double>> entry: minDeltaMap.entrySet()) {
			String aggregationGroup = entry.getKey();

			// 銘柄毎の調整後のデルタを、minDeltaInstrumentMapに格納	
			Map<String, Double> minDeltaInstrumentMap = new HashMap<String, Double>(entry.getValue());
			
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR003, 
					"aggregationGroup: " + aggregationGroup + "; minDeltaInstrumentMap: " + minDeltaInstrumentMap));
			}
			
			// キーでソート
			Map<String, Double> minDeltaSortedInstrumentMap = new LinkedHashMap<>();
			// Sorting by instrument code fixes the order in which the per-product-group sums are
			// accumulated, which matters for floating-point rounding, and keeps trace output
			// stable.
			minDeltaInstrumentMap.entrySet().stream()
				.sorted(Map.Entry.comparingByKey())
				.forEachOrdered(x -> minDeltaSortedInstrumentMap.put(x.getKey(), x.getValue()));
			minDeltaInstrumentMap = minDeltaSortedInstrumentMap;

			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR004, 
					"aggregationGroup: " + aggregationGroup + "; minDeltaInstrumentMap: " + minDeltaInstrumentMap));
			}

			// プロダクトグループ毎の調整後デルタを作成
			Map<String, Double> productMap = aggregateByProductGroup(minDeltaInstrumentMap, adjustMultiplierDtoMap, instrument, aggregationGroup);
			
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR003, 
					"aggregationGroup: " + aggregationGroup + "; productMap: " + productMap));
			}

			// キーでソート
			Map<String, Double> productSortedMap = new LinkedHashMap<>();
			// Product groups are kept in key order, so the long and short totals are added up in a
			// fixed order.
			productMap.entrySet().stream()
				.sorted(Map.Entry.comparingByKey())
				.forEachOrdered(x -> productSortedMap.put(x.getKey(), x.getValue()));
			productMap = productSortedMap;

			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR004, 
					"aggregationGroup: " + aggregationGroup + "; productMap: " + productMap));
			}

			// ロング・ショートのデルタDTOを作成
			DeltaDto deltaDto = splitLongShort(productMap);
			aggregationDeltaMap.put(aggregationGroup, deltaDto);

		}

		// 各集約グループのロングとショートを集約グループ階層構造に含め、存在しない上位項目は初期化
		Map<String, DeltaDto> aggregationGroupMap = 
			buildHierarchy(aggregationDeltaMap);

		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR003, 
				"aggregationGroupMap: " + aggregationGroupMap));
		}

		// キーの降順でソート(下位の集約グループから処理するため)
		Map<String, DeltaDto> aggregationGroupSortedMap = new LinkedHashMap<>();
		// Reverse lexicographic order puts every group ahead of its own prefix, e.g. "A_B_C",
		// "A_B", "A", so each parent is reached only after all its descendants have added into it.
		aggregationGroupMap.entrySet().stream()
			.sorted(Collections.reverseOrder(Map.Entry.comparingByKey()))
			.forEachOrdered(x -> aggregationGroupSortedMap.put(x.getKey(), x.getValue()));
		aggregationGroupMap = aggregationGroupSortedMap;

		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR004, 
				"aggregationGroupMap: " + aggregationGroupMap));
		}

		// 下位集約グループの残デルタを調整乗数で上位集約グループのロングとショートに加算
		applyAdjustmentDeltas(aggregationGroupMap, aggregationToUpperLevelAdjustMultiplierMap);
		
		if (log.isTraceEnabled()) {
			log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR004, 
				"aggregationGroupMap: " + aggregationGroupMap));
		}

		// 割引リスクを算出
		Map<String, Long> discountRiskMap = computeDiscountRisk(aggregationGroupMap, basePl);

		return discountRiskMap;
	}

	/**
	 * 集約グループ内の各銘柄をプロダクトグループごとに集約し、調整乗数のマスタを参照して調整し、プロダクトグループ毎の調整後デルタを算出するメソッド
	 * @param minDeltaMap 銘柄毎のデルタMap
	 * @param adjustMultiplierDtoMap BPF DTO(集約グループ毎の調整率)
	 * @param instrument 銘柄コードとプロダクトグループのマッピング
	 * @param aggregationGroup 集約グループ
	 * @return プロダクトグループ毎の調整後デルタ
	 */
	private static Map<String, Double> aggregateByProductGroup(final Map<String, Double> minDeltaMap, 
													final Map<String, BpfAdjustmultiplierDto> adjustMultiplierDtoMap, 
													final Map<String, BpfInstrumentDto> instrument, final String aggregationGroup) {

		Map<String, Double> productMap = new HashMap<String, Double>();

		for (Map.Entry<String, Double> entry: minDeltaMap.entrySet()) {
			String instrumentId = entry.getKey();
			BpfAdjustmultiplierDto bpfAdjustmultiplierDto = adjustMultiplierDtoMap.get(instrumentId);
			// Fails fast when the instrument has no multiplier row at all, or has none for this
			// aggregation group.
			if ((bpfAdjustmultiplierDto == null) ||
					(!bpfAdjustmultiplierDto.checkExistAggregationGroup(aggregationGroup))) {
				// 調整乗数のマスタに存在しない場合はエラー
				log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0013, 
					aggregationGroup, "AdjustMultiplier", "5"));

				throw new ServiceSystemException(Arrays.asList(
					new MessageDto(MessageCode.ENUM_ERROR_E0013, aggregationGroup, "AdjustMultiplier", "5")));
			}
			double adjustMultiplier = bpfAdjustmultiplierDto.getAdjustmentMultiplier(aggregationGroup);
			double positionDelta = entry.getValue();
			// Example: multiplier 0.5 with deltas 100 and -40 for two instruments of product group
			// P accumulates to 50 + (-20) = 30 for P.
			double adjustmentDelta = adjustMultiplier * positionDelta;
			
			BpfInstrumentDto bpfInstrumentDto = instrument.get(instrumentId);
			// Every instrument code must have a BpfInstrumentDto; the product group code read from
			// it is the key the deltas are summed under.
			String productGroupCd = bpfInstrumentDto.getProductGroupCode();

			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, 
					"aggregationGroup: " + aggregationGroup +
					"; productGroupCd: " + productGroupCd +
					"; instrument: " + instrumentId +
					"; adjustmentMultiplier: " + adjustMultiplier +
					"; positionDelta: " + positionDelta,
					"adjustmentDelta: " + adjustmentDelta));
			}

			// Adds into the running total for the product group, so instruments of one product
			// group net against each other before the long/short split.
			if (productMap.containsKey(productGroupCd)) {
				adjustmentDelta += productMap.get(productGroupCd);
			} 
			productMap.put(productGroupCd, adjustmentDelta);

			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, 
					"adjustmentDelta: " + adjustmentDelta + "; productMap: " + productMap));
			}
		}
		
		return productMap;
	}

	/**
	 * プロダクトグループ毎のデルタをロングとショートに分けて合算するメソッド
	 * @param productMap プロダクトグループ毎のデルタMap
	 * @return  ロング・ショートのデルタDTO
	 */
	private static DeltaDto splitLongShort(final Map<String, Double> productMap) {
		double longDelta = 0D;
		double shortDelta = 0D;
		for (Map.Entry<String, Double> entry: productMap.entrySet()) {
			String productGroupCd = entry.getKey();
			double nettedDelta = entry.getValue();

			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, 
					"productGroupCd: " + productGroupCd + "; nettedDelta: " + nettedDelta, 
					"longDelta: " + longDelta + "; shortDelta: " + shortDelta));
			}

			// Each product group counts once, on one side: sums of 30, -10 and 5 give long 35 and
			// short 10, and an exact 0 adds to neither side.
			if (nettedDelta > 0) {
				longDelta = longDelta + nettedDelta; 
			} else if (nettedDelta < 0) {
				shortDelta = shortDelta + Math.abs(nettedDelta);
			}

			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, 
					"longDelta: " + longDelta + "; shortDelta: " + shortDelta));
			}
		}
			
		
		return new DeltaDto(longDelta, shortDelta);
	}

	/**
	 * aggregationDeltaMapをキーを元に階層化
	 * @param aggregationDeltaMap 集約グループ毎のデルタ
	 * @return 上位の集約グループを含めたデルタ
	 */
	private static Map<String, DeltaDto> buildHierarchy(final Map<String, DeltaDto> aggregationDeltaMap) {
		// Makes new DeltaDto copies, so later updates in applyAdjustmentDeltas leave the DTOs in
		// aggregationDeltaMap untouched.
		Map<String,DeltaDto> aggregationGroupMap = aggregationDeltaMap.entrySet().stream()
			.collect(Collectors.toMap(Map.Entry::getKey, entry -> 
				new DeltaDto(entry.getValue().longDelta, 
							 entry.getValue().shortDelta)));
		
		for (Iterator<Map.Entry<String,DeltaDto>> it = aggregationDeltaMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, DeltaDto> item = it.next();
			String aggregationGroup = item.getKey();
			// 上位の集約グループが存在しなければ空のDTOで追加
			int pos = aggregationGroup.lastIndexOf("_");
			// Walks every ancestor, e.g. "A_B_C" adds "A_B" and then "A"; putIfAbsent keeps any
			// group that already carries deltas.
			while (-1 != pos) {
				aggregationGroup = aggregationGroup.substring(0, pos);
				aggregationGroupMap.putIfAbsent(aggregationGroup, new DeltaDto());
				pos = aggregationGroup.lastIndexOf("_");
			}
		}
		return aggregationGroupMap;
	}

	/**
	 * 集約グループの残デルタに調整乗数を掛け、一つ上位の集約グループのロング/ショートに加算
	 * @param aggregationGroupMap 集約グループ毎のデルタMap(キーの降順)
	 * @param aggregationToUpperLevelAdjustMultiplierMap 上位集約グループへの調整乗数
	 */
	private static void applyAdjustmentDeltas(final Map<String, DeltaDto> aggregationGroupMap, final Map<String, Double> aggregationToUpperLevelAdjustMultiplierMap) {
		// Relies on the caller passing the map in descending key order; a parent processed before
		// its child would miss that child's delta.
		for (Map.Entry<String, DeltaDto> entry: aggregationGroupMap.entrySet()) {
			String aggregationGroup = entry.getKey();
			
			// 最上位の集約グループの場合は処理しない
			int pos = aggregationGroup.lastIndexOf("_");
			// Groups without "_" are top level and have no parent to push into.
			if (-1 == pos) {
				continue;
			}

			// Every non-top group, including ancestors added empty by buildHierarchy, needs an
			// upper-level multiplier, or the run aborts.
			if (!aggregationToUpperLevelAdjustMultiplierMap.containsKey(aggregationGroup)) {
				// 調整乗数が存在しない場合はエラー
				log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0013, 
					aggregationGroup, "AdjustMultiplier", "5"));
				throw new ServiceSystemException(Arrays.asList(
					new MessageDto(MessageCode.ENUM_ERROR_E0013, aggregationGroup, "AdjustMultiplier", "5")));
			}

			double adjustmentMultiplier = aggregationToUpperLevelAdjustMultiplierMap.get(aggregationGroup);
			
			DeltaDto deltaDto = entry.getValue();
			double restOfDelta = deltaDto.longDelta - deltaDto.shortDelta;
			// Only the net of long and short moves up. Long 100, short 40 and multiplier 0.5 give
			// 30, added to the parent's long. Long 20, short 50 give -15, added as 15 to the
			// parent's short.
			double adjustmentDelta = adjustmentMultiplier * restOfDelta;

			// 一つ上位の階層の集約グループに加算
			String upperLvAggregationGroup = aggregationGroup.substring(0, pos);
			
			// The parent always exists here because buildHierarchy added every ancestor.
			DeltaDto upperDeltaDto = aggregationGroupMap.get(upperLvAggregationGroup);
			double longDelta = upperDeltaDto.longDelta;
			double shortDelta = upperDeltaDto.shortDelta;
			
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, 
					"aggregationGroup: " + aggregationGroup +
					"; adjustmentMultiplier: " + adjustmentMultiplier +
					"; deltaDto: " + deltaDto +
					"; restOfDelta: " + restOfDelta +
					"; adjustmentDelta: " + adjustmentDelta +
					"; upperLvAggregationGroup: " + upperLvAggregationGroup, 
					"longDelta: " + longDelta + "; shortDelta: " + shortDelta));
			}

			if (adjustmentDelta > 0D) {
				longDelta += adjustmentDelta;
			} else if (adjustmentDelta < 0D) {
				shortDelta += Math.abs(adjustmentDelta);
			}
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, 
					"longDelta: " + longDelta + "; shortDelta: " + shortDelta));
			}
			// Replacing the value of an existing key is not a structural change, so the ongoing
			// iteration continues. When the parent's entry is reached later, it already holds
			// these added deltas.
			aggregationGroupMap.put(upperLvAggregationGroup, new DeltaDto(longDelta, shortDelta));
		}
	}

	/**
	 * 集約グループ毎に、ロングとショートの小さい方にベースP/Lと2を掛けて割引リスクを算出
	 * @param aggregationGroupMap 集約グループ毎のデルタMap
	 * @param bplDtoMap 集約グループ毎のベースP/L
	 * @return 集約グループ毎の割引リスク
	 */
	private static Map<String, Long> computeDiscountRisk(Map<String, DeltaDto> aggregationGroupMap, Map<String, Long> bplDtoMap) {
		Map<String, Long> discountRiskMap = new HashMap<String, Long>();

		for (Map.Entry<String, DeltaDto> entry: aggregationGroupMap.entrySet()) {
			String aggregationGroup = entry.getKey();
			// Every group in the hierarchy, including ancestors that appear only as parents, needs
			// a base P/L entry.
			if (!bplDtoMap.containsKey(aggregationGroup)) {
				log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0013, 
					aggregationGroup, "BPL", "4"));
				throw new ServiceSystemException(Arrays.asList(
					new MessageDto(MessageCode.ENUM_ERROR_E0013, aggregationGroup, "BPL", "4")));
			}

			DeltaDto deltaDto = entry.getValue();
			double longDelta = deltaDto.longDelta;
			double shortDelta = deltaDto.shortDelta;
			long basePL = bplDtoMap.get(aggregationGroup);
		
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR007, 
					"aggregationGroup: " + aggregationGroup +
					"; longDelta: " + longDelta +
					"; shortDelta: " + shortDelta +
					"; basePL: " + basePL, 
				"discountRisk: 0"));
			}

			// Only the offsetting part earns risk: long 35, short 10 and base P/L 3 give floor(10
			// * 3 * 2) = 60, and if either side is 0 the risk is 0.
			long discountRisk = (long)Math.floor(Math.min(longDelta, shortDelta) * basePL * 2D);
			
			if (log.isTraceEnabled()) {
				log.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR008, 
					"discountRisk: " + discountRisk));
			}
			discountRiskMap.put(aggregationGroup, discountRisk);
		}

		return discountRiskMap;
	}

}
