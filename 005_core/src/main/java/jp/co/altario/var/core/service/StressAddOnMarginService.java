/*
 * Runs the stress add-on margin extraction for one request as a fixed chain in which each step
 * uses the previous results. It extracts the BPF for the request's instrument code maps, builds
 * positions from it in STRESSADDONMARGIN mode, and builds the APF and all-month add-on charges on
 * those positions. It then loads the SPF for the position codes present in the BPF, runs two SAM
 * steps, and validates the leftover positions. The status from each SAM step and the validation is
 * passed on to the next, and the same message list is handed to each. On an error status the
 * output keeps only a status-1 check result; otherwise it carries every loaded DTO and map.
 */
package jp.co.altario.var.core.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApiApfDataRetDto;
import jp.co.altario.var.core.dto.ApiBpfDataRetDto;
import jp.co.altario.var.core.dto.ApiExtractionInDto;
import jp.co.altario.var.core.dto.ApiSpfDataRetDto;
import jp.co.altario.var.core.dto.CalcPositionDto;
import jp.co.altario.var.core.dto.FileExtractionOutDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.logic.SpfProcessor;
import jp.co.altario.var.core.util.MemoryBuffer;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton facade that orchestrates the Stress Add-on Margin calculation workflow by:
 * <ol>
 *   <li>Loading BPF data for the retrieved instruments</li>
 *   <li>Building position collections from account data</li>
 *   <li>Loading APF data</li>
 *   <li>Applying all-month add-on charges</li>
 *   <li>Loading SPF data and running the SAM steps</li>
 *   <li>Validating the resulting positions</li>
 * </ol>
 *
 * <p><strong>Output:</strong> a {@link FileExtractionOutDto} containing the ApfDto, BpfDto,
 * VarPfDto, SpfDto, the position maps (HS, AS, NOV), the add-on charge map, and the
 * stress add-on margin position map.</p>
 *
 * @see SpfProcessor
 * @see PositionValidator
 */
public final class StressAddOnMarginService {

	// ====================================================================================================
	// // 共通
	// ====================================================================================================
	private static final Logger logger = LoggerFactory.getLogger(StressAddOnMarginService.class);

	// ====================================================================================================
	// // スレッドセーフティ確保(Singleton)
	// ====================================================================================================
	private static final StressAddOnMarginService instance = new StressAddOnMarginService();

	/**
	 * コンストラクタ
	 */
	private StressAddOnMarginService() {
		// プライベートコンストラクタで外部からの生成を禁止
	}

	/**
	 * インスタンスを返す
	 * @return インスタンス
	 */
	public static StressAddOnMarginService getInstance() {
		// The single instance is created at class initialisation; the calculation method itself is
		// static and does not use it.
		return instance;
	}

