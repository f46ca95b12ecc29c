/*
 * Compares baseDate with sdRdDate after every hyphen is removed from sdRdDate, and returns a
 * CheckOutDto whose retFlag is 0 on a match, or 1 with a single E6001 message when they differ.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日付文字列の一致チェッククラス。
 *
 */
public final class ValueChecker {

	/** ロガー */
	private static final Logger logger
			= LoggerFactory.getLogger(ValueChecker.class);

	/** インスタンス */
	private static final ValueChecker instance = new ValueChecker();

	/**
	 * コンストラクタ
	 *
	 */
	private ValueChecker() {

	}

	/**
	 * ValueCheckerインスタンスの取得
	 * @return ValueCheckerインスタンス
	 */
	public static ValueChecker getInstance() {

		// checkMatch is static, so this instance holds no state.
		return instance;

	}

	/**
	 * 日付一致チェック
	 * @param baseDate 比較対象の文字列
	 * @param sdRdDate '-'区切りの日付文字列
	 * @return 実行結果クラス
	 */
	public static CheckOutDto checkMatch(
			String baseDate,
			String sdRdDate) {

		// ====================================
		// メンバ変数定義
		// ====================================
		// リターンコード
		int intRet = 0;
		// メッセージDTO
		MessageDto messageDto = new MessageDto();
		// メッセージDTOリスト
		List<MessageDto> messageList = new ArrayList<>();
		// 実行結果DTO
		CheckOutDto checkOutDto = new CheckOutDto();

		// 変数初期化
		if (sdRdDate == null) {
			// A null sdRdDate becomes "" and so matches only an empty baseDate; baseDate must be
			// non-null, since equals is called on it. Hyphen removal then turns "12-34" into
			// "1234".
			sdRdDate = "";
		}

		// '-'の削除
		String rdDelete = sdRdDate.replaceAll("-", "");

		// ====================================
		// 一致チェック処理
		// ====================================
		// デバッグ開始ログ
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0082));

		// 不一致の場合
		if (!baseDate.equals(rdDelete)) {
			// リターンコード設定
			intRet = 1;

			// ERRORログ出力
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E6001));
			// メッセージ出力
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E6001.value());
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E6001));
			messageList.add(messageDto);
		}

		// リターンコードを設定
		checkOutDto.setRetFlag(intRet);
		// On a match the list is empty rather than null.
		checkOutDto.setMessageList(messageList);

		// デバッグ終了ログ
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0083));

		return checkOutDto;

	}

}
