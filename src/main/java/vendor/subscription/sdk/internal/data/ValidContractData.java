/*
 * Holds one contract the server returns. Gson fills each field from the JSON key on its annotation
 * and keeps the initial value where a key is absent, so missing ids read as empty strings and a
 * missing deduction time reads as 0.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ValidContractData {
    @SerializedName("contract_id")
    private String contractId = "";
    @SerializedName("product_id")
    private String productId = "";
    /**
     * Stays 0 when the reply omits next_deduct_time.
     */
    @SerializedName("next_deduct_time")
    private long nextDeductTime;

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getNextDeductTime() {
        return nextDeductTime;
    }

    public void setNextDeductTime(long nextDeductTime) {
        this.nextDeductTime = nextDeductTime;
    }
}
