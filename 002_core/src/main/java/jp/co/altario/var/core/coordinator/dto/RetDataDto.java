/*
 * Generic calculation response pairing shared result info with a list of margins. T is bounded to
 * Serializable so the list's elements can serialize along with the DTO.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.CalcInfoDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 計算API Resフォーマット.
 *
 * @param <T> マージンクラス.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RetDataDto<T extends Serializable> implements Serializable {

    /**
     * Version checked by Java serialization when instances are deserialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 計算結果共通情報.
     */
    private CalcInfoDto calcInfo;

    /**
     * マージンリスト.
     */
    private List<T> margin;

}
