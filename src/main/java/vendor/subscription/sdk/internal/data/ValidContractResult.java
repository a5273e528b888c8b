package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ValidContractResult {
    @SerializedName("contracts")
    private java.util.List<ValidContractData> contracts = new java.util.ArrayList<>();

    public java.util.List<ValidContractData> getContracts() {
        return contracts;
    }

    public void setContracts(java.util.List<ValidContractData> contracts) {
        this.contracts = contracts;
    }
}
