package jp.co.altario.var.core.nov;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * RAW データ全件を、サイロ・銘柄・ポジションタイプに対応した NOV で管理するオブジェクト.
 * 
 * <p>
 * 個別の建玉の NOV 算出結果を格納するクラス
 * </p>
 * 
 * @param <T> 数値型パラメータ（NOVを管理するためNumberの継承クラスを想定）<br>
 */
@EqualsAndHashCode
@ToString
public final class NovDetails<T extends Number> {

    /** RAW データレベルでのポジションタイプ毎のNOV（key=サイロ） */
    private final Map<String, SiloInstrumentNov<T>> siloInstrumentNovBySilo;

    /** コンストラクタ. */
    public NovDetails() {
        this.siloInstrumentNovBySilo = new HashMap<>();
    }

    /**
     * RAWデータ結果1件の NOV を退避.
     * 
     * @param silo 商品のサイロ
     * @param instrumentCode 商品コード
     * @param positionType ポジションタイプ
     * @param nov NOV
     */
    public final void add(final String silo, final String instrumentCode, final String positionType, final T nov) {

        // Silo の NOV 取得（なければ作成する）
        this.siloInstrumentNovBySilo.computeIfAbsent(silo, SiloInstrumentNov::new)
            .add(instrumentCode, positionType, nov);
    }

    /**
     * Silo 単位で Merge.
     * 
     * @param siloInstrumentNov マージするサイロ単位のRAW データ結果
     */
    public final void mergeSilo(final SiloInstrumentNov<T> siloInstrumentNov) {

        // 対象のサイロがあれば銘柄単位でマージし、無い場合はそのまま追加する
        String silo = siloInstrumentNov.silo;

        // Map keys always equal the stored object's silo. A new silo stores the given object
        // itself, so later merges into that silo also change the caller's object.
        if (this.siloInstrumentNovBySilo.containsKey(silo)) {
            SiloInstrumentNov<T> target = this.siloInstrumentNovBySilo.get(silo);

            if (target.silo.equals(siloInstrumentNov.silo)) {
                for (Map.Entry<String, InstrumentNov<T>> instrumentEntry : siloInstrumentNov.instrumentNovByInstrumentCode.entrySet()) {
                    // 銘柄コードのNOV
                    String instrumentCode = instrumentEntry.getKey();
                    InstrumentNov<T> instrumentNov = instrumentEntry.getValue();

                    // 対象のサイロに銘柄コードが無い場合は新規追加
                    // あればマージする
                    if (target.instrumentNovByInstrumentCode.containsKey(instrumentCode)) {
                        InstrumentNov<T> targetNov = target.instrumentNovByInstrumentCode.get(instrumentCode);
                        // The source's position types overwrite the target's where both exist.
                        targetNov.merge(instrumentNov);
                    } else {
                        // Stores the source's InstrumentNov itself, shared with the source.
                        target.instrumentNovByInstrumentCode.put(instrumentCode, instrumentNov);
                    }
                }
            }

        } else {
            // サイロに対応するValue自体が無いため、追加マージは想定しなくても良い
            this.siloInstrumentNovBySilo.put(silo, siloInstrumentNov);
        }
    }

    /**
     * 各サイロごとの値をマージする.
     *
     * @param novDetails 個別の建玉の NOV 算出結果を格納するクラス
     * @return 自身（NOV 詳細情報）
     */
    public final NovDetails<T> merge(final NovDetails<T> novDetails) {
        // Silos are distinct keys, so the source's iteration order does not change the result.
        // Returns this for chaining.
        novDetails.siloInstrumentNovBySilo.values().forEach(this::mergeSilo);
        return this;
    }

    /**
     * サイロ銘柄コードの対応を取得.
     * 
     * @return サイロ（key=サイロ、value=サイロに属する銘柄コードリスト）
     */
    public final Map<String, Set<String>> getInstrumentCodesBySilo() {
        // Each value is a live key-set view of the silo's map, not a copy; later adds to that silo
        // show up in it.
        return this.siloInstrumentNovBySilo
            .entrySet()
            .stream()
            .collect(Collectors.toMap(
                // key=サイロ
                Map.Entry::getKey,
                // value=銘柄コードリスト
                entry -> entry.getValue().instrumentNovByInstrumentCode.keySet())
            );
    }

    /**
     * サイロ単位の銘柄NOVデータを取得.
     * 
     * @param silo サイロ
     * @return サイロ単位の銘柄NOVデータ
     */
    public final SiloInstrumentNov<T> getSilo(final String silo) {
        // Null when the silo is unknown.
        return this.siloInstrumentNovBySilo.get(silo);
    }
}
