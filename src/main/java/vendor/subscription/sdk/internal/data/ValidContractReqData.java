/*
 * Request body that Gson writes with the annotated snake_case keys. The app id goes out as a JSON
 * number, and both ids start as empty strings, so an unset id is sent as "" instead of being
 * dropped as a null would be.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ValidContractReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("vip_group_id")
    private String vipGroupId = "";
    @SerializedName("account_id")
    private String accountId = "";
    @SerializedName("country_type")
    private int countryType;

    public ValidContractReqData() {
    }

    /**
     * Sets three of the four fields. country_type stays 0 unless setCountryType is called before
     * the body is serialized.
     */
    public ValidContractReqData(long appId, String vipGroupId, String accountId) {
        this.appId = appId;
        this.vipGroupId = vipGroupId;
        this.accountId = accountId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getVipGroupId() {
        return vipGroupId;
    }

    public void setVipGroupId(String vipGroupId) {
        this.vipGroupId = vipGroupId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Passing null here drops account_id from the JSON, since Gson skips null fields by default.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCountryType() {
        return countryType;
    }

    public void setCountryType(int countryType) {
        this.countryType = countryType;
    }
}
