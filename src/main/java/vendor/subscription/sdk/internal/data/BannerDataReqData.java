/*
 * Carries the entrance biz code and scene id of a banner request under their snake_case JSON
 * names. Both start empty; the two-argument constructor takes the biz code first, then the scene
 * id, and stores both as given.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class BannerDataReqData {
    @SerializedName("entrance_biz_code")
    private String entranceBizCode = "";
    @SerializedName("scene_id")
    private String sceneId = "";

    public BannerDataReqData() {
    }

    public BannerDataReqData(String entranceBizCode, String sceneId) {
        this.entranceBizCode = entranceBizCode;
        this.sceneId = sceneId;
    }

    public String getEntranceBizCode() {
        return entranceBizCode;
    }

    public void setEntranceBizCode(String entranceBizCode) {
        this.entranceBizCode = entranceBizCode;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
