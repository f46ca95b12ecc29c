package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ReadReleaseApiOut.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ReadReleaseApiOutDto implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * リターン情報.
     */
    private List<MessageDto> retInfo;

    /**
     * リターンデータ.
     */
    private transient Object retData = new HashMap<String, String>();
}
