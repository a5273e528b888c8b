package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PaySignResult {
    @SerializedName("order_id")
    private String orderId = "";
    @SerializedName("status")
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
