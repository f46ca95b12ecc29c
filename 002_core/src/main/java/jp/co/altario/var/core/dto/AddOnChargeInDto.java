/*
 * Serializable holder that pairs an APF data object with a map from string keys to long add-on
 * amounts; Lombok derives equality and toString from both fields.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@EqualsAndHashCode
@ToString
public final class AddOnChargeInDto implements Serializable {

    /**
     * APFデータ
     */
    public ApfDto apfDto;

    /**
     * アドオン額マップ
     */
    public Map<String, Long> addOnChargePositionDtoMap;
}
