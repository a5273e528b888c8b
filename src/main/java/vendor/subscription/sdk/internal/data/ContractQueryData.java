/*
 * Pairs an integer subscribe_info_type with a transaction_id string for JSON mapping through Gson.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ContractQueryData {
    @SerializedName("subscribe_info_type")
    private int subscribeInfoType;
    @SerializedName("transaction_id")
    private String transactionId = "";

    /**
     * Leaves the type at 0 and the transaction id as an empty string until a setter or Gson fills
     * them.
     */
    public ContractQueryData() {
    }

    /**
     * Sets both fields at once; a null transactionId is stored as given and replaces the empty
     * default.
     */
    public ContractQueryData(int subscribeInfoType, String transactionId) {
        this.subscribeInfoType = subscribeInfoType;
        this.transactionId = transactionId;
    }

    public int getSubscribeInfoType() {
        return subscribeInfoType;
    }

    public void setSubscribeInfoType(int subscribeInfoType) {
        this.subscribeInfoType = subscribeInfoType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
