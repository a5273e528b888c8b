/*
 * Request body asking about a user's contract for one product of an app, with the platform type
 * sent under "platform_type".
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class UserContractReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("product_id")
    private String productId = "";
    @SerializedName("platform_type")
    private int platformType;

    public UserContractReqData() {
    }

    /**
     * Sets app id and product id only; platformType stays 0 until setPlatformType runs, and the
     * no-argument form keeps productId as "".
     */
    public UserContractReqData(long appId, String productId) {
        this.appId = appId;
        this.productId = productId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }
}
