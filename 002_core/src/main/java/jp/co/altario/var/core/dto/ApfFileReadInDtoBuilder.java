package jp.co.altario.var.core.dto;

import java.util.Map;

import jp.co.altario.var.core.enumeration.CalcMode;

import lombok.Generated;

@Generated
public final class ApfFileReadInDtoBuilder {
	/**
	 * チャネル区分
	 */
	@Generated
	public int channel;

	/**
	 * CalcMode（計算モード）
	 */
	@Generated
	public CalcMode calcMode;

	/**
	 * 読み込みするファイルパス
	 */
	@Generated
	public String filePath;

	/**
	 * ポジションDTOMap<br>
	 * アカウント => キー => ポジション
	 */
	@Generated
	public Map<AccountDto, Map<String, PositionDto>> positionDtoListMap;

	/**
	 * 商品コード無し用ポジションDTOMap<br>
	 * アカウント => 商品情報 => ポジション
	 */
	@Generated
	public Map<AccountDto, Map<InstrumentInfoDto, PositionDto>> positionNonInstrumentCodeMap;

	@Generated
	ApfFileReadInDtoBuilder() {
	}

	/**
	 * @return {@code this}.
	 */
	@Generated
	public ApfFileReadInDtoBuilder channel(final int channel) {
		this.channel = channel;
		return this;
	}

	/**
	 * @return {@code this}.
	 */
	@Generated
	public ApfFileReadInDtoBuilder calcMode(final CalcMode calcMode) {
		this.calcMode = calcMode;
		return this;
	}

	/**
	 * @return {@code this}.
	 */
	@Generated
	public ApfFileReadInDtoBuilder filePath(final String filePath) {
		this.filePath = filePath;
		return this;
	}

	/**
	 * @return {@code this}.
	 */
	@Generated
	public ApfFileReadInDtoBuilder positionDtoListMap(final Map<AccountDto, Map<String, PositionDto>> positionDtoListMap) {
		this.positionDtoListMap = positionDtoListMap;
		return this;
	}

	/**
	 * @return {@code this}.
	 */
	@Generated
	public ApfFileReadInDtoBuilder positionNonInstrumentCodeMap(final Map<AccountDto, Map<InstrumentInfoDto, PositionDto>> positionNonInstrumentCodeMap) {
		this.positionNonInstrumentCodeMap = positionNonInstrumentCodeMap;
		return this;
	}

	@Generated
	public final ApfFileReadInDto build() {
		return new ApfFileReadInDto(channel, calcMode, filePath, positionDtoListMap, positionNonInstrumentCodeMap);
	}

	@Override
	@Generated
	public final String toString() {
		return new StringBuilder("ApfFileReadInDto.ApfFileReadInDtoBuilder(channel=").append(this.channel)
				.append(", calcMode=").append(this.calcMode).append(", filePath=").append(this.filePath)
				.append(", positionDtoListMap=").append(this.positionDtoListMap)
				.append(", positionNonInstrumentCodeMap=").append(this.positionNonInstrumentCodeMap).append(")")
				.toString();
	}
}
