/*
 * Generic result holding calculation info and a list of margin entries whose element type can be
 * any Serializable.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;

import jp.co.altario.var.core.dto.CalcInfoDto;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The bound T extends Serializable lets the margin elements serialize with the DTO; Lombok
 * supplies a constructor taking calcInfo, then margin.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor

/**
 *
 * 追加証拠金算出API返値リスト部分編集用DTO
 *
 */
public class RetDataDto<T extends Serializable> implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 計算情報 */
    private CalcInfoDto calcInfo;

    /** 追加証拠金 */
    private List<T> margin;

}
