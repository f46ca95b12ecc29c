package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Apf Businessdate作成日Dto
 */
@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
@SuppressWarnings("squid:S1448")
public class ApfDateDto implements Serializable {

    /**
     * 作成日
     */
    @Setter
    private String date;
}
