/*
 * A narrower request body than ValidContractReqData, carrying only the app id and account id under
 * the same JSON keys. Gson writes the app id as a number and an unset account id as an empty
 * string.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ValidContractReqDataV1 {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("account_id")
    private String accountId = "";

    public ValidContractReqDataV1() {
    }

    public ValidContractReqDataV1(long appId, String accountId) {
        this.appId = appId;
        this.accountId = accountId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
