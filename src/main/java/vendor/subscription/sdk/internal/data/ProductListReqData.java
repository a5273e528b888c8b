/*
 * Request body asking the server for products of an app, sending the wanted product ids as one
 * string under "product_ids".
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ProductListReqData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("product_ids")
    private String productIds = "";

    public ProductListReqData() {
    }

    /**
     * Takes the ids already joined into one string; unlike PaySignReqData, no array form joins
     * them here.
     */
    public ProductListReqData(long appId, String productIds) {
        this.appId = appId;
        this.productIds = productIds;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getProductIds() {
        return productIds;
    }

    public void setProductIds(String productIds) {
        this.productIds = productIds;
    }
}
