package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.MessageDto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * BPFファイル1件の読込結果DTO
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public final class BpfFileReadResultDto implements Serializable {

    /** 読み込んだファイルパス */
    public String filename;

    /** エラーフラグ */
    public int checkErrorFlg;

    /** BPFにない銘柄リストと銘柄情報（コピー） */
    public Map<InstrumentInfoDto, String> copyInstrumentCodeNotExistMap;

    /** エラーメッセージリスト */
    public List<MessageDto> errorMessageList;

    /** BPF銘柄情報マップ */
    public Map<InstrumentInfoDto, String> bpfInstrumentInfoMap;

    /** 日付レコード（レコード区分"0"）の有無（1:有） */
    public int rec0Count;
}
