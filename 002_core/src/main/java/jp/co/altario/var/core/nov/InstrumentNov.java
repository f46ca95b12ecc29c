package jp.co.altario.var.core.nov;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 銘柄コードと、ポジションタイプの値からNOVを管理するクラス.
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
public final class InstrumentNov<T extends Number> {

    /** 銘柄コード */
    private final String instrumentCode;

    /** ポジションタイプごとのNOVを管理するMap */
    final Map<String, T> novByPositionType;

    /**
     * コンストラクタ.
     * 
     * @param instrumentCode 銘柄コード
     */
    public InstrumentNov(String instrumentCode) {
        this.instrumentCode = instrumentCode;
        novByPositionType = new HashMap<>();
    }

    /**
     * NOV格納.
     * 
     * @param positionType ポジションタイプ
     * @param nov NOV
     */
    public final void putNov(String positionType, T nov) {
        // A second NOV for the same position type replaces the first one; values are never summed
        // here.
        novByPositionType.put(positionType, nov);
    }

    /**
     * NOVマージ.
     * 
     * @param other マージ元
     * @return 自身（InstrumentNovクラス）
     */
    public final InstrumentNov<T> merge(final InstrumentNov<T> other) {

        // 銘柄コードが異なれば何もしない
        if (this.instrumentCode.equals(other.instrumentCode)) {
            // Where both hold the same position type, the value from other replaces this one, and
            // other is left unchanged. A null instrumentCode on this side throws
            // NullPointerException.
            other.novByPositionType.forEach(this::putNov);
        }

        return this;
    }
}
