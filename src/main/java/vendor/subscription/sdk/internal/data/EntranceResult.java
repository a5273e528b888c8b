package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class EntranceResult {
    @SerializedName("redeem_prefix")
    private java.util.List<String> redeemPrefix = new java.util.ArrayList<>();

    public java.util.List<String> getRedeemPrefix() {
        return redeemPrefix;
    }

    public void setRedeemPrefix(java.util.List<String> redeemPrefix) {
        this.redeemPrefix = redeemPrefix;
    }
}
