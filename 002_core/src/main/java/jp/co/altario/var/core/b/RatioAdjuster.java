package jp.co.altario.var.core.b;

import java.util.Map;

import jp.co.altario.var.core.dto.RatioDto;

/**
 * 割引リスク按分インターフェース
 *
 */
public interface RatioAdjuster {

	/**
	 * 割引リスク按分
	 *
	 * @param step2RetLongMap LONGリスク
	 * @param step2RetShortMap SHORTリスク
	 * @param step3RetMinDeltaMap 調整済デルタ
	 * @param bpfBplDtoMap BPL DTO
	 */
	void adjust(Map<String, Long> step2RetLongMap,
        Map<String, Long> step2RetShortMap,
        Map<String, Long> step3RetMinDeltaMap,
        Map<String, RatioDto> bpfBplDtoMap);

}
