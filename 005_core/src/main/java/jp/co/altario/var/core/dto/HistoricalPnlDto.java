package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 内部DTO（過去データの損益）
 */
@Data
public final class HistoricalPnlDto implements Serializable {

  /** 該当レコードの銘柄コード. */
  private String instrument;

  /** 該当レコードの建玉. */
  private long position;

  /** BPFのヒストリカル損益額. */
  private Map<String, Long> bpfHistoricalHsplMap;

  /** 集約グループ. */
  private String aggregationGroup;
}
