/*
 * Clears the buffers held by MemoryBuffer and confirms that each cleared buffer reads back as
 * null. Each public method clears its set, logs start and end debug messages, and on a non-null
 * read-back logs E0009. It then throws a BusinessException carrying one MessageDto with that code
 * and text.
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

public final class BufferResetter {

	private final static Logger logger = LoggerFactory.getLogger(BufferResetter.class);

	/**
	 * Eagerly created single instance; every clearing method is static, so callers need not use
	 * it.
	 */
	private static final BufferResetter instance = new BufferResetter();

	private BufferResetter() {
		super();
	}

	public static BufferResetter getInstance() {
		return instance;
	}

	/**
	 * Clears Bpf, Varpf and Apf in that order, then counts the reset as done only when all three
	 * getters return null; if any still holds a value, nothing is retried and the failure is
	 * reported for the whole set under the label All.
	 */
	public static void clearAll() {
		MessageDto _messageDto = new MessageDto();
		List<MessageDto> _messages = new ArrayList<MessageDto>();

		// 緩衝領域クリアログ（テーブル選択:全部）出力
		logger.debug(PropertyUtil.getMessageInfo(
				MessageCode.ENUM_DEBUG_D0078, "All"));
		// 緩衝領域をクリアする
		MemoryBuffer.clearBpf();
		MemoryBuffer.clearVarpf();
		MemoryBuffer.clearApf();
		// 緩衝領域クリアチェック
		if ((MemoryBuffer.getBpf() == null)
				&& (MemoryBuffer.getVarpf() == null)
				&& (MemoryBuffer.getApf() == null)) {
			// 緩衝領域クリア終了ログ（テーブル選択:全部）出力
			logger.debug(PropertyUtil.getMessageInfo(
					MessageCode.ENUM_DEBUG_D0079, "All"));
		} else {
			// エラーチェク
			logger.error(PropertyUtil.getMessageInfo(
					MessageCode.ENUM_ERROR_E0009, "All"));
			// 緩衝領域クリア失敗例外（テーブル選択:全部）を発生させる
			_messageDto.setRetCd(MessageCode.ENUM_ERROR_E0009.value());
			_messageDto.setRetMessage(PropertyUtil.getMessage(
					MessageCode.ENUM_ERROR_E0009, "All"));
			_messages.add(_messageDto);
			throw new BusinessException(_messages);
		}
	}

	/**
	 * Clears only Apf; the end log is reached only when the buffer reads back null, because the
	 * failure branch throws first.
	 */
	public static void clearApf() {
		MessageDto _messageDto = new MessageDto();
		List<MessageDto> _messages = new ArrayList<MessageDto>();

		// 緩衝領域クリアログ（テーブル選択:Apf）出力
		logger.debug(PropertyUtil.getMessageInfo(
				MessageCode.ENUM_DEBUG_D0078, "Apf"));
		// 緩衝領域をクリアする
		MemoryBuffer.clearApf();
		// 緩衝領域クリアチェック
		if (MemoryBuffer.getApf() != null) {
			// エラーチェク
			logger.error(PropertyUtil.getMessageInfo(
					MessageCode.ENUM_ERROR_E0009, "Apf"));
			// 緩衝領域クリア失敗例外（テーブル選択:Apf）を発生させる
			_messageDto.setRetCd(MessageCode.ENUM_ERROR_E0009.value());
			_messageDto.setRetMessage(PropertyUtil.getMessage(
					MessageCode.ENUM_ERROR_E0009, "Apf"));
			_messages.add(_messageDto);
			throw new BusinessException(_messages);
		}
		// 緩衝領域クリア終了ログ（テーブル選択:Apf）出力
		logger.debug(PropertyUtil.getMessageInfo(
				MessageCode.ENUM_DEBUG_D0079, "Apf"));
	}

	/**
	 * Bpf is always reset together with Varpf and both are reported under the Bpf label, so a
	 * Varpf that stays set is reported as a Bpf failure.
	 */
	public static void clearBpf() {
		MessageDto _messageDto = new MessageDto();
		List<MessageDto> _messages = new ArrayList<MessageDto>();

		// 緩衝領域クリアログ（テーブル選択:Bpf）出力
		logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0078, "Bpf"));
		// 緩衝領域をクリアする
		MemoryBuffer.clearBpf();
		MemoryBuffer.clearVarpf();
		// 緩衝領域クリアチェック
		if ((MemoryBuffer.getBpf() == null) && (MemoryBuffer.getVarpf() == null)) {
			// 緩衝領域クリア終了ログ（テーブル選択:Bpf）出力
			logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0079, "Bpf"));
		} else {
			// エラーチェク
			logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0009, "Bpf"));
			// 緩衝領域クリア失敗例外（テーブル選択:Bpf）を発生させる
			_messageDto.setRetCd(MessageCode.ENUM_ERROR_E0009.value());
			_messageDto.setRetMessage(PropertyUtil.getMessage(
					MessageCode.ENUM_ERROR_E0009, "Bpf"));
			_messages.add(_messageDto);
			throw new BusinessException(_messages);
		}
	}
}
