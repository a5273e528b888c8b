/*
 * Named group of products as the server returns it, mapping "group_id", "title" and a "products"
 * array of ListData entries.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ProductGroup {
    @SerializedName("group_id")
    private String groupId = "";
    @SerializedName("title")
    private String title = "";
    /**
     * Starts as an empty ArrayList, so a response without "products" yields an empty list;
     * getProducts hands out this same list, so a caller's changes show up in the bean.
     */
    @SerializedName("products")
    private java.util.List<ProductListData.ListData> products = new java.util.ArrayList<>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.List<ProductListData.ListData> getProducts() {
        return products;
    }

    public void setProducts(java.util.List<ProductListData.ListData> products) {
        this.products = products;
    }
}
