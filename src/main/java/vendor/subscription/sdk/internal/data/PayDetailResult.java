/*
 * Reads a payment detail's integer status, its transaction id and its order id.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PayDetailResult {
    @SerializedName("status")
    private int status;
    /**
     * Both ids default to an empty string when the JSON omits them.
     */
    @SerializedName("transaction_id")
    private String transactionId = "";
    @SerializedName("order_id")
    private String orderId = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the same field as getStatus().
     */
    public int status() {
        return status;
    }
}
