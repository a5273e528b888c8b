package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class StudentCheckReqData {
    @SerializedName("app_id")
    private long appId;

    public StudentCheckReqData() {
    }

    public StudentCheckReqData(long appId) {
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }
}
