/*
 * Empties the three MemoryBuffer slots (Bpf, Varpf and Apf) and then confirms that each cleared
 * slot reads back as null. clearAll clears all three slots, clearApf clears only Apf, and
 * clearBpfAndVarpf clears the other two. Each method logs a start debug line, calls the
 * MemoryBuffer clear methods and then reads the same slots back. If a slot is still non-null, the
 * method logs E0009 and throws a BusinessException that carries one message; otherwise it logs an
 * end debug line. Every clear call runs before any check, so a failure is reported only after all
 * clears have been attempted.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessException;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * このクラスは、取込データを保持するバッファをクリアするクラスです。
 *
 */
public final class BufferClearer {

	/** ロガー */
	private static final Logger logger
			= LoggerFactory.getLogger(BufferClearer.class);

	/** インスタンス */
	private static final BufferClearer instance = new BufferClearer();

	/**
	 * コンストラクタ
	 *
	 */
	private BufferClearer() {

	}

	/**
	 * BufferClearerインスタンスの取得
	 * @return BufferClearerインスタンス
	 */
	public static BufferClearer getInstance() {

		// All methods are static, so this eagerly created instance carries no state.
		return instance;

	}

	/**
	 * 全バッファクリア処理
	 * @exception BusinessException バッファクリア異常
	 */
	public static void clearAll() {

		// ====================================
		// メンバ変数定義
		// ====================================
		// メッセージDTO定義
		MessageDto messageDto = new MessageDto();
		// メッセージDTOリスト定義
		List<MessageDto> messageList = new ArrayList<MessageDto>();

		// デバッグ開始ログ
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0078, "All"));

		// ====================================
		// バッファクリア処理
		// ====================================
		// Bpfバッファをクリア
		MemoryBuffer.clearBpf();

		// VaR演算パラメータバッファをクリア
		MemoryBuffer.clearVarpf();

		// Apfバッファをクリア
		MemoryBuffer.clearApf();

		// バッファが空の場合
		if (MemoryBuffer.getBpf() == null
				&& MemoryBuffer.getVarpf() == null
				&& MemoryBuffer.getApf() == null) {
			// デバッグ終了ログ
			logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0079, "All"));

		// バッファが空でない場合
		} else {
			// ERRORログ出力
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0009, "All"));

			// メッセージ出力
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0009.value());
			// The slot that was left over is not named: "All" is reported even if only one of the
			// three slots stayed non-null.
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0009, "All"));
			// The list holds exactly this one message, and BusinessException carries it to the
			// caller.
			messageList.add(messageDto);

			// 業務例外を送出
			throw new BusinessException(messageList);
		}

	}

	/**
	 * Apfバッファクリア処理
	 * @exception BusinessException バッファクリア異常
	 */
	public static void clearApf() {

		// ====================================
		// メンバ変数定義
		// ====================================
		// メッセージDTO定義
		MessageDto messageDto = new MessageDto();
		// メッセージDTOリスト定義
		List<MessageDto> messageList = new ArrayList<MessageDto>();

		// デバッグ開始ログ
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0078, "Apf"));

		// ====================================
		// バッファクリア処理
		// ====================================
		// Apfバッファをクリア
		MemoryBuffer.clearApf();

		// バッファが空でない場合
		if (MemoryBuffer.getApf() != null) {
			// ERRORログ出力
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0009, "Apf"));

			// メッセージ出力
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0009.value());
			// A non-null Apf after clearApf is the only failure case here, because Bpf and Varpf
			// are neither cleared nor checked.
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0009, "Apf"));
			// A fresh DTO and list are built on each call, so no message state is shared between
			// calls.
			messageList.add(messageDto);

			// 業務例外を送出
			throw new BusinessException(messageList);
		// バッファが空の場合
		} else {
			// デバッグ終了ログ
			logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0079, "Apf"));
		}

	}

	/**
	 * Bpf・VaR演算パラメータバッファクリア処理
	 * @exception BusinessException バッファクリア異常
	 */
	public static void clearBpfAndVarpf() {

		// ====================================
		// メンバ変数定義
		// ====================================
		// メッセージDTO定義
		MessageDto messageDto = new MessageDto();
		// メッセージDTOリスト定義
		List<MessageDto> messageList = new ArrayList<MessageDto>();

		// デバッグ開始ログ
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0078, "Bpf"));

		// ====================================
		// バッファクリア処理
		// ====================================
		// Bpfバッファをクリア
		MemoryBuffer.clearBpf();

		// VaR演算パラメータバッファをクリア
		MemoryBuffer.clearVarpf();

		// バッファが空の場合
		if (MemoryBuffer.getBpf() == null && MemoryBuffer.getVarpf() == null) {
			// デバッグ終了ログ
			logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0079, "Bpf"));

		// バッファが空でない場合
		} else {
			// ERRORログ出力
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0009, "Bpf"));

			// メッセージ出力
			messageDto.setRetCd(MessageCode.ENUM_ERROR_E0009.value());
			// Both buffers share the label "Bpf" in logs and messages, so a leftover Varpf is also
			// reported under that name.
			messageDto.setRetMessage(PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0009, "Bpf"));
			messageList.add(messageDto);

			// 業務例外を送出
			throw new BusinessException(messageList);
		}

	}

}
