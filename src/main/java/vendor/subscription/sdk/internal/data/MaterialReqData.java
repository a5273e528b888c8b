package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class MaterialReqData {
    @SerializedName("material_ids")
    private String materialIds = "";
    @SerializedName("source")
    private String source = "";

    public MaterialReqData() {
    }

    public MaterialReqData(String materialIds) {
        this.materialIds = materialIds;
    }

    /** The materials by id, and [tag] where they were asked for (sent as source). */
    public MaterialReqData(String[] materialIds, String tag) {
        this.materialIds = String.join(",", materialIds);
        this.source = tag;
    }

    public String getTag() {
        return source;
    }

    public String getMaterialIds() {
        return materialIds;
    }

    public void setMaterialIds(String materialIds) {
        this.materialIds = materialIds;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
