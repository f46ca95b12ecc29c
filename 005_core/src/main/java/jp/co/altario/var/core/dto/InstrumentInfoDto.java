/*
 * Describes one derivative instrument by code, type, call/put flag, contract and underlying
 * periods and strike, each kept as a string.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class InstrumentInfoDto implements Serializable {
    /** 証券コード */
    private String productCode;
    /** 商品種別(コールオプション、プットオプション、先物) */
    private String productType;
    /** コール・プット区分 */
    private String putCallIndicator;
    /** 限月コード */
    private String contractPeriodCode;
    /** プロンプトコード */
    private String underlyingPeriodCode;
    /** 権利行使価格 */
    private String strike;
}
