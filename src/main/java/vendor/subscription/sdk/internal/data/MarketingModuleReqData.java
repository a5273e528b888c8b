/*
 * Describes a marketing module lookup by entrance business code, module id, VIP group id and an
 * integer category. Either build it fully with the four-argument constructor or start from the
 * empty one and call the setters.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class MarketingModuleReqData {
    /**
     * The three string fields default to empty, so an unset one is sent as "" and not left out of
     * the JSON.
     */
    @SerializedName("entrance_biz_code")
    private String entranceBizCode = "";
    @SerializedName("module_id")
    private String moduleId = "";
    @SerializedName("vip_group_id")
    private String vipGroupId = "";
    /**
     * Defaults to 0 when it is not set.
     */
    @SerializedName("category")
    private int category;

    /**
     * Leaves every string empty and category at 0.
     */
    public MarketingModuleReqData() {
    }

    /**
     * Stores the arguments as given; nulls replace the empty defaults.
     */
    public MarketingModuleReqData(String entranceBizCode, String moduleId, String vipGroupId, int category) {
        this.entranceBizCode = entranceBizCode;
        this.moduleId = moduleId;
        this.vipGroupId = vipGroupId;
        this.category = category;
    }

    public String getEntranceBizCode() {
        return entranceBizCode;
    }

    public void setEntranceBizCode(String entranceBizCode) {
        this.entranceBizCode = entranceBizCode;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVipGroupId() {
        return vipGroupId;
    }

    public void setVipGroupId(String vipGroupId) {
        this.vipGroupId = vipGroupId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
