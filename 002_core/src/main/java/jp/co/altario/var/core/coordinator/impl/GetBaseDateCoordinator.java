/*
 * Collects base dates from the APF, BPF and SPF masters held in MemoryBuffer into one key-to-date
 * map, sorted by key. BPF dates get a suffix chosen by their file type. A master that is not
 * loaded, or whose date map is null, is simply skipped. Any exception makes the result flag 1 and
 * leaves the map empty.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import jp.co.altario.var.core.coordinator.IGetBaseDateApiCoordinator;
import jp.co.altario.var.core.coordinator.dto.GetBaseDateServiceOutputDto;
import jp.co.altario.var.core.dto.ApfDateDto;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDateDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.SpfDateDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.util.MemoryBuffer;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class GetBaseDateCoordinator implements IGetBaseDateApiCoordinator {

  /**
   * Created lazily by getInstance and then reused.
   */
  private static IGetBaseDateApiCoordinator instance = null;

  protected GetBaseDateCoordinator() {
  }

  public static IGetBaseDateApiCoordinator getInstance() {
    if (instance == null) {
      instance = new GetBaseDateCoordinator();
    }
    return instance;
  }

  /* API Coordinator GetBaseDate API 基準日リスト出力開始 */
  @Override
  public GetBaseDateServiceOutputDto execGetBaseDateApiCoordinator() {
    // 出力情報
    GetBaseDateServiceOutputDto getBaseDateServiceOutputDto =
        new GetBaseDateServiceOutputDto(0, new HashMap<>());

    // If anything below throws, the output built above is returned with only its flag changed to
    // 1. Its map is still the empty one, because the sorted map is set only at the end.
    try {
      //APF読込済み判定
      Map<String, String> baseDateInfoMap = new HashMap<>();

      // The masters are merged in the order APF, BPF, SPF. When two masters use the same key, the
      // later one overwrites the earlier date.
      Optional<ApfDto> apfOpt = Optional.ofNullable(MemoryBuffer.getApf());
      apfOpt
          .flatMap(apf -> Optional.ofNullable(apf.getApfDateDtoMap()))
          .ifPresent(
              apfDateDtoMap -> {
                for (Map.Entry<String, ApfDateDto> apfDateDtoEntry : apfDateDtoMap.entrySet()) {
                  baseDateInfoMap.put(
                      apfDateDtoEntry.getKey(), apfDateDtoEntry.getValue().getDate());
                }
              });

      Optional<BpfDto> bpfOpt = Optional.ofNullable(MemoryBuffer.getBpf());
      bpfOpt
          .flatMap(bpf -> Optional.ofNullable(bpf.getBpfDateDtoMap()))
          .ifPresent(
              bpfDateDtoMap -> {
                for (Map.Entry<String, BpfDateDto> bpfDateDtoEntry : bpfDateDtoMap.entrySet()) {
                  BpfDateDto bpfDateDto = bpfDateDtoEntry.getValue();
                  String bpfBaseDate = bpfDateDto.getDate();
                  // ファイル種別に応じた時刻コードを付与
                  String timeCode = "XXXX";
                  // A switch on a null String throws a NullPointerException, which the catch turns
                  // into flag 1.
                  switch (bpfDateDto.getFileType()) {
                    case "S":
                      timeCode = "1600";
                      break;
                    case "I":
                      timeCode = "1100";
                      break;
                    case "E":
                      timeCode = "1300";
                      break;
                    case "N":
                      timeCode = "1800";
                      break;
                    case "M":
                      timeCode = "MONITORING";
                      break;
                    default:
                      break;
                  }
                  // Example: date D with file type "I" becomes "D_1100", type "M" gives
                  // "D_MONITORING", and an unknown type gives "D_XXXX".
                  bpfBaseDate += "_".concat(timeCode);
                  baseDateInfoMap.put(bpfDateDtoEntry.getKey(), bpfBaseDate);
                }
              });

      Optional<SpfDto> spfOpt = Optional.ofNullable(MemoryBuffer.getSpf());
      spfOpt
          .flatMap(spf -> Optional.ofNullable(spf.getSpfDateDtoMap()))
          .ifPresent(
              spfDateDtoMap -> {
                for (Map.Entry<String, SpfDateDto> spfDateDtoEntry : spfDateDtoMap.entrySet()) {
                  baseDateInfoMap.put(
                      spfDateDtoEntry.getKey(), spfDateDtoEntry.getValue().getDate());
                }
              });

      // 出力情報を設定
      Map<String, String> sortedBaseDateInfoMap = new LinkedHashMap<>();
      // The HashMap has no order, so entries are sorted by key in natural String order and copied
      // into a LinkedHashMap, which keeps that order.
      baseDateInfoMap.entrySet().stream()
          .sorted(Map.Entry.comparingByKey())
          .forEachOrdered(entry -> sortedBaseDateInfoMap.put(entry.getKey(), entry.getValue()));
      getBaseDateServiceOutputDto.setRetFlag(0);
      getBaseDateServiceOutputDto.setBaseDateInfoMap(sortedBaseDateInfoMap);
    } catch (Exception e) {
      // エラー発生時はリターンコード：異常とする
      log.error(e.getMessage(), e);
      // Flag 1 marks failure, and the map returned stays empty.
      getBaseDateServiceOutputDto.setRetFlag(1);
    }

    return getBaseDateServiceOutputDto;
  }
}
