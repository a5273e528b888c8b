package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PayRecordReqData {
    @SerializedName("app_id")
    private long appId;

    public PayRecordReqData() {
    }

    public PayRecordReqData(long appId) {
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }
}
