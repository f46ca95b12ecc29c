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
    public String productCode;
    /** 商品種別 */
    public String productType;
    /** プット・コール区分 */
    public String putCallIndicator;
    /** 権利行使期限 */
    public String contractPeriodCode;
    /** 原資産期限 */
    public String underlyingPeriodCode;
    /** 権利行使価格 */
    public String strike;

    @Generated
    public static InstrumentInfoDtoBuilder builder() {
        return new InstrumentInfoDtoBuilder();
    }
}
