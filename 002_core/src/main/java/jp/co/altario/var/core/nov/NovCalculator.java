package jp.co.altario.var.core.nov;

import java.util.Map;

import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.RatioDto;

/**
 * NOV 計算業務インターフェース.
 *
 */
public interface NovCalculator {

    /**
     * 集約グループ NOV 計算.
     *
     * <p>
     * BPF から取得した値を使って、集約グループごとの NOV を返す.<br>
     * また、 BPF から取得した値を使って、詳細情報（全ての建玉毎の NOV）を返す.
     * </p>
     * 
     * @param extractedBpfDto BPF の抽出値（日付・銘柄・価格）
     * @param quantityByInstrumentCode 建玉数量
     * @param ratioDtoByAggregationGroup RATIO テーブル. ratio-key=銘柄コードの集約グループ
     * @param positionType ポジションタイプ
     * @return NovCalcAggregationGroupAndDetailsResult 以下の２種のオブジェクト<br>
     *         <ul>
     *         <li>集約グループ、グループ内の銘柄コード、NOVを対応させたオブジェクト</li>
     *         <li>潜在NOVの詳細情報を含むオブジェクト</li>
     *         </ul>
     */
    NovCalcAggregationGroupAndDetailsResult calculateAggregation(
        BpfDto extractedBpfDto,
        Map<String, Long> quantityByInstrumentCode,
        Map<String, RatioDto> ratioDtoByAggregationGroup,
        String positionType);

    /**
     * サイロ NOV 計算.
     *
     * <p>
     * NOV 詳細（A/S、H/S）をマージし、サイロ毎のNOVを算出する.<br>
     * Net を持つ銘柄は Net の値を、持たない銘柄は Long と Short の値を合算し、切り上げる.<br>
     * Net を持つサイロは Net のみの合計も算出する.
     * </p>
     * 
     * @param novDetailsAs NOV 詳細（A/S）
     * @param novDetailsHS NOV 詳細（H/S）
     * @return NovCalcSiloAndDetailsResult
     */
    NovCalcSiloAndDetailsResult calculateSilo(NovDetails<Double> novDetailsAs, NovDetails<Double> novDetailsHS);
}
