/*
 * Sends an app id with a redeem code under the JSON keys app_id and redeem_code.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class MdStateReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("redeem_code")
    private String redeemCode = "";

    /**
     * Leaves appId at 0 and redeemCode empty until set.
     */
    public MdStateReqData() {
    }

    /**
     * Stores both values as given; a null redeemCode replaces the empty default.
     */
    public MdStateReqData(long appId, String redeemCode) {
        this.appId = appId;
        this.redeemCode = redeemCode;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }
}
