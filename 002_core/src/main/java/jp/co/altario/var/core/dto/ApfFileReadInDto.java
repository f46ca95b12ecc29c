package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Generated;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public final class ApfFileReadInDto implements Serializable {

	/**
	 * チャネル区分
	 */
	public int channel;

	/**
	 * CalcMode（計算モード）
	 */
	private CalcMode calcMode;

	/**
	 * 読み込みするファイルパス
	 */
	public String filePath;

	/**
	 * ポジションDTOMap<br>
	 * アカウント => キー => ポジション
	 */
	public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;

	/**
	 * 商品コード無し用ポジションDTOMap<br>
	 * アカウント => 商品情報 => ポジション
	 */
	public Map<AccountDto, Map<InstrumentInfoDto, PositionDto>> positionNonInstrumentCodeMap;

	@Generated
	public static ApfFileReadInDtoBuilder builder() {
		return new ApfFileReadInDtoBuilder();
	}

}
