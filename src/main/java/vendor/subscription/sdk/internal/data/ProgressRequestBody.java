/*
 * Request body sending an app id and a purchase token, written by Gson under "app_id" and
 * "purchase_token".
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ProgressRequestBody {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("purchase_token")
    private String purchaseToken = "";

    public ProgressRequestBody() {
    }

    /**
     * Sets both fields; a null token replaces the "" default, and Gson by default leaves null
     * fields out of the JSON.
     */
    public ProgressRequestBody(long appId, String purchaseToken) {
        this.appId = appId;
        this.purchaseToken = purchaseToken;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
