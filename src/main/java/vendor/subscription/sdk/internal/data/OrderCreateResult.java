package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class OrderCreateResult {
    @SerializedName("data")
    private OrderCreateData data;

    public OrderCreateData getData() {
        return data;
    }

    public void setData(OrderCreateData data) {
        this.data = data;
    }
}
