/*
 * Holds one position record read from a position file, binding capitalized JSON keys to string
 * fields through Jackson while Lombok generates the remaining accessors and constructors. The
 * three quantities each keep raw text plus a long for calculation. JSON fills only the text,
 * through the annotated String setters. The long overloads set both forms, the text becoming
 * String.valueOf of the number. The explicit long getters replace Lombok's, so the text is read
 * back only through getLongItems.
 */
package jp.co.altario.var.core.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

//建玉ファイルレコードDTO
@Getter
@Setter
@AllArgsConstructor // 全引数付きコンストラクタ
@NoArgsConstructor
@ToString

public class PositionDto implements Serializable {

    /* 建玉ID */
    private String id;

    /* 通貨 */
    @JsonProperty("Currency")
    private String currency;

    /* 口座区分1 */
    @JsonProperty("CustomerAccountType")
    private String customerAccountType;

    /* 集合口座区分 */
    @JsonProperty("OmnibusIndicator")
    private String omnibusIndicator;

    /* 親ポートフォリオID */
    @JsonProperty("ParentPortfolioID")
    private String parentPortfolioId;

    /* 口座コメント */
    @JsonProperty("Memo")
    private String memo;

    /* 清算参加者ID */
    @JsonProperty("ClearingFirmID")
    private String clearingFirmId;

    /* 口座ID */
    @JsonProperty("AccountID")
    private String accountId;

    /* 口座名称 */
    @JsonProperty("AccountName")
    private String accountName;

    /* 要求者区分 */
    @JsonProperty("OriginType")
    private String originType;

    /*分別管理区分*/
    @JsonProperty("FundSegregationType")
    private String  fundSegregationType;

    /*口座区分2*/
    @JsonProperty("CustomerAccountType2")
    private String  customerAccountType2;

    /**
     * 建玉数量Pos
     * 文字列値と計算用の数値を保持する
     */
    private String netPosition;
    /**
     * Jackson binds "NetPosition" here as text only, leaving netPositionForCalc untouched, so
     * getNetPosition() returns 0 until the long overload runs.
     */
    @JsonProperty("NetPosition")
    public void setNetPosition(final String netPosition) {
        this.netPosition = netPosition;
    }
    /**
     * Kept out of Lombok accessors because the overloads around it are its only way in and out.
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private long netPositionForCalc;
    /**
     * Keeps both forms in step: passing 150 stores 150 and "150", and passing -150 gives "-150".
     */
    public void setNetPosition(final long netPositionForCalc) {
        this.netPositionForCalc = netPositionForCalc;
        this.netPosition = String.valueOf(netPositionForCalc);
    }
    /**
     * Returns the numeric value; Lombok generates no String getter of this name because this
     * method exists.
     */
    public long getNetPosition() {
        return this.netPositionForCalc;
    }

    /**
     * ネイキッドロング数量Pos
     * 文字列値と計算用の数値を保持する
     */
    private String nakedLongQuantity;
    /**
     * Like the net position, JSON sets only the text and the numeric field stays 0.
     */
    @JsonProperty("NakedLongQuantity")
    public void setNakedLongQuantity(final String nakedLongQuantity) {
        this.nakedLongQuantity = nakedLongQuantity;
    }
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private long nakedLongQuantityForCalc;
    /**
     * Overwrites any text from the file with the number's decimal form.
     */
    public void setNakedLongQuantity(final long nakedLongQuantityForCalc) {
        this.nakedLongQuantityForCalc = nakedLongQuantityForCalc;
        this.nakedLongQuantity = String.valueOf(nakedLongQuantityForCalc);
    }
    public long getNakedLongQuantity() {
        return this.nakedLongQuantityForCalc;
    }


    /**
     * ネイキッドショート数量Pos
     * 文字列値と計算用の数値を保持する
     */
    private String nakedShortQuantity;
    /**
     * Text-only binding for "NakedShortQuantity", separate from the numeric field.
     */
    @JsonProperty("NakedShortQuantity")
    public void setNakedShortQuantity(final String nakedShortQuantity) {
        this.nakedShortQuantity = nakedShortQuantity;
    }

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private long nakedShortQuantityForCalc;
    /**
     * Sets the numeric value and its matching text together.
     */
    public void setNakedShortQuantity(final long nakedShortQuantityForCalc) {
        this.nakedShortQuantityForCalc = nakedShortQuantityForCalc;
        this.nakedShortQuantity = String.valueOf(nakedShortQuantityForCalc);
    }
    public long getNakedShortQuantity() {
        return this.nakedShortQuantityForCalc;
    }
    /**
     * Returns the texts in the order net, naked long, naked short, in a new array on each call; an
     * element is null when no setter ran for that quantity.
     */
    public String[] getLongItems(){
        return new String[] {this.netPosition, this.nakedLongQuantity, this.nakedShortQuantity};
    }

    // 清算組織ID
    @JsonProperty("ClearingOrganizationId")
    private String clearingOrganizationId;

    /*
     * 銘柄情報
     */
    // 取引所ID
    @JsonProperty("ExchangeID")
    private String exchangeId;

    // 上場商品コード
    @JsonProperty("ProductCode")
    private String productCode;

    // プロダクト種別
    @JsonProperty("ProductType")
    private String productType;

    // 取引期間コード
    @JsonProperty("ContractPeriodCode")
    private String contractPeriodCode;

    // オプション区分
    @JsonProperty("PutCallIndicator")
    private String putCallIndicator;

    // OP権利行使価格
    @JsonProperty("Strike")
    private String strike;

    // 標的証券期間コード
    @JsonProperty("UnderlyingPeriodCode")
    private String underlyingPeriodCode;

    // JSCC商品コード
    @JsonProperty("JSCCInstrumentCode")
    private String jsccInstrumentCode;
}
