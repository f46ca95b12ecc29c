/*
 * Checks that the BPF and VarPF parameter files in a given folder can be read, after first
 * resetting the VaR-risk and margin calculation state through CalcModeResetter. Both files are
 * loaded with channel 2 from the same folder, and each loader fills its own output DTO. The check
 * result held in each output DTO is applied in order, BPF then VarPF, to one running status, and
 * every check is given the same message list. The class holds no fields beyond the logger and the
 * instance, so each call starts from fresh DTOs and a fresh list.
 */
package jp.co.altario.var.core.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.logic.CalcModeResetter;
import jp.co.altario.var.core.logic.VarPfLoader;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 対象銘柄チェックサービスクラス<br>
 * <br>
 * IN:引数(銘柄コード)<br>
 * OUT:チェックアウトDTO<br>
 * <br>
 * <b>処理概要:</b><br>
 * 対象銘柄チェック処理<br>
 * <br>
 * <b>処理方針:</b><br>
 * 1) BPFを読み込む<br>
 * 2) VarPFを読み込む<br>
 * 3) 各読み込み結果のステータスとメッセージをまとめて返す<br>
 * <br>
 * <b>特記事項:</b><br>
 * -
 */
public final class InstrumentCheckService {
	// 共通
	private static final Logger logger = LoggerFactory.getLogger(InstrumentCheckService.class);

	// スレッドセーフティ確保(Singleton)
	private static final InstrumentCheckService instance = new InstrumentCheckService();

	/**
	 * コンストラクタ
	 */
	private InstrumentCheckService() {
		// プライベートコンストラクタで外部からの生成を禁止
	}

	/**
	 * インスタンスを返す
	 * @return インスタンス
	 */
	public static InstrumentCheckService getInstance() {
		// The instance is built once during class initialisation, and the static final field makes
		// it visible to all threads without locking.
		return instance;
	}

	/**
	 * 対象銘柄チェック
	 *
	 *---------------------------------------------<br>
	 * <b>処理概要：</b><br>
	 * 渡された銘柄コードでBPFとVarPFを読み込み、
	 * 読み込み結果のメッセージをメッセージリストに追加する。<br>
	 * <br>
	 * <b>処理方針：</b><br>
	 * 1) BPFを読み込む<br>
	 * 2) VarPFを読み込む<br>
	 * <br>
	 * <b>特記事項：</b><br>
	 * -<br>
	 * <br>
	 * 
	 * @param parameterFolder パラメータファイルのフォルダ
	 * @return チェックアウトDTO
	 **/
	public static CheckOutDto checkInstrument(String parameterFolder) {
		// ====================================================================================================
		// // 可変データクラスの初期化
		// ====================================================================================================
		// BPFファイル読み込みDto
		BpfFileReadOutDto bpfFileReadOutDto = new BpfFileReadOutDto();
		// VarPFファイル読み込みDto
		VarPfFileReadOutDto varPfFileReadOutDto = new VarPfFileReadOutDto();

		// メッセージリスト（チェックアウト引数用）
		List<MessageDto> messageDtoList = new ArrayList<>();

		// START ログ
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0033));

		// 解放処理
		CalcModeResetter.getInstance();
		// The reset is done before either file is read in this call, so whatever it clears is not
		// applied to the data loaded below.
		CalcModeResetter.resetVarRiskAndMargin();

		// ====================================================================================================
		// // BPF読み込み
		// ====================================================================================================
		// チャネル種別は2固定
		BpfFileReadInDto bpfFileReadInDto = BpfFileReadInDto.builder()
				.channel(2)
				.filePath(parameterFolder)
				.instrumentCodeExistMap(new HashMap<>())
				.instrumentCodeNotExistMap(new HashMap<>())
				.build();

		// BPFファイル読み込み
		BpfLoader.getInstance();
		// The input carries two new, empty instrument code maps, so no codes from a caller are
		// passed in. The load result comes back only through bpfFileReadOutDto, whose checkOutDto
		// is read on the next line with a starting status of 0.
		BpfLoader.loadBpf(bpfFileReadInDto, bpfFileReadOutDto);

		// ステータスの判定とメッセージ設定
		int status = bpfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(0, messageDtoList);

		// ====================================================================================================
		// // VarPF読み込み
		// ====================================================================================================
		// VarPFファイルを読み込んで出力DTOに格納
		VarPfLoader.getInstance();
		VarPfLoader.loadVarPf(2, parameterFolder, varPfFileReadOutDto);

		// The status returned for the BPF check is passed in here, and the value returned replaces
		// it. The final status is therefore the VarPF check applied on top of the BPF one, with
		// both checks handed the same messageDtoList.
		status = varPfFileReadOutDto.checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);

		// ====================================================================================================
		// // 終了ログ
		// ====================================================================================================
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0034));

		// A zero status returns a null message list even if the list is not empty. For example, if
		// the BPF check gives 0 but the VarPF check gives a nonzero status, the full list is
		// returned.
		return new CheckOutDto(status, status == 0 ? null : messageDtoList);
	}
}
