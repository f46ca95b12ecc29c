package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * オプションデルタ値情報<br>
 * VARへの入力引数で使用するDTO
 */
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public final class DeltaDto implements Serializable {

    /** カウント対象オプションのオプションデルタ値 ロングポジション */
    public double longDelta;

    /** カウント対象オプションのオプションデルタ値 ショートポジション */
    public double shortDelta;
}
