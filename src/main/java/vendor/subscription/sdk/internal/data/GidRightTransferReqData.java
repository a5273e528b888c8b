/*
 * Sends an app id with a token under the JSON keys app_id and token.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class GidRightTransferReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("token")
    private String token = "";

    /**
     * Leaves appId at 0 and token empty until they are set.
     */
    public GidRightTransferReqData() {
    }

    /**
     * Sets both fields; a null token is stored as given and replaces the empty default.
     */
    public GidRightTransferReqData(long appId, String token) {
        this.appId = appId;
        this.token = token;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
