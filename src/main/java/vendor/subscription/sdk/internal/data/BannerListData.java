package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class BannerListData {
    @SerializedName("items")
    private java.util.List<BannerItem> items = new java.util.ArrayList<>();

    public java.util.List<BannerItem> getItems() {
        return items;
    }

    public void setItems(java.util.List<BannerItem> items) {
        this.items = items;
    }
}
