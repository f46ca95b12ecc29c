/*
 * Holds the same three parameter DTOs as CalcInDto, but wraps each position map in an outer map
 * keyed by AccountDto, so one instance carries positions for several accounts. Each inner value
 * type matches the type of the corresponding CalcInDto field. Lombok generates accessors, equals,
 * hashCode and constructors, and the all-args constructor follows field declaration order.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.VarPfDto;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** 計算エンジンMainModelInputDto */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcMainDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 共通パラメータDto */
	private ApfDto apfDto;
	/** 計算基本パラメータDto */
	private BpfDto bpfDto;
	/** VaR計算パラメータDto */
	private VarPfDto varPfDto;
	/** 歴史シミュレーション法ポジション情報DtoListMap */
	private Map<AccountDto,Map<String,Map<String,Long>>> hsPositionDtoListMap;
	/** アセットスワップ経由ストレステスト用ポジション情報DtoListMap */
	private Map<AccountDto,Map<String,Map<String,Long>>> asPositionDtoListMap;
	/** ノベルティ追加分経由ストレステスト用ポジション情報DtoListMap */
	private Map<AccountDto,Map<String,PositionDto>> novPositionDtoListMap;
	/** アドオン証拠金計算用ポジション情報DtoListMap */
	private Map<AccountDto,Map<String,Long>> addOnChargePositionDtoListMap;
}
