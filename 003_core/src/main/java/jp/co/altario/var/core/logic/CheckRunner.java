/*
 * Checks a single APF file in three steps: the APF buffers are cleared, the file is loaded through
 * ApfLoader, and the loader's CheckOutDto flag and messages become a fresh CheckOutDto. The class
 * has no fields besides the logger and the instance, and check is static, so it can be called
 * directly or through getInstance.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.ApfFileReadInDto;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * APFファイルチェックランナークラス
 */
public final class CheckRunner {

	/** ログ */
	private static final Logger logger = LoggerFactory.getLogger(CheckRunner.class);

	/** インスタンス */
	private static final CheckRunner instance = new CheckRunner();

	/**
	 * コンストラクタ<br>
	 */
	private CheckRunner() {
	}

	/**
	 * インスタンス作成
	 * 
	 * @return インスタンス
	 */
	public static CheckRunner getInstance() {
		return instance;
	}

	/**
	 * チェック処理
	 * 
	 * @param filePath
	 *            ファイルパス
	 * @return CheckOutDto
	 */
	public static CheckOutDto check(final String filePath) {

		// 戻り値DTO
		final CheckOutDto retDto = new CheckOutDto();
		// APFデータ読み込み結果DTO
		final ApfFileReadOutDto apfReadOutDto = new ApfFileReadOutDto();
		// APFデータ読み込み入力DTO
		final ApfFileReadInDto apfReadInDto = new ApfFileReadInDto();
		// 共通処理結果返却用DTOフラグ
		int retFlag = 0;
		// 総合フラグ 0:正常、1:警告発生、2:エラー発生
		int totalFlag = 0;
		// メッセージ一時格納リスト
		List<MessageDto> messageList = new ArrayList<MessageDto>();
		List<MessageDto> apfMessageList = null;
		CheckOutDto messOutDto = null;

		// 処理開始ログ
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0035));

		// バッファ消去処理
		BufferClearer bufferClearer = BufferClearer.getInstance();
		// Runs before the load so that the load starts from cleared APF buffers.
		bufferClearer.clearApf();

		// 読み込み区分
		apfReadInDto.channel = 2;
		// APFデータ読み込みパス格納
		apfReadInDto.filePath = filePath;
		// ポジションDTOリストマップ
		apfReadInDto.positionDtoListMap = null;
		// APFデータ読み込み
		final ApfLoader apfLoader = ApfLoader.getInstance();
		// The loader fills apfReadOutDto.checkOutDto, and its flag and messages drive the result
		// built below.
		apfLoader.loadApf(apfReadInDto, apfReadOutDto);
		// 共通処理結果を格納
		messOutDto = apfReadOutDto.checkOutDto;
		// 共通処理IFからリターンフラグを取得
		retFlag = messOutDto.getRetFlag();
		// メッセージを一時格納
		apfMessageList = messOutDto.getMessageList();

		// Flag 2 maps to error and flag 1 to warning; any other value leaves totalFlag at 0, and
		// the APF messages are then not copied.
		if(retFlag == 2){
			// フラグがエラー発生用フラグへ更新
			totalFlag = 2;
			// メッセージ追加
			messageList.addAll(apfMessageList);
		}
		if(retFlag == 1){
			// フラグが警告発生用フラグへ更新する
			totalFlag = 1;
			// メッセージ追加
			messageList.addAll(apfMessageList);
		}
		
		// Example: a loader flag of 1 gives totalFlag 1, so the result has flag 1 and the APF
		// messages; a flag of 0 gives flag 0 and a null message list, not an empty one.
		if (totalFlag == 2) {
			// 戻り値DTOのリターンフラグへ2を設定する
			retDto.setRetFlag(2);
			// 戻り値DTOのメッセージリストを設定する
			retDto.setMessageList(messageList);
		} else {
			if (totalFlag == 1) {
				// 戻り値DTOのリターンフラグへ1を設定する
				retDto.setRetFlag(1);
				// 戻り値DTOのメッセージリストを設定する
				retDto.setMessageList(messageList);
			} else {
				// 戻り値DTOのリターンフラグへ0を設定する
				retDto.setRetFlag(0);
				// 戻り値DTOのメッセージリストを設定する
				retDto.setMessageList(null);
			}
		}

		// 処理終了ログ
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0036));

		return retDto;
	}
}
