/*
 * Holds the silo-level results: a rounded-up total per silo, a Net-only total for silos that had
 * Net positions, and a per-silo, per-instrument, per-position-type detail tree. findNov reads that
 * tree without exposing it.
 */
package jp.co.altario.var.core.nov;

import java.util.Map;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * サイロ NOV 計算結果.
 * 
 */
@RequiredArgsConstructor
@EqualsAndHashCode
@ToString
public final class NovCalcSiloAndDetailsResult {

    /** サイロごとのNOV */
    public final Map<String, Long> novBySilo;

    /** サイロごとのNet NOV */
    public final Map<String, Long> novForNetBySilo;

    /** 詳細情報（RAW データレベルのNOVを銘柄コード単位でサイロごとに集約） */
    private final NovDetails<Long> novDetails;

    /**
     * サイロ、銘柄コード、ポジションタイプからNOVを取得.
     * 
     * @param silo サイロ
     * @param instrumentCode 銘柄コード
     * @param positionType ポジションタイプ
     * @return サイロ、銘柄コード、ポジションタイプに対応するNOV（Optional）
     */
    public final Optional<Long> findNov(String silo, String instrumentCode, String positionType) {
        // Each map step turns a null lookup into an empty Optional, so a missing silo, instrument
        // code or position type all give Optional.empty() rather than an exception.
        return Optional.ofNullable(novDetails.getSilo(silo))
            .map(siloAndInstrumentNov -> siloAndInstrumentNov.getInstrumentNov(instrumentCode))
            .map(instrumentNov -> instrumentNov.novByPositionType.get(positionType));
    }
}
