package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Generated;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class InstrumentInfoDto implements Serializable {

    /** 商品コード */
    private String productCode;
    /** 商品種別 */
    private String productType;
    /** プット・コール区分 */
    private String putCallIndicator;
    /** 権利行使期限 */
    private String contractPeriodCode;
    /** 原資産期限 */
    private String underlyingPeriodCode;
    /** 権利行使価格 */
    private String strike;

    @Generated
    public static InstrumentInfoDtoBuilder builder() {
        return new InstrumentInfoDtoBuilder();
    }
}
