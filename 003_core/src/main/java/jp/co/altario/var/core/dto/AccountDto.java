package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 口座情報DTO
 *
 */
@EqualsAndHashCode
@ToString
public final class AccountDto implements Serializable {
  /** 清算参加者ID */
  public String clearingFirmId;
  /** 口座番号 */
  public String accountId;
  /** 識別子 */
  public String id;
}
