/*
 * Request body naming a category group code and a scene id under snake_case keys. The no-argument
 * constructor leaves the code empty and the scene id 0.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class VipPriceReqData {
    @SerializedName("category_group_code")
    private String categoryGroupCode = "";
    @SerializedName("scene_id")
    private long sceneId;

    public VipPriceReqData() {
    }

    public VipPriceReqData(String categoryGroupCode, long sceneId) {
        this.categoryGroupCode = categoryGroupCode;
        this.sceneId = sceneId;
    }

    public String getCategoryGroupCode() {
        return categoryGroupCode;
    }

    /**
     * A null code is left out of the JSON, since Gson skips null fields by default, while the
     * initial empty string is sent.
     */
    public void setCategoryGroupCode(String categoryGroupCode) {
        this.categoryGroupCode = categoryGroupCode;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }
}
