package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 代表証拠金按分比率計算入力DTO
 */
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public final class DivisionInDto implements Serializable {

    /** 口座/限月単位証拠金情報(BPF)(BPF-I) */
    public PositionDto positionDto;

    /** 商品単位証拠金情報(BPF) */
    public Map<String, BpfInstrumentDto> bpfInstrumentDtoMap;

    /** 口座 */
    public AccountDto accountDto;

    /** 計算モード */
    public CalcMode calcMode;

}
