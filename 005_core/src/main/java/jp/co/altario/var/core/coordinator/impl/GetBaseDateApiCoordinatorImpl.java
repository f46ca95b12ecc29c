/*
 * Collects the date of every reference-data entry held in MemoryBuffer for the base-date API. APF,
 * BPF and SPF date maps are read in that order into one map keyed by entry key, and BPF dates get
 * a suffix chosen by file type. An absent buffer or a null date map is skipped. The merged map is
 * copied into a LinkedHashMap in ascending key order and returned with retFlag 0, while any
 * exception is logged, sets retFlag 1 and leaves the sorted map unset.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import jp.co.altario.var.core.coordinator.IGetBaseDateApiCoordinator;
import jp.co.altario.var.core.coordinator.dto.GetBaseDateServiceOutputDto;
import jp.co.altario.var.core.dto.ApfDateDto;
import jp.co.altario.var.core.dto.BpfDateDto;
import jp.co.altario.var.core.dto.SpfDateDto;
import jp.co.altario.var.core.util.MemoryBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ファイル名: GetBaseDateApiCoordinatorImpl.java <br>
 * 説明：<br>
 * 　基準日GETAPIの実装クラス。
 *
 *
 */
public class GetBaseDateApiCoordinatorImpl implements IGetBaseDateApiCoordinator {

    /**
     * ロガー。
     */
    private static final Logger log = LoggerFactory.getLogger(GetBaseDateApiCoordinatorImpl.class);

    /**
     * Lazily created by getInstance; the class keeps no other state, so each call rebuilds its
     * result from the buffer.
     */
    private static IGetBaseDateApiCoordinator instance = null;

    protected GetBaseDateApiCoordinatorImpl() {
        // 特に処理なし
    }

    public static IGetBaseDateApiCoordinator getInstance() {
        // The first call creates the coordinator; later calls return the same object.
        if (instance == null) {
            instance = new GetBaseDateApiCoordinatorImpl();
        }
        return instance;
    }

    /**
     * 基準日取得API処理を実行する。
     * 
     * @return GetBaseDateServiceOutputDto 基準日Ｇｅｔ・ＡＰＩ
     */
    @Override
    public GetBaseDateServiceOutputDto execGetBaseDateApiCoordinator() {

        // 　出力パラメータを編集する。
        // [OUT]出力データ
        GetBaseDateServiceOutputDto getBaseDateServiceOutputDto = new GetBaseDateServiceOutputDto(
                0, new HashMap<>());
        // All collection runs inside the try, so any runtime failure becomes retFlag 1 instead of
        // escaping the method. This includes a null entry value, or a null BPF file type in the
        // string switch, which throws NullPointerException.
        try {
            // 各バッファ上の基準日情報を取得する。

            Map<String, String> baseDateInfoMap = new HashMap<>();

            // APF_情報をメモリバッファから取得する。
            // 利用されているinpjsonデータを参照する
            Optional.ofNullable(MemoryBuffer.getApf())
                    .flatMap(t -> Optional.ofNullable(t.getApfDateDtoMap()))
                    .ifPresent(apf -> {
                        for (Map.Entry<String, ApfDateDto> entry : apf.entrySet()) {
                            // Keys are shared across sources, so a key present in APF and again in
                            // BPF or SPF keeps the later source's value.
                            baseDateInfoMap.put(entry.getKey(), entry.getValue().getDate());
                        }
                    });

            // BPF_情報をメモリバッファから取得する。
            // 利用されているinpjsonデータを参照する
            Optional.ofNullable(MemoryBuffer.getBpf())
                    .flatMap(t -> Optional.ofNullable(t.getBpfDateDtoMap())).ifPresent(bpf -> {
                        for (Map.Entry<String, BpfDateDto> entry : bpf.entrySet()) {
                            String baseDate = null;

                            BpfDateDto bpfDateDto = entry.getValue();
                            // The date is appended first, then an underscore and a fixed code for
                            // the file type; a date D with type "E" becomes D_1300.
                            StringBuilder sb = new StringBuilder().append(bpfDateDto.getDate());
                            // ファイル種別に応じた接尾辞を付与する。
                            switch (bpfDateDto.getFileType()) {
                                case "S":
                                    baseDate = sb.append("_" + "1600").toString();
                                    break;
                                case "E":
                                    baseDate = sb.append("_" + "1300").toString();
                                    break;
                                case "N":
                                    baseDate = sb.append("_" + "1800").toString();
                                    break;
                                case "I":
                                    baseDate = sb.append("_" + "1100").toString();
                                    break;
                                case "M":
                                    baseDate = sb.append("_" + "MONITORING").toString();
                                    break;
                                default:
                                    // A file type outside the five listed still gets an entry,
                                    // with the suffix _XXXX.
                                    baseDate = sb.append("_" + "XXXX").toString();
                                    break;
                            }

                            baseDateInfoMap.put(entry.getKey(), baseDate);
                        }
                    });

            // SPF_情報をメモリバッファから取得する。
            // 利用されているinpjsonデータを参照する
            Optional.ofNullable(MemoryBuffer.getSpf())
                    .flatMap(t -> Optional.ofNullable(t.getSpfDateDtoMap()))
                    .ifPresent(spf -> {
                        for (Map.Entry<String, SpfDateDto> entry : spf.entrySet()) {
                            baseDateInfoMap.put(entry.getKey(), entry.getValue().getDate());
                        }
                    });

            // キーの昇順に並べ替える。
            LinkedHashMap<String, String> sortedBaseDateInfoMap = new LinkedHashMap<>();
            // HashMap has no order, so entries are sorted by natural String key order and inserted
            // into a LinkedHashMap, whose insertion order keeps that sort.
            baseDateInfoMap.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .forEachOrdered(x -> sortedBaseDateInfoMap.put(x.getKey(), x.getValue()));


            // The sorted map replaces the HashMap given at construction only when every step above
            // succeeded.
            getBaseDateServiceOutputDto.setRetFlag(0);
            getBaseDateServiceOutputDto.setBaseDateInfoMap(sortedBaseDateInfoMap);

        } catch (Exception e) {
            // On failure, the exception is logged with its stack trace, and the collected entries
            // are not put into the output.
            log.error(e.getMessage(), e);
            getBaseDateServiceOutputDto.setRetFlag(1);
        }

        return getBaseDateServiceOutputDto;
    }

}
