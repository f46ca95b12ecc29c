package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 取引参加者ごとのアカウント情報
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AccountDto implements Serializable {

    /** 取引参加者コード */
    private String clearingFirmId;

    /** アカウントID */
    private String accountId;

    /** 識別ID */
    private String id;

}