	/**
	 * ストレスアドオンマージン算出
	 *
	 *---------------------------------------------<br>
	 * <b>処理概要：</b><br>
	 * ストレスアドオンマージン算出を行う<br>
	 * <br>
	 * <b>処理方針：</b><br>
	 * 1) 対象銘柄コードのBPF取得<br>
	 * 2) BPFから建玉情報を生成<br>
	 * 3) APFを読み込む<br>
	 * 4) 全限月アドオンチャージ計算<br>
	 * 5) SPFを読み込み、SAMの各ステップを実行<br>
	 * 6) 算出結果のポジションに対してバリデーション実施<br>
	 * 7) 算出結果を出力<br>
	 * <br>
	 * <b>特記事項：</b><br>
	 * -<br>
	 * <br>
	 * @param in
	 * @return ファイル抽出Out
	 */
	public static FileExtractionOutDto calculateStressAddOnMargin(ApiExtractionInDto in) {

		// ロジックインデックス
		final CalcMode calcMode = CalcMode.STRESSADDONMARGIN;
		// Outクラス
		FileExtractionOutDto out = null;
		// チェックアウトDTO
		CheckOutDto checkOutDto;
		// ステータス
		int status = 0;
		// メッセージリスト（チェックアウト引数用）
		List<MessageDto> messageDtoList = new ArrayList<>();

		// ログ追加
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0094));

		// 可変データクラスのインスタンス
		VarPfDto varPf = MemoryBuffer.getVarpf();

		// ====================================================================================================
		// // 処理用変数宣言
		// ====================================================================================================
		// 銘柄コード
		// 　BPF/SPFファイル読み込みの際に使用するリスト
		Map instrumentCodeExistMap = in.getInstrumentCodeExistMap();
		// Both raw maps from the request are passed unchanged to the BPF extraction and again to
		// the APF building.
		Map instrumentCodeNotExistMap = in.getInstrumentCodeNotExistMap();
		// 口座情報・建玉情報マップ
		Map<AccountDto, InstrumentPositionDto> positionDtoMap = in.getPositionDtoMap();
		//  バリデーション対象の建玉情報マップ
		Map<AccountDto, InstrumentPositionDto> copyPositionDtoMap = null;
		//  全限月アドオンチャージ計算結果
		Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap = null;
		// ストレスアドオンマージン保有用ポートフォリオ
		Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap = new HashMap<>();

		// ====================================================================================================
		// // BPF取得 共通
		// // APF算出（全限月プレミアムチャージ計算）
		// ====================================================================================================
		// BPF/API読込
		BpfLoader.getInstance();
		// The returned bpfDto and afterGrantInstrumentMap are used by several later steps:
		// position building, the add-on charge adjustment, the instrument code filter and SAM
		// Step-2.
		ApiBpfDataRetDto bpfReadRet = BpfLoader.extractBpf(instrumentCodeExistMap, instrumentCodeNotExistMap);

		// 建玉情報の構築
		BpfLoader.getInstance();
		// Builds every position map used below. positionDtoListMap feeds APF, add-on charges, the
		// SPF code list and both SAM steps, while copyPositionDtoMap is kept only for validation.
		CalcPositionDto calcPositionDto = BpfLoader.buildPositions(bpfReadRet.bpfDto, positionDtoMap, bpfReadRet.afterGrantInstrumentMap, calcMode);
		// Taken here but not checked until after both SAM steps, so validation always sees the
		// state the position building left it in.
		copyPositionDtoMap = calcPositionDto.copyPositionDtoMap;
		// The HS, AS and NOV maps are not touched again in this method and only go into the
		// success output.
		Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap = calcPositionDto.hsPositionDtoListMap;
		Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap = calcPositionDto.asPositionDtoListMap;
		Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap = calcPositionDto.novPositionDtoListMap;

		// APF読込
		ApfProcessor2.getInstance();
		// The APF is built from the same positionDtoListMap and request code maps, and its apfDto
		// is needed for the add-on charge step next.
		ApiApfDataRetDto apfReadRet = ApfProcessor2.buildApfResult(calcPositionDto.positionDtoListMap, calcMode, instrumentCodeExistMap, instrumentCodeNotExistMap);

		// ====================================================================================================
		// // 全限月アドオンチャージ計算
		// ====================================================================================================
		// 全限月プレミアムチャージ(全限月アドオンチャージ)計算処理
		ApfProcessor2.getInstance();
		// The returned per-account maps of String to Long are placed as they are into the success
		// output.
		addOnChargePositionDtoListMap = ApfProcessor2.adjustPositions(calcMode, null, apfReadRet.apfDto, bpfReadRet.afterGrantInstrumentMap, calcPositionDto.positionDtoListMap);

		// ====================================================================================================
		// // SAM_Step実行
		// ====================================================================================================
		// BPFに存在する銘柄コードのリストを作成
		List<String> instrumentCodeList = calcPositionDto.positionDtoListMap.values().stream()
				.flatMap(posMap -> posMap.keySet()
						.stream()
						.filter(code -> bpfReadRet.bpfDto.getBpfInstrumentDtoMap().containsKey(code)))
				.distinct()
				.collect(Collectors.toList());

		// SPFを読み込み
		SpfProcessor.getInstance();
		// The codes come from every account's position map, keeping only those present in the BPF
		// instrument map and dropping duplicates. For example, accounts holding {X, Y} and {Y, Z},
		// with Z missing from the BPF, give [X, Y], and the SPF is loaded for those codes only.
		ApiSpfDataRetDto spfReadRet = SpfProcessor.buildSpfForUnderlyings(instrumentCodeList);

		// Step-1
		SpfProcessor.getInstance();
		// Step-1 is given the empty stressAddOnMarginPositionDtoListMap created above, which goes
		// into the success output. Its check starts from status 0, and Step-2 then receives the
		// status Step-1 returned.
		status = SpfProcessor.calculateStressAddOnMargin(
				spfReadRet.spfDto,
				calcPositionDto.positionDtoListMap,
				stressAddOnMarginPositionDtoListMap)
				.getCurrentStatusAndAddMessage(status, messageDtoList);

		// Step-2
		status = SpfProcessor.getInstance().checkAggregationGroups(
				spfReadRet.spfDto.getSpfSamUnitplsMap(),
				calcPositionDto.positionDtoListMap,
				bpfReadRet.bpfDto.getBpfInstrumentDtoMap())
				.getCurrentStatusAndAddMessage(status, messageDtoList);

		// ====================================================================================================
		// // バリデーション処理
		// ====================================================================================================
		PositionValidator.getInstance();
		// Validation uses the request's error-skip flag to pick status 1 or 3 for leftover
		// positions. Its result is applied on top of the status left by the two SAM steps.
		checkOutDto = PositionValidator.checkPositions(copyPositionDtoMap, in.isErrorSkip());

		// ステータスの判定とメッセージ設定
		status = checkOutDto.getCurrentStatusAndAddMessage(status, messageDtoList);
		// When the combined status is an error, the output drops every data DTO and map. Its check
		// result is forced to status 1, whatever the combined value, and carries all messages
		// gathered from the SAM steps and validation.
		if (CheckOutDto.isErrorStatus(status)) {
			out = FileExtractionOutDto.builder()
					.apfDto(null)
					.bpfDto(null)
					.varPfDto(null)
					.spfDto(null)
					.hsPositionDtoListMap(null)
					.asPositionDtoListMap(null)
					.novPositionDtoListMap(null)
					.addOnChargePositionDtoListMap(null)
					.stressAddOnMarginPositionDtoListMap(null)
					.checkOutDto(new CheckOutDto(1, messageDtoList))
					.build();
			// The end log is also written on this early return, so each call logs I0095 once after
			// I0094 on either path.
			logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0095));
			return out;
		}

		// ====================================================================================================
		// // 結果出力
		// ====================================================================================================
		out = FileExtractionOutDto.builder()
				.apfDto(apfReadRet.apfDto)
				.bpfDto(bpfReadRet.bpfDto)
				.varPfDto(varPf)
				.spfDto(spfReadRet.spfDto)
				.hsPositionDtoListMap(hsPositionDtoListMap)
				.asPositionDtoListMap(asPositionDtoListMap)
				.novPositionDtoListMap(novPositionDtoListMap)
				.addOnChargePositionDtoListMap(addOnChargePositionDtoListMap)
				.stressAddOnMarginPositionDtoListMap(stressAddOnMarginPositionDtoListMap)
				.checkOutDto(new CheckOutDto(status, status == 0 ? null : messageDtoList))
				.build();

		// ====================================================================================================
		// // 終了ログ
		// ====================================================================================================
		logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0095));

		// On the success path the message list is included only when the combined status is
		// nonzero; a zero status gives a null list.
		return out;
	}
}
