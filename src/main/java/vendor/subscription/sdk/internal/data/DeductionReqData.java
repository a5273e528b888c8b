/*
 * Gathers an app id, a VIP group, a version, an account id, a country type and an entrance
 * business code under their JSON keys. The four-argument constructor covers the first four values,
 * and the last two are set only through their setters.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class DeductionReqData {
    /**
     * Numbers serialize as JSON numbers and the strings default to empty, so an unset string is
     * sent as "" and not left out.
     */
    @SerializedName("app_id")
    private long appId;
    @SerializedName("vip_group")
    private String vipGroup = "";
    @SerializedName("version")
    private int version;
    @SerializedName("account_id")
    private String accountId = "";
    @SerializedName("country_type")
    private int countryType;
    @SerializedName("entrance_biz_code")
    private String entranceBizCode = "";

    /**
     * Creates an instance with appId, version and countryType at 0 and every string empty.
     */
    public DeductionReqData() {
    }

    /**
     * Leaves countryType at 0 and entranceBizCode empty; call setCountryType and
     * setEntranceBizCode when those values are needed.
     */
    public DeductionReqData(long appId, String vipGroup, int version, String accountId) {
        this.appId = appId;
        this.vipGroup = vipGroup;
        this.version = version;
        this.accountId = accountId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getVipGroup() {
        return vipGroup;
    }

    public void setVipGroup(String vipGroup) {
        this.vipGroup = vipGroup;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCountryType() {
        return countryType;
    }

    public void setCountryType(int countryType) {
        this.countryType = countryType;
    }

    public String getEntranceBizCode() {
        return entranceBizCode;
    }

    public void setEntranceBizCode(String entranceBizCode) {
        this.entranceBizCode = entranceBizCode;
    }
}
