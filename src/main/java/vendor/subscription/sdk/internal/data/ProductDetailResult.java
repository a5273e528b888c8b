package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ProductDetailResult {
    @SerializedName("product")
    private ProductListData.ListData product;

    public ProductListData.ListData getProduct() {
        return product;
    }

    public void setProduct(ProductListData.ListData product) {
        this.product = product;
    }
}
