/*
 * Carries an app id, an entrance business code and an integer platform type under their JSON keys.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PayConfigReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("entrance_biz_code")
    private String entranceBizCode = "";
    @SerializedName("platform_type")
    private int platformType;

    /**
     * Leaves both numbers at 0 and entranceBizCode empty.
     */
    public PayConfigReqData() {
    }

    /**
     * Leaves platformType at 0; call setPlatformType when the request needs another value.
     */
    public PayConfigReqData(long appId, String entranceBizCode) {
        this.appId = appId;
        this.entranceBizCode = entranceBizCode;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getEntranceBizCode() {
        return entranceBizCode;
    }

    public void setEntranceBizCode(String entranceBizCode) {
        this.entranceBizCode = entranceBizCode;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }
}
