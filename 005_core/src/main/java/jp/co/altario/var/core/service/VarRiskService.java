/*
 * Extracts the data for the portfolio risk calculation. It extracts the BPF for the request's
 * instrument code maps, builds positions from it in VARRISK mode, and validates the leftover
 * positions with the request's error-skip flag. Validation alone sets the status. On an error
 * status every data field is null and the check result is status 1 with the validation messages.
 * Otherwise the output carries the BPF, the VarPF from MemoryBuffer, and the HS, AS and NOV
 * position maps, leaving APF, add-on charge and stress add-on margin null.
 */
package jp.co.altario.var.core.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApiBpfDataRetDto;
import jp.co.altario.var.core.dto.ApiExtractionInDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VaRリスクサービスクラス<br>
 * <br>
 * ポートフォリオリスク算出用のデータ抽出を行う<br>
 * <br>
 * IN:API引数(銘柄コードマップ)、ポジション情報<br>
 * OUT:BPF、VarPF、ポジション情報(HS/AS/NOV)<br>
 * <br>
 * <b>処理方針:</b><br>
 * 1) 対象銘柄コードのBPF取得<br>
 * 2) BPFから建玉情報を生成<br>
 * 3) 算出結果のポジションに対してバリデーション実施<br>
 * 4) 算出結果を出力<br>
 * <br>
 * <b>特記事項:</b><br>
 * -
 */

public final class VarRiskService {
	// 共通
	private static final Logger logger = LoggerFactory.getLogger(VarRiskService.class);

	// スレッドセーフティ確保(Singleton)
	private static final VarRiskService instance = new VarRiskService();

	/**
	 * コンストラクタ
	 */
	private VarRiskService() {
		// プライベートコンストラクタで外部からの生成を禁止
	}

	/**
	 * インスタンスを返す
	 * @return インスタンス
	 */
	public static VarRiskService getInstance() {
		// The single instance is created at class initialisation; the calculation method is static
		// and does not use it.
		return instance;
	}

	/**
	 * ポートフォリオリスク算出用のデータ抽出
	 *
	 *---------------------------------------------<br>
	 * <b>処理概要：</b><br>
	 * ポートフォリオリスク算出用のデータ抽出を行う<br>
	 * <br>
	 * <b>処理方針：</b><br>
	 * 1) 対象銘柄コードのBPF取得<br>
	 * 2) BPFから建玉情報を生成<br>
	 * 3) 算出結果のポジションに対してバリデーション実施<br>
	 * 4) 算出結果を出力<br>
	 * <br>
	 * <b>特記事項：</b><br>
	 * -<br>
	 * <br>
	 * @param in 抽出処理入力クラス
	 *
	 * @return 抽出処理出力クラス
	 */
	public static FileExtractionOutDto calculateVarRisk(ApiExtractionInDto in) {
		// ロジックインデックス
		final CalcMode calcMode = CalcMode.VARRISK;
		// Outクラス
		FileExtractionOutDto out = null;
		// チェックアウトDTO
		CheckOutDto checkOutDto;
		// ステータス
		int status = 0;
		// メッセージリスト（チェックアウト引数用）
		List<MessageDto> messageDtoList = new ArrayList<>();

		// START ログ
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0062));

		// 可変データクラスのインスタンス
		VarPfDto varPf = MemoryBuffer.getVarpf();

		// 銘柄コード
		// 　BPFファイル読み込みの際に使用するリスト
		Map instrumentCodeExistMap = in.getInstrumentCodeExistMap();
		// Both raw maps from the request are passed only to the BPF extraction.
		Map instrumentCodeNotExistMap = in.getInstrumentCodeNotExistMap();
		// 口座情報・建玉情報マップ
		Map<AccountDto, InstrumentPositionDto> positionDtoMap = in.getPositionDtoMap();

		//  バリデーション対象の建玉情報マップ
		Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap = null;

		// ====================================================================================================
		// // BPF取得 共通
		// ====================================================================================================
		// BPF/API読込
		BpfLoader.getInstance();
		// The returned afterGrantInstrumentMap is needed by position building, and the bpfDto is
		// needed there and in the success output.
		ApiBpfDataRetDto bpfReadRet = BpfLoader.extractBpf(instrumentCodeExistMap, instrumentCodeNotExistMap);

		// 建玉情報の構築
		BpfLoader.getInstance();
		// VARRISK mode is passed here; of the returned maps, this method uses the copy for
		// validation and the HS, AS and NOV maps.
		CalcPositionDto calcPositionDto = BpfLoader.buildPositions(bpfReadRet.bpfDto, positionDtoMap, bpfReadRet.afterGrantInstrumentMap, calcMode);

		copyPositionDtoMap = calcPositionDto.copyPositionDtoMap;
		Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap = calcPositionDto.hsPositionDtoListMap;
		Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap = calcPositionDto.asPositionDtoListMap;
		// The NOV map is included in the output here, where the VaR margin extraction leaves it
		// null.
		Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap = calcPositionDto.novPositionDtoListMap;

		// バリデーション処理
		PositionValidator.getInstance();
		// Each entry still left in the copied map becomes a message, with status 1, or 3 when
		// error skipping is on.
		checkOutDto = PositionValidator.checkPositions(copyPositionDtoMap, in.isErrorSkip());

		// ステータスの判定とメッセージ設定
		status = checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);
		// Status started at 0, so this tests the validation status alone.
		if (CheckOutDto.isErrorStatus(status)) {
			// The error output keeps no data and forces status 1, attaching the validation
			// messages.
			out = FileExtractionOutDto.builder()
					.apfDto(null)
					.bpfDto(null)
					.varPfDto(null)
					.hsPositionDtoListMap(null)
					.asPositionDtoListMap(null)
					.novPositionDtoListMap(null)
					.addOnChargePositionDtoListMap(null)
					.stressAddOnMarginPositionDtoListMap(null)
					.checkOutDto(new CheckOutDto(1, messageDtoList))
					.build();
			// The end log is also written on this early return, so I0063 follows I0062 on both
			// paths.
			logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0063));
			return out;
		}

		// ====================================================================================================
		// // 結果出力
		// ====================================================================================================
		out = FileExtractionOutDto.builder()
				.apfDto(null)
				.bpfDto(bpfReadRet.bpfDto)
				.varPfDto(varPf)
				.hsPositionDtoListMap(hsPositionDtoListMap)
				.asPositionDtoListMap(asPositionDtoListMap)
				.novPositionDtoListMap(novPositionDtoListMap)
				.addOnChargePositionDtoListMap(null)
				.stressAddOnMarginPositionDtoListMap(null)
				.checkOutDto(new CheckOutDto(status, status == 0 ? null : messageDtoList))
				.build();

		// ====================================================================================================
		// // 終了ログ
		// ====================================================================================================
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0063));

		// On the success path a zero status returns a null message list; any other status returns
		// the validation messages with the data.
		return out;
	}
}
