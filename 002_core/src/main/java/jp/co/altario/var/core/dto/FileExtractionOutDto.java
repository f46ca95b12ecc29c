package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Generated;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * File extraction out dto.
 */
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public final class FileExtractionOutDto implements Serializable {
    /** 口座/プロスペクティブマージン所要額評価損結果情報(04式) */
    public ApfDto apfDto;
    /** 口座/損益所要額証拠金情報(08式) */
    public BpfDto bpfDto;
    /** 口座/限月別証拠金調整情報(VaRス管移管時のみ作成) */
    public VarPfDto varPfDto;
    /** 口座/オプション満了ロスカット証拠金ポジション情報 */
    public SpfDto spfDto;

    /** 計算用ポジション情報（カウント対象限月ADJポジション） */
    public Map<AccountDto, Map<String, Map<String, Long>>> hsPositionDtoListMap;
    /** 計算用ポジション情報（AS計算対象限月ADJポジション） */
    public Map<AccountDto, Map<String, Map<String, Long>>> asPositionDtoListMap;
    /** 計算用ポジション情報（カウント対象限月ENポジション） */
    public Map<AccountDto, Map<String, PositionDto>> novPositionDtoListMap;

    /** 全先物ADJ，オプションADJ，ENポジの絶対値の合計（口座単位） */
    public Map<AccountDto, Map<String, Long>> addOnChargePositionDtoListMap;
    /** 計算用ポジション情報（計算対象限月ADJポジ） */
    public Map<AccountDto, Map<String, Map<String, Long>>> stressAddOnMarginPositionDtoListMap;

    /** 結果格納DTO */
    public CheckOutDto checkOutDto;

    @Generated
    public static FileExtractionOutDtoBuilder builder() {
        return new FileExtractionOutDtoBuilder();
    }

}
