package jp.co.altario.var.core.nov;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * サイロ単位の銘柄NOVを管理するクラス.
 * 
 * <p>
 * 下記項目を管理する.<br>
 * ・Type3：浮動小数点のNOV<br>
 * ・Type4：Type3の値の切り上げ結果の整数
 * </p>
 * 
 * @param <T> 数値型パラメータ（NOVを管理するためNumberの継承クラスを想定）<br>
 */
@EqualsAndHashCode
@ToString
public final class SiloInstrumentNov<T extends Number> {

    /** サイロ */
    final String silo;

    /** 商品単位のNOVを入れるMap. (サイロ単位の銘柄NOVマップ)（key=銘柄コード） */
    final Map<String, InstrumentNov<T>> instrumentNovByInstrumentCode;

    /**
     * コンストラクタ.
     * 
     * @param silo サイロ
     */
    public SiloInstrumentNov(final String silo) {
        // NovDetails.mergeSilo reads this value to choose the map key.
        this.silo = silo;
        this.instrumentNovByInstrumentCode = new HashMap<>();
    }

    /**
     * NOV 格納.（銘柄が無ければ作成する）
     * 
     * @param instrumentCode 銘柄コード
     * @param positionType ポジションタイプ
     * @param nov NOV
     */
    public final void add(final String instrumentCode, final String positionType, final T nov) {
        // The first NOV for an instrument creates its InstrumentNov under the same code. A
        // repeated instrument and position type replaces the earlier NOV.
        this.instrumentNovByInstrumentCode.computeIfAbsent(instrumentCode, InstrumentNov::new).putNov(positionType, nov);
    }

    /**
     * 銘柄単位のNOVデータを取得.
     * 
     * @param instrumentCode 銘柄コード
     * @return 銘柄単位の建玉NOVデータ
     */
    public final InstrumentNov<T> getInstrumentNov(final String instrumentCode) {
        // Null for an instrument code not in this silo.
        return this.instrumentNovByInstrumentCode.get(instrumentCode);
    }
}
