/*
 * Holds SPF data as one base date, a map of dates, silo-to-threshold values and
 * instrument-to-scenario unit P/L values. It also holds constants that give the record ID of each
 * of the three record kinds and, for each kind, its named column indices and column count. In
 * every layout the named columns start at index 1, and the column count is one more than the
 * highest named index. For example, the threshold layout names columns 1 to 3 and has a count of
 * 4, while the unit P/L layout names columns 1 to 4 and has a count of 5.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SpfDto implements Serializable {

	// ************************************************************
	// レコードID
	// ************************************************************
	/**
	 * レコードID：生成基準年月日 
	 */
	public static final int RECORD_ID_DATE = 0;
	
	/**
	 * レコードID：閾値 
	 */
	public static final int RECORD_ID_THRESHOLD = 1;
	
	/**
	 * レコードID：時点価格差異計算用単位ＰＬ 
	 */
	public static final int RECORD_ID_UNITPLS = 2;

	// ************************************************************
	// カラムインデックス：生成基準年月日 
	// ************************************************************
	/**
	 * カラムインデックス：生成基準年月日_カラム数
	 */
	public static final int RECORD_ID_DATE_COLUMN_COUNT = 3;
	
	// ************************************************************
	// カラムインデックス：閾値 
	// ************************************************************
	/**
	 * カラムインデックス：閾値_レコード識別名
	 */
	public static final int REC1_RECORD_NAME_COLUMN = 1;

	/**
	 * カラムインデックス：閾値_サイロ識別子
	 */
	public static final int REC1_SILO_COLUMN = 2;

	/**
	 * カラムインデックス：閾値_閾値
	 */
	public static final int REC1_THRESHOLD_COLUMN = 3;

	/**
	 * カラムインデックス：閾値_カラム数
	 */
	public static final int RECORD_ID_THRESHOLD_COLUMN_COUNT = 4;
	
	// ************************************************************
	// カラムインデックス：時点価格差異計算用単位ＰＬ
	// ************************************************************
	/**
	 * カラムインデックス：時点価格差異計算用単位ＰＬ_レコード識別名
	 */
	public static final int REC2_RECORD_NAME_COLUMN = 1;

	/**
	 * カラムインデックス：時点価格差異計算用単位ＰＬ_商品コード
	 */
	public static final int REC2_INSTRUMENT_CODE_COLUMN = 2;

	/**
	 * カラムインデックス：時点価格差異計算用単位ＰＬ_シナリオＩＤ
	 */
	public static final int REC2_SCENARIO_ID_COLUMN = 3;

	/**
	 * カラムインデックス：時点価格差異計算用単位ＰＬ_単位ＰＬ
	 */
	public static final int REC2_UNITPNL_COLUMN = 4;

	/**
	 * カラムインデックス：時点価格差異計算用単位ＰＬ_カラム数
	 */
	public static final int RECORD_ID_UNITPLS_COLUMN_COUNT = 5;
	
    /**
     * 生成基準年月日情報
     */
    private SpfDateDto spfDateDto;

    /**
     * 生成基準年月日マップ<br>
     * 生成基準年月日(YYYYMMDD)=>生成基準年月日情報
     */
    private Map<String, SpfDateDto> spfDateDtoMap;
    
	/**
	 * 時点加重平均用閾値Map<br>
	 * サイロ識別子=>閾値
	 */
	private Map<String, Long> spfSamThresholdMap;
	
	/**
	 * 時点価格差異計算用単位ＰＬマップ<br>
	 * 商品コード => シナリオＩＤ => 単位ＰＬ
	 */
	private Map<String, Map<String, Long>> spfSamUnitplsMap;
}
