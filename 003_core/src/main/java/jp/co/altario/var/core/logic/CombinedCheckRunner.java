/*
 * Checks one path as BPF, VAR(MAIN) and APF data, in that order, after clearing all buffers, and
 * merges the three loaders' CheckOutDto results into one. Each loader runs whatever the earlier
 * ones reported. Any flag of 2 makes the result 2; otherwise any flag of 1 makes it 1; otherwise
 * it is 0. Messages from each file flagged 1 or 2 are appended in BPF, VAR, APF order.
 */
package jp.co.altario.var.core.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.ApfFileReadInDto;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * APF,BPF,VAR(MAIN)各ファイルチェックランナークラス
 */
public final class CombinedCheckRunner {

	/** ログ */
	private static final Logger logger = LoggerFactory.getLogger(CombinedCheckRunner.class);

	/** インスタンス */
	private static final CombinedCheckRunner instance = new CombinedCheckRunner();

	/**
	 * コンストラクタ<br>
	 */
	private CombinedCheckRunner() {
	}

	/**
	 * インスタンス作成
	 * 
	 * @return インスタンス
	 */
	public static CombinedCheckRunner getInstance() {
		// Returns the shared instance; check is static and keeps nothing in fields between calls.
		return instance;
	}

	/**
	 * 複合チェック処理
	 * 
	 * @param filePath
	 *            ファイルパス
	 * @return CheckOutDto
	 */
	public static CheckOutDto check(final String filePath) {

		// 共通処理結果返却用DTO
		final CheckOutDto retDto = new CheckOutDto();
		// APFデータ読み込み結果DTO
		final ApfFileReadOutDto apfReadOutDto = new ApfFileReadOutDto();
		// BPFデータ読み込み結果DTO
		final BpfFileReadOutDto bpfReadOutDto = new BpfFileReadOutDto();
		// VAR(MAIN)データ読み込み結果DTO
		final VarPfFileReadOutDto varDto = new VarPfFileReadOutDto();
		// 各ファイルのリターンフラグ
		int bpfRetFlag = 0;
		int varPfRetFlag = 0;
		int apfRetFlag = 0;
		// エラー発生有無
		boolean errorFlag = false;
		// 警告発生有無
		boolean warningFlag = false;
		// メッセージ一時格納リスト
		List<MessageDto> messageList = new ArrayList<MessageDto>();
		List<MessageDto> bpfMessageList = null;
		List<MessageDto> varPfMessageList = null;
		List<MessageDto> apfMessageList = null;
		
		// BPF読み込み入力DTO
		final BpfFileReadInDto bpfReadInDto = new BpfFileReadInDto();
		
		// APF読み込み入力DTO
		final ApfFileReadInDto apfReadInDto = new ApfFileReadInDto();

		// 処理開始ログ
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0077));

		// バッファ消去処理
		BufferClearer bufferClearer = BufferClearer.getInstance();
		// Clears all buffers before any of the three loads run.
		bufferClearer.clearAll();

		/*
		 * BPFデータチェック
		 */
		// 読み込み区分
		bpfReadInDto.channel = 2;
		// BPFデータ読み込みパス格納
		bpfReadInDto.filePath = filePath;
		// Each call passes new empty maps to the BPF loader, so nothing in them carries over from
		// an earlier call.
		bpfReadInDto.instrumentCodeExistMap = new HashMap<>();
		bpfReadInDto.instrumentCodeNotExistMap = new HashMap<>();

		// BPFデータ読み込み
		BpfLoader bpfLoader = BpfLoader.getInstance();
		bpfLoader.loadFiles(bpfReadInDto, bpfReadOutDto);
		// 共通処理結果を格納
		CheckOutDto bpfOutDto = bpfReadOutDto.checkOutDto;
		// 共通処理IFからリターンフラグを取得
		bpfRetFlag = bpfOutDto.getRetFlag();
		// メッセージを一時格納
		bpfMessageList = bpfOutDto.getMessageList();

		// Errors and warnings are tracked in separate booleans, so a later warning cannot lower an
		// earlier error; a flag other than 1 or 2 adds no messages.
		if(bpfRetFlag == 2){
			// エラー発生
			errorFlag = true;
			// メッセージ追加
			messageList.addAll(bpfMessageList);
		}
		if(bpfRetFlag == 1){
			// 警告発生
			warningFlag = true;
			// メッセージ追加
			messageList.addAll(bpfMessageList);
		}

		/*
		 * VAR(MAIN)データチェック
		 */
		// VAR(MAIN)データ読み込み
		VarPfLoader varPfLoader = VarPfLoader.getInstance();
		// The VAR(MAIN) loader takes the channel value 2 and the path directly and reports through
		// varDto.checkOutDto.
		varPfLoader.loadVarPf(2, filePath, varDto);
		// 共通処理結果を格納
		CheckOutDto varOutDto = varDto.checkOutDto;
		// 共通処理IFからリターンフラグを取得
		varPfRetFlag = varOutDto.getRetFlag();
		// メッセージを一時格納
		varPfMessageList = varOutDto.getMessageList();

		if(varPfRetFlag == 2){
			// エラー発生
			errorFlag = true;
			// メッセージ追加
			messageList.addAll(varPfMessageList);
		}
		if(varPfRetFlag == 1){
			// 警告発生
			warningFlag = true;
			// メッセージ追加
			messageList.addAll(varPfMessageList);
		}

		/*
		 * APFデータチェック
		 */
		// 読み込み区分
		apfReadInDto.channel = 2;
		// APFデータ読み込みパス格納
		apfReadInDto.filePath = filePath;
		// ポジションDTOリストマップ
		apfReadInDto.positionDtoListMap = null;

		// APFデータ読み込み
		final ApfLoader apfLoader = ApfLoader.getInstance();
		// APF is loaded last with a null position map, and it reports through
		// apfReadOutDto.checkOutDto.
		apfLoader.loadApf(apfReadInDto, apfReadOutDto);
		// 共通処理結果を格納
		CheckOutDto apfOutDto = apfReadOutDto.checkOutDto;
		// 共通処理IFからリターンフラグを取得
		apfRetFlag = apfOutDto.getRetFlag();
		// メッセージを一時格納
		apfMessageList = apfOutDto.getMessageList();
		
		if(apfRetFlag == 2){
			// エラー発生
			errorFlag = true;
			// メッセージ追加
			messageList.addAll(apfMessageList);
		}
		if(apfRetFlag == 1){
			// 警告発生
			warningFlag = true;
			// メッセージ追加
			messageList.addAll(apfMessageList);
		}
		
		// Example: BPF flag 1, VAR flag 0 and APF flag 2 set both booleans; error wins, so the
		// result has flag 2 and the BPF messages followed by the APF ones.
		if (errorFlag) {
			// 戻り値DTOのリターンフラグへ"2"を設定する
			retDto.setRetFlag(2);
			// 戻り値DTOのメッセージリストを設定する
			retDto.setMessageList(messageList);
		} else {
			// With no errors and no warnings, the message list is set to null rather than an empty
			// list.
			if (warningFlag) {
				// 戻り値DTOのリターンフラグへ"1"を設定する
				retDto.setRetFlag(1);
				// 戻り値DTOのメッセージリストを設定する
				retDto.setMessageList(messageList);
			} else {
				// 戻り値DTOのリターンフラグへ"0"を設定する
				retDto.setRetFlag(0);
				// 戻り値DTOのメッセージリストを設定する
				retDto.setMessageList(null);
			}
		}

		// 処理終了ログ
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0078));

		return retDto;
	}
}
