/*
 * Request body carrying a code, an account id and an int type under "code", "account_id" and
 * "type", with no app id field.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class RelieveContractReqData {
    @SerializedName("code")
    private String code = "";
    @SerializedName("account_id")
    private String accountId = "";
    @SerializedName("type")
    private int type;

    public RelieveContractReqData() {
    }

    /**
     * Fills all three fields; the no-argument constructor leaves code and accountId as "" and type
     * as 0, which Gson then writes as they are.
     */
    public RelieveContractReqData(String code, String accountId, int type) {
        this.code = code;
        this.accountId = accountId;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
