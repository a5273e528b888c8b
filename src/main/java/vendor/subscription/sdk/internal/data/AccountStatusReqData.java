/*
 * Carries the four string parameters of an account status request, each serialized by Gson under
 * the snake_case name given in its SerializedName. Every field starts as an empty string, so a
 * bean built with the no-arg constructor holds empty values rather than nulls. The four-argument
 * constructor and the setters store whatever they are given, null included.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class AccountStatusReqData {
    @SerializedName("app_id")
    private String appId = "";
    @SerializedName("version")
    private String version = "";
    @SerializedName("account_id")
    private String accountId = "";
    @SerializedName("entrance_biz_code")
    private String entranceBizCode = "";

    public AccountStatusReqData() {
    }

    /**
     * Arguments follow the field order: app id, version, account id, entrance biz code. Swapping
     * two of them still compiles.
     */
    public AccountStatusReqData(String appId, String version, String accountId, String entranceBizCode) {
        this.appId = appId;
        this.version = version;
        this.accountId = accountId;
        this.entranceBizCode = entranceBizCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getEntranceBizCode() {
        return entranceBizCode;
    }

    public void setEntranceBizCode(String entranceBizCode) {
        this.entranceBizCode = entranceBizCode;
    }
}
