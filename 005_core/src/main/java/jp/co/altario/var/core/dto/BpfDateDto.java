package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Bpf Businessdate作成日Dto
 */
@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
@SuppressWarnings("squid:S1448")
public class BpfDateDto implements Serializable {

    /**
     * 作成日
     */
    @Setter
    private String date;

    /**
     * ファイル種別
     */
    @Setter
    private String fileType;
}
