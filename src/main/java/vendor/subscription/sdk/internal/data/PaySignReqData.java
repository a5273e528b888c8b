/*
 * Request body pairing an app id with a comma-joined string of material ids and a source tag,
 * filled through one of its constructors before Gson writes it.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PaySignReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("material_ids")
    private String materialIds = "";
    @SerializedName("source")
    private String source = "";

    public PaySignReqData() {
    }

    public PaySignReqData(long appId, String materialIds) {
        this.appId = appId;
        this.materialIds = materialIds;
    }

    /**
     * Joins the ids with commas before delegating, e.g. {"12","34"} becomes "12,34" and an empty
     * array becomes "", while a null array throws NullPointerException; source has no accessor, so
     * this constructor is the only shown way to set it.
     */
    public PaySignReqData(long appId, String[] materialIds, String source) {
        this(appId, String.join(",", materialIds));
        this.source = source;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getMaterialIds() {
        return materialIds;
    }

    public void setMaterialIds(String materialIds) {
        this.materialIds = materialIds;
    }
}
