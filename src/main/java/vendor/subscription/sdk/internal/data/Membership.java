/*
 * Reads has_contract and an integer limit_type, with bean accessors and bare-named ones for the
 * same fields.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class Membership {
    @SerializedName("has_contract")
    private boolean hasContract;
    @SerializedName("limit_type")
    private int limitType;

    /**
     * Returns the same field as hasContract(); both names are kept for callers of either style.
     */
    public boolean isHasContract() {
        return hasContract;
    }

    public void setHasContract(boolean hasContract) {
        this.hasContract = hasContract;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public boolean hasContract() {
        return hasContract;
    }

    /**
     * Returns the same value as getLimitType().
     */
    public int limitType() {
        return limitType;
    }
}
