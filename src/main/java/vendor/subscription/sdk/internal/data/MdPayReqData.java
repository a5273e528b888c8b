/*
 * Sends an app id with a product id under the JSON keys app_id and product_id.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class MdPayReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("product_id")
    private String productId = "";

    /**
     * Leaves appId at 0 and productId empty until set.
     */
    public MdPayReqData() {
    }

    /**
     * Stores both values as given; a null productId replaces the empty default.
     */
    public MdPayReqData(long appId, String productId) {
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
}
