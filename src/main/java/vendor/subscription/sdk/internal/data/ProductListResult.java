package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ProductListResult {
    @SerializedName("products")
    private java.util.List<ProductListData.ListData> products = new java.util.ArrayList<>();

    public java.util.List<ProductListData.ListData> getProducts() {
        return products;
    }

    public void setProducts(java.util.List<ProductListData.ListData> products) {
        this.products = products;
    }
}
