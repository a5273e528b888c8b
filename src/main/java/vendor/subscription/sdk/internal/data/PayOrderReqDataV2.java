/*
 * Carries an app id, an entrance business code, a popup key, an oversea flag and a product id, all
 * as strings. Here appId is a String and not a long, so it is written as a JSON string. The
 * three-argument constructor leaves the last two fields for their setters.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PayOrderReqDataV2 {
    @SerializedName("app_id")
    private String appId = "";
    @SerializedName("entrance_biz_code")
    private String entranceBizCode = "";
    @SerializedName("popup_key")
    private String popupKey = "";
    /**
     * Defaults to an empty string and is sent as "" unless set.
     */
    @SerializedName("oversea_flag")
    private String overseaFlag = "";
    @SerializedName("product_id")
    private String productId = "";

    /**
     * Starts with every field as an empty string.
     */
    public PayOrderReqDataV2() {
    }

    /**
     * Leaves overseaFlag and productId empty; set them with their setters when needed.
     */
    public PayOrderReqDataV2(String appId, String entranceBizCode, String popupKey) {
        this.appId = appId;
        this.entranceBizCode = entranceBizCode;
        this.popupKey = popupKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEntranceBizCode() {
        return entranceBizCode;
    }

    public void setEntranceBizCode(String entranceBizCode) {
        this.entranceBizCode = entranceBizCode;
    }

    public String getPopupKey() {
        return popupKey;
    }

    public void setPopupKey(String popupKey) {
        this.popupKey = popupKey;
    }

    public String getOverseaFlag() {
        return overseaFlag;
    }

    public void setOverseaFlag(String overseaFlag) {
        this.overseaFlag = overseaFlag;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
