/*
 * Carries the four string parameters of a contract info request, namely app id, country type,
 * account id and commodity id, each under its snake_case JSON name. All of them start empty, so
 * the no-arg constructor yields a bean of empty strings. The four-argument constructor and the
 * setters store their arguments as given, null included.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ContractInfoReqData {
    @SerializedName("app_id")
    private String appId = "";
    @SerializedName("country_type")
    private String countryType = "";
    @SerializedName("account_id")
    private String accountId = "";
    @SerializedName("commodity_id")
    private String commodityId = "";

    public ContractInfoReqData() {
    }

    /**
     * Arguments follow the field order: app id, country type, account id, commodity id. Swapping
     * two of these strings still compiles.
     */
    public ContractInfoReqData(String appId, String countryType, String accountId, String commodityId) {
        this.appId = appId;
        this.countryType = countryType;
        this.accountId = accountId;
        this.commodityId = commodityId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCountryType() {
        return countryType;
    }

    public void setCountryType(String countryType) {
        this.countryType = countryType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
}
