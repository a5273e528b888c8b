package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class EtagConfigResult {
    @SerializedName("code")
    private String code = "";
    @SerializedName("data")
    private EtagConfigData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public EtagConfigData getData() {
        return data;
    }

    public void setData(EtagConfigData data) {
        this.data = data;
    }
}
