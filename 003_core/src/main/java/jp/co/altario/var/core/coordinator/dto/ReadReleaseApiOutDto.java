/*
 * Response holding a list of status messages plus one result object of any type, which starts as
 * an empty HashMap.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * retData is transient, so Java serialization drops it; the no-args constructor keeps the empty
 * map, while the all-args constructor replaces it.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor

/**
 * リクエスト呼出し用返戻値DTO
 */
public class ReadReleaseApiOutDto implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 標準DTOリスト */
    private List<MessageDto> retInfo;

    /** 個別DTO */
    private transient Object retData = new HashMap<>();
}
