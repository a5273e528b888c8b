/*
 * Request body naming one transaction of an app, written as "app_id" and "transaction_id".
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PurchaseInfoReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("transaction_id")
    private String transactionId = "";

    public PurchaseInfoReqData() {
    }

    /**
     * Sets both fields at once; the no-argument form keeps appId 0 and transactionId "" until the
     * setters run.
     */
    public PurchaseInfoReqData(long appId, String transactionId) {
        this.appId = appId;
        this.transactionId = transactionId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
