/*
 * Turns every position entry still left in a per-account position map into one message, logged as
 * an error or, when error skipping is on, as a warning. For each account it walks two maps in that
 * account's InstrumentPositionDto. One is keyed by instrument code; the other is keyed by
 * InstrumentInfoDto, whose descriptive fields are written into the message text. The status is 0
 * when both maps are empty for every account. Otherwise it is 1, or 3 under error skipping, and
 * the messages are returned with it.
 */
package jp.co.altario.var.core.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ポートフォリオ妥当性チェッククラス<br>
 * <br>
 * 処理結果のポートフォリオにバリデーションを行う<br>
 * エラースキップ指定時は警告、それ以外はエラーとする<br>
 * <br>
 * <b>処理概要:</b><br>
 * ポートフォリオ妥当性チェック処理<br>
 * <br>
 * <b>処理方針:</b><br>
 * 1) 建玉情報マップに残っている銘柄ごとにメッセージを追加する<br>
 * 2) メッセージをログに出力し、ステータスを返す<br>
 * <br>
 * <b>特記事項:</b><br>
 * -
 */
public final class PositionValidator {
	private static final Logger logger = LoggerFactory.getLogger(PositionValidator.class);
	// スレッドセーフティ確保(Singleton)
	private static final PositionValidator instance = new PositionValidator();

	/**
	 * コンストラクタ
	 */
	private PositionValidator() {
		// プライベートコンストラクタで外部からの生成を禁止
	}

	/**
	 * インスタンスを返す
	 * @return	インスタンス
	 */
	public static PositionValidator getInstance() {
		return instance;
	}

	/**
	 * ポートフォリオに不備がある場合はエラーとする<br>
	 * <br>
	 * @param allPositionDtoMap	全リスク群の建玉情報マップ
	 * @return チェックアウトDTO
	 */
	public static CheckOutDto checkPositions(Map<AccountDto, InstrumentPositionDto> allPositionDtoMap) {
		// Runs the same check with error skipping off, so any leftover entry gives status 1 and an
		// E5001 message.
		return checkPositions(allPositionDtoMap, false);
	}

	/**
	 * ポートフォリオに不備がある場合はエラーまたは警告とする
	 * @param allPositionDtoMap	全リスク群の建玉情報マップ
	 * @param isErrorSkip trueの場合は警告(3)、falseの場合はエラー(1)とする
	 * @return チェックアウトDTO<br>
	 * 建玉情報マップがnullの場合は初期状態のチェックアウトDTOを返す
	 */
	public static CheckOutDto checkPositions(Map<AccountDto, InstrumentPositionDto> allPositionDtoMap, boolean isErrorSkip) {
		//状態
		int status = 0;

		// メッセージ
		List<MessageDto> messageDtoList = new ArrayList<>();

		// Returned as is only when the map is null. For a non-null map it is replaced at the end
		// by a CheckOutDto built from the collected status and messages.
		CheckOutDto checkOutDto = new CheckOutDto();
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0105));

		// A null map is not treated as an error; the caller gets the default CheckOutDto, and the
		// end debug log is still written first.
		if (allPositionDtoMap == null) {
			// 建玉情報マップが無い場合は初期状態のチェックアウトDTOを返す
			logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0106));
			return checkOutDto;
		}
		for (Entry<AccountDto, InstrumentPositionDto> entry : allPositionDtoMap.entrySet()) {
			// Looks the account's positions up again by key. If an account maps to null,
			// getInstrumentMap below throws NullPointerException.
			InstrumentPositionDto instrumentPositionDto = allPositionDtoMap.get(entry.getKey());

			Map<String, ?> instrumentMap = instrumentPositionDto.getInstrumentMap();
			Map<InstrumentInfoDto, ?> instrumentDtoMap = instrumentPositionDto.getInstrumentDtoMap();

			// Every key still in the code map yields its own message. For example, codes "A" and
			// "B" left for one account give two messages and status 1 (or 3 with error skipping).
			for (Entry<String, ?> innertEntry : instrumentMap.entrySet()) {
				// 銘柄コードごとにメッセージを追加
				String instrumentCode = innertEntry.getKey();
				// Status is overwritten on every call, but addMessage returns the same value for a
				// given isErrorSkip. After any entry it is therefore 1 or 3, and it stays 0 only
				// if no entry is met in any account.
				status = addMessage(isErrorSkip, "(instrumentCode: " + instrumentCode + ")", messageDtoList);
			}

			for (Entry<InstrumentInfoDto, ?> innertEntry : instrumentDtoMap.entrySet()) {
				// 銘柄情報ごとにメッセージを追加
				InstrumentInfoDto instrumentInfoDto = innertEntry.getKey();

				// The six fields are joined into the message text as they are; a null field
				// appears as the text "null".
				String productCode = instrumentInfoDto.getProductCode();
				String strProductType = instrumentInfoDto.getProductType();
				String strPutCallIndicator = instrumentInfoDto.getPutCallIndicator();
				String contractPeriodCode = instrumentInfoDto.getContractPeriodCode();
				String underlyingPeriodCode = instrumentInfoDto.getUnderlyingPeriodCode();
				String strStrike = instrumentInfoDto.getStrike();
				status = addMessage(isErrorSkip,
						"(" + "productCode=" + productCode + ", productType=" + strProductType + ", putCallIndicator=" + strPutCallIndicator + ", " + "contractPeriodCode="
								+ contractPeriodCode + ", underlyingPeriodCode=" + underlyingPeriodCode + ", " + "strike=" + strStrike + ")",
						messageDtoList);
			}
		}
		// When status is 0 no message was added, and null is passed in place of the empty list.
		checkOutDto = new CheckOutDto(status, status == 0 ? null : messageDtoList);
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0106));
		return checkOutDto;
	}

	/**メッセージを追加する
	 * @param isErrorSkip trueの場合は警告、それ以外はエラーとする
	 *
	 * @param message メッセージ引数
	 * @param messageList メッセージリスト
	 * @return ステータス(警告:3 / エラー:1)
	 **/
	private static int addMessage(boolean isErrorSkip, String message, List<MessageDto> messageList) {
		// The status and message code are picked together, so a warning is always W5001 with
		// status 3 and an error is always E5001 with status 1.
		int status;
		MessageCode msgCode;
		if (isErrorSkip) {
			status = 3;
			msgCode = MessageCode.ENUM_WARNING_W5001;
			logger.warn(PropertyUtil.getMessageInfo(msgCode, message));
		} else {
			status = 1;
			msgCode = MessageCode.ENUM_ERROR_E5001;
			logger.error(PropertyUtil.getMessageInfo(msgCode, message));
		}
		// The same code and argument that were logged are stored in the list, so the returned
		// messages match the log lines one for one.
		messageList.add(new MessageDto(msgCode, message));
		return status;
	}
}
