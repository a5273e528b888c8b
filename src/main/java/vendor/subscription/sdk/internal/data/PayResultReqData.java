/*
 * Request body that names one order for the server, with its id under "order_id" and an int
 * platform type under "platform_type".
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PayResultReqData {
    @SerializedName("order_id")
    private String orderId = "";
    @SerializedName("platform_type")
    private int platformType;

    public PayResultReqData() {
    }

    /**
     * Sets only the order id, so platformType stays 0 until setPlatformType runs, and a null
     * argument replaces the "" default.
     */
    public PayResultReqData(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }
}
