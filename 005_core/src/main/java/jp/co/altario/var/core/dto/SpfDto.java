/*
 * Holds SPF data: a date, dates per key, thresholds per key, and unit P&L values nested by two
 * string keys, with Lombok builder and accessors. Its static constants give record ids, expected
 * column counts and column positions; Lombok's builder and constructors skip them.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class SpfDto implements Serializable {
	private SpfDateDto spfDateDto;
	private Map<String, SpfDateDto> spfDateDtoMap;
	private Map<String, Long> spfSamThresholdMap;
	private Map<String, Map<String, Long>> spfSamUnitplsMap;

    /**
     * Record ids 0 to 2 pair with the column counts 3 to 5 declared below.
     */
    public static final int RECORD_ID_DATE = 0;
    public static final int RECORD_ID_THRESHOLD = 1;
    public static final int RECORD_ID_UNITPLS = 2;

    public static final int RECORD_ID_DATE_COLUMN_COUNT = 3;
    public static final int RECORD_ID_THRESHOLD_COLUMN_COUNT = 4;
    public static final int RECORD_ID_UNITPLS_COLUMN_COUNT = 5;

    /**
     * With a column count of 4, a threshold record runs from index 0 to 3, so index 3 is its last
     * column.
     */
    public static final int REC1_RECORD_NAME_COLUMN = 1;
    public static final int REC1_SILO_COLUMN = 2;
    public static final int REC1_THRESHOLD_COLUMN = 3;

    /**
     * With a column count of 5, a unit P&L record runs from index 0 to 4, so index 4 is its last
     * column.
     */
    public static final int REC2_RECORD_NAME_COLUMN = 1;
    public static final int REC2_INSTRUMENT_CODE_COLUMN = 2;
    public static final int REC2_SCENARIO_ID_COLUMN = 3;
    public static final int REC2_UNITPNL_COLUMN = 4;
}
