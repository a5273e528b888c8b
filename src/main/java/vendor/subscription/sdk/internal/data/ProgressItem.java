/*
 * One entry of a progress query answer, pairing a transaction id with its product id.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ProgressItem {
    @SerializedName("transaction_id")
    private String transactionId = "";
    @SerializedName("product_id")
    private String productId = "";

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns the same field as getTransactionId; either accessor reads the one value Gson filled
     * in.
     */
    public String transactionId() {
        return transactionId;
    }
}
