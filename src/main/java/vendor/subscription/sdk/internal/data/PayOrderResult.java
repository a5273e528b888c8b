package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PayOrderResult {
    /** Where a window that offers a product was opened, for its click events. */
    public interface ClickCallback {
        int pageType();

        int sceneId();

        String channel();
    }

    @SerializedName("product_list")
    private java.util.List<ProductListData.ListData> productList = new java.util.ArrayList<>();

    public java.util.List<ProductListData.ListData> getProductList() {
        return productList;
    }

    public void setProductList(java.util.List<ProductListData.ListData> productList) {
        this.productList = productList;
    }
}
