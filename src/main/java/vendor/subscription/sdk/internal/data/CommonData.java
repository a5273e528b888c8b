package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class CommonData {
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
