/*
 * Bundles the calculation engine's input for one calculation: three parameter DTOs plus four
 * position maps, one per calculation kind. Lombok's @Data supplies getters, setters, equals and
 * hashCode over every field. The all-args constructor takes the fields in declaration order, so
 * reordering the fields changes that constructor's signature.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.dto.VarPfDto;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** 計算エンジンInputDto */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcInDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 共通パラメータDto */
	private ApfDto apfDto;
	/** 計算基本パラメータDto */
	private BpfDto bpfDto;
	/** VaR計算パラメータDto */
	private VarPfDto varPfDto;
	/** 歴史シミュレーション法ポジション情報DtoMap */
	private Map<String,Map<String,Long>> hsPositionDtoMap ;
	/** アセットスワップ経由ストレステスト用ポジション情報DtoMap */
	private Map<String,Map<String,Long>> asPositionDtoMap;
	/** ノベルティ追加分経由ストレステスト用ポジション情報DtoMap */
	private Map<String,PositionDto> novPositionDtoMap;
	/** アドオン証拠金計算用ポジション情報DtoMap */
	private Map<String,Long> addonChargePositionDtoMap;
}
