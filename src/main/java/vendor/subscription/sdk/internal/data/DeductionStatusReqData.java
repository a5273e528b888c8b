/*
 * Carries an app id, an integer account type and an account id under the JSON keys app_id,
 * account_type and account_id.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class DeductionStatusReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("account_type")
    private int accountType;
    @SerializedName("account_id")
    private String accountId = "";

    /**
     * Leaves both numbers at 0 and accountId empty, for Gson or for filling in through the
     * setters.
     */
    public DeductionStatusReqData() {
    }

    /**
     * Fills all three fields at once; a null accountId replaces the empty default as given.
     */
    public DeductionStatusReqData(long appId, int accountType, String accountId) {
        this.appId = appId;
        this.accountType = accountType;
        this.accountId = accountId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
