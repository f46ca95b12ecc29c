/*
 * Clears the in-memory parameter buffers held by MemoryBuffer as selected by a CalcMode, then
 * checks that each cleared buffer's getter now gives null and otherwise logs and throws a
 * BusinessException with error E0009. The public reset methods pass a fixed mode and a short
 * label; the label appears only in the debug, error and exception messages, except when the mode
 * is null.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessException;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.extern.slf4j.Slf4j;

/**
 * 算出モードリセットクラス <br>
 *<br>
 */
@Slf4j
public final class CalcModeResetter {
	private static final CalcModeResetter instance = new CalcModeResetter();

	private CalcModeResetter() {
		
	}

	/** インスタンス生成 */
	public static CalcModeResetter getInstance() {
		return instance;
	}
	
	/**
	 * 証拠金関連データリセット。<br>
	 */
	public static void resetAll() {
		reset(CalcMode.ALL, "ALL");
	}
	
	/**
	 * アドオンチャージデータリセット。 <br>
	 */
	public static void resetAddOnCharge() {
		reset(CalcMode.ADDONCHARGE, "APF");
	}
	
	/**
	 * ポートフォリオVaRリスクおよびVaR証拠金リセット。<br>
	 */
	public static void resetVarRiskAndMargin() {
		reset(CalcMode.VARRISK, "BPF");
		// Both calls use the label "BPF", so an error from either one carries the same text and
		// does not show which mode failed.
		reset(CalcMode.VARMARGIN, "BPF");
	}
	
	/**
	 * ストレステストのアドオン証拠金リセット。 <br>
	 */
	public static void resetStressAddOnMargin() {
		reset(CalcMode.STRESSADDONMARGIN, "sam");
	}
	/**
	 * 指定したモードをリセットします。 <br>
	 * @param mode 算出モード
	 * @param forErrorMsg エラーメッセージ出力用情報
	 */
	public static void reset(CalcMode mode, String forErrorMsg) {
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0078, forErrorMsg));

		// With no mode, only the label decides: "SPF" clears the SPF buffer, and any other label
		// clears nothing and only logs. The label must not be null here, or equals throws
		// NullPointerException.
		if (mode == null) {
			//算出モード未指定の場合はSPFのみリセットする
			if (forErrorMsg.equals("SPF")) {
				MemoryBuffer.clearSpf();
				throwIfStillPresent(Optional.ofNullable(MemoryBuffer.getSpf()).isPresent(), forErrorMsg);
			}
		} else {
			//ポートフォリオパラメータ一時保持メモリのリセット
			if (mode.useBpf()) {
				MemoryBuffer.clearBpf();
				throwIfStillPresent(Optional.ofNullable(MemoryBuffer.getBpf()).isPresent(), forErrorMsg);
			}

			if (mode.useVpf()) {
				//証拠金算出用パラメータ一時保持メモリのリセット
				MemoryBuffer.clearVarpf();
				throwIfStillPresent(Optional.ofNullable(MemoryBuffer.getVarpf()).isPresent(), forErrorMsg);
			}

			if (mode.useApf()) {
				//アドオンチャージ算出用パラメータ一時保持メモリのリセット
				MemoryBuffer.clearApf();
				throwIfStillPresent(Optional.ofNullable(MemoryBuffer.getApf()).isPresent(), forErrorMsg);
			}

			if (mode.useSpf()) {
				//SPF一時保持メモリのリセット
				MemoryBuffer.clearSpf();
				throwIfStillPresent(Optional.ofNullable(MemoryBuffer.getSpf()).isPresent(), forErrorMsg);
			}
		}
		log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0079, forErrorMsg));
	}

	/**
	 * Builds a one-entry message list with E0009 and the label, logs the same message, then
	 * throws; it does nothing when isPresent is false.
	 */
	private static void throwIfStillPresent(boolean isPresent, String forErrorMsg) {
		if (isPresent) {
			List<MessageDto> errorList = new ArrayList<>();
			MessageCode errorCode = MessageCode.ENUM_ERROR_E0009;
			log.error(PropertyUtil.getMessageInfo(errorCode, forErrorMsg));
			errorList.add(new MessageDto(errorCode, forErrorMsg));
			throw new BusinessException(errorList);
		}
	}
}
