/*
 * Holds one add-on charge record: thirteen string fields plus a long charge amount, bound by
 * Jackson to the capitalized JSON names in the annotations, while id has no annotation and so
 * keeps its default property name. Lombok supplies the getters, setters, toString and both
 * constructors, but equals and hashCode are written here by hand. Both methods read every field
 * through the getters, which keeps them consistent: objects that compare equal always produce the
 * same hash.
 */
package jp.co.altario.var.core.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * AddOnCharge用DTO
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class CalcAddOnChargeDto implements Serializable {

    /**
     * ID
     */
    private String id;

    /** 通貨 */
    @JsonProperty("Currency")
    private String currency;

    /** 顧客口座種別 */
    @JsonProperty("CustomerAccountType")
    private String customerAccountType;

    /** オムニバス口座区分 */
    @JsonProperty("OmnibusIndicator")
    private String omnibusIndicator;

    /** 親ポートフォリオコード */
    @JsonProperty("ParentPortfolioID")
    private String parentPortfolioId;

    /** 備考 */
    @JsonProperty("Memo")
    private String memo;

    /** 清算業者コード */
    @JsonProperty("ClearingFirmID")
    private String clearingFirmId;

    /** 口座ID */
    @JsonProperty("AccountID")
    private String accountId;

    /** 口座名 */
    @JsonProperty("AccountName")
    private String accountName;

    /** オリジン種別 */
    @JsonProperty("OriginType")
    private String originType;

    /** 証拠金分別区分 */
    @JsonProperty("FundSegregationType")
    private String fundSegregationType;

    /** 顧客口座種別2 */
    @JsonProperty("CustomerAccountType2")
    private String customerAccountType2;

    /** 口座分別 */
    @JsonProperty("Silo")
    private String silo;

    /** Add_onCharge */
    @JsonProperty("Add_onCharge")
    private long addOnCharge;

    /**
     * Compares all fourteen fields. It returns false at the first mismatch, and the long charge is
     * checked first because a primitive compare is cheapest.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Also rejects null, because null is never an instance of any type; subclass instances
        // pass this check.
        if (!(o instanceof CalcAddOnChargeDto)) {
            return false;
        }
        CalcAddOnChargeDto other = (CalcAddOnChargeDto) o;
        if (getAddOnCharge() != other.getAddOnCharge()) {
            return false;
        }
        // Null-safe string compare: when this side is null the fields match only if the other side
        // is also null, otherwise String.equals decides. Every string field below uses the same
        // pattern.
        if (getId() == null ? other.getId() != null : !getId().equals(other.getId())) {
            return false;
        }
        if (getCurrency() == null ? other.getCurrency() != null : !getCurrency().equals(other.getCurrency())) {
            return false;
        }
        if (getCustomerAccountType() == null ? other.getCustomerAccountType() != null
                : !getCustomerAccountType().equals(other.getCustomerAccountType())) {
            return false;
        }
        if (getOmnibusIndicator() == null ? other.getOmnibusIndicator() != null
                : !getOmnibusIndicator().equals(other.getOmnibusIndicator())) {
            return false;
        }
        if (getParentPortfolioId() == null ? other.getParentPortfolioId() != null
                : !getParentPortfolioId().equals(other.getParentPortfolioId())) {
            return false;
        }
        if (getMemo() == null ? other.getMemo() != null : !getMemo().equals(other.getMemo())) {
            return false;
        }
        if (getClearingFirmId() == null ? other.getClearingFirmId() != null
                : !getClearingFirmId().equals(other.getClearingFirmId())) {
            return false;
        }
        if (getAccountId() == null ? other.getAccountId() != null : !getAccountId().equals(other.getAccountId())) {
            return false;
        }
        if (getAccountName() == null ? other.getAccountName() != null
                : !getAccountName().equals(other.getAccountName())) {
            return false;
        }
        if (getOriginType() == null ? other.getOriginType() != null
                : !getOriginType().equals(other.getOriginType())) {
            return false;
        }
        if (getFundSegregationType() == null ? other.getFundSegregationType() != null
                : !getFundSegregationType().equals(other.getFundSegregationType())) {
            return false;
        }
        if (getCustomerAccountType2() == null ? other.getCustomerAccountType2() != null
                : !getCustomerAccountType2().equals(other.getCustomerAccountType2())) {
            return false;
        }
        if (getSilo() == null ? other.getSilo() != null : !getSilo().equals(other.getSilo())) {
            return false;
        }
        // Reached only when the charge and all thirteen strings match.
        return true;
    }

    /**
     * Mixes the same fourteen fields used by equals. 59 is the multiplier and 43 is the value used
     * for a null field, so a null field still changes the hash.
     */
    @Override
    public int hashCode() {
        final int prime = 59;
        long charge = getAddOnCharge();
        // Folds the 64-bit charge into an int by xoring its high half into its low half, because
        // >>> binds tighter than ^. For example, a charge of 1L<<32 gives 1 ^ 0x100000000 =
        // 0x100000001, which casts to 1, so result starts at 59 + 1 = 60.
        int result = prime + (int) (charge >>> 32 ^ charge);
        // Each step multiplies the running value by 59 and then adds the next field's hash. Int
        // overflow simply wraps, and the field order fixes the resulting value.
        result = result * prime + (getId() == null ? 43 : getId().hashCode());
        result = result * prime + (getCurrency() == null ? 43 : getCurrency().hashCode());
        result = result * prime + (getCustomerAccountType() == null ? 43 : getCustomerAccountType().hashCode());
        result = result * prime + (getOmnibusIndicator() == null ? 43 : getOmnibusIndicator().hashCode());
        result = result * prime + (getParentPortfolioId() == null ? 43 : getParentPortfolioId().hashCode());
        result = result * prime + (getMemo() == null ? 43 : getMemo().hashCode());
        result = result * prime + (getClearingFirmId() == null ? 43 : getClearingFirmId().hashCode());
        result = result * prime + (getAccountId() == null ? 43 : getAccountId().hashCode());
        result = result * prime + (getAccountName() == null ? 43 : getAccountName().hashCode());
        result = result * prime + (getOriginType() == null ? 43 : getOriginType().hashCode());
        result = result * prime + (getFundSegregationType() == null ? 43 : getFundSegregationType().hashCode());
        result = result * prime + (getCustomerAccountType2() == null ? 43 : getCustomerAccountType2().hashCode());
        result = result * prime + (getSilo() == null ? 43 : getSilo().hashCode());
        return result;
    }
}
