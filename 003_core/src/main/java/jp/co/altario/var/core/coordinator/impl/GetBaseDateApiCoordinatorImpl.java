/*
 * Reports the dates of the APF and BPF parameter sets currently held in MemoryBuffer as one map
 * sorted by key, with status 0. If anything throws, it returns status 1 with the empty map set at
 * construction. An absent buffer or an absent date map is skipped, so with nothing loaded the
 * result is status 0 and an empty map.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import jp.co.altario.var.core.coordinator.IGetBaseDateApiCoordinator;
import jp.co.altario.var.core.coordinator.dto.GetBaseDateServiceOutputDto;
import jp.co.altario.var.core.util.MemoryBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GetBaseDateApiCoordinatorImplクラス
 *
 */
public class GetBaseDateApiCoordinatorImpl implements IGetBaseDateApiCoordinator {

    /**
     * ロガーインスタンス。
     */
    private static final Logger logger = LoggerFactory.getLogger(GetBaseDateApiCoordinatorImpl.class);

    /**
     * インスタンス。
     */
    private static IGetBaseDateApiCoordinator instance = null;

    /**
     * コンストラクタ
     */
    protected GetBaseDateApiCoordinatorImpl() {}

    /**
     * インスタンスを取得します。
     *
     * @return インスタンス
     */
    public static IGetBaseDateApiCoordinator getInstance() {
        // Creates the instance on the first call and returns the same object afterwards.
        if (instance == null) {
            instance = new GetBaseDateApiCoordinatorImpl();
        }
        return instance;
    }

    @Override
    public GetBaseDateServiceOutputDto execGetBaseDateApiCoordinator() {

        GetBaseDateServiceOutputDto getBaseDateServiceOutputDto = new GetBaseDateServiceOutputDto(0, new HashMap<String, String>());

        try {

            Map<String, String> baseDateInfoMap = new HashMap<>();

            // APF entries store the date unchanged; BPF entries are added afterwards, so a key
            // present in both ends up with the BPF value.
            Optional.ofNullable(MemoryBuffer.getApf())
                .ifPresent(apf -> Optional.ofNullable(apf.getApfDateDtoMap())
                .ifPresent(apfDateDtoMap -> 
                    apfDateDtoMap.entrySet().forEach(entry -> baseDateInfoMap.put(entry.getKey(), entry.getValue().getDate()))));

            Optional.ofNullable(MemoryBuffer.getBpf())
                .ifPresent(bpf -> Optional.ofNullable(bpf.getBpfDateDtoMap())
                .ifPresent(bpfDateDtoMap -> 
                    bpfDateDtoMap.entrySet().forEach(entry -> {
                        // BPF values get a suffix chosen by file type, e.g. type S gives the date
                        // followed by _1600; an unrecognised type gets XXXX instead of failing.
                        String baseDate = entry.getValue().getDate() + "_" + switch(entry.getValue().getFileType()) {
                            case "S" -> "1600";
                            case "E" -> "1300";
                            case "N" -> "1800";
                            case "I" -> "1100";
                            case "M" -> "MONITORING";
                            default -> "XXXX";
                        };
                        baseDateInfoMap.put(entry.getKey(), baseDate);
                })));

            // The LinkedHashMap keeps the ascending string order of keys produced by the sorted
            // stream.
            Map<String, String> sortBaseDateInfoMap = new LinkedHashMap<>();

            baseDateInfoMap.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEachOrdered(entry -> sortBaseDateInfoMap.put(entry.getKey(), entry.getValue()));
            
            getBaseDateServiceOutputDto.setRetFlag(0);
            getBaseDateServiceOutputDto.setBaseDateInfoMap(sortBaseDateInfoMap);

        } catch(Exception exception) {
            logger.error(exception.getMessage(), exception);
            getBaseDateServiceOutputDto.setRetFlag(1);
        }

        return getBaseDateServiceOutputDto;
    }
}
