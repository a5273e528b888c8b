package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class MaterialResult {
    @SerializedName("items")
    private java.util.List<MaterialItem> items = new java.util.ArrayList<>();

    public java.util.List<MaterialItem> getItems() {
        return items;
    }

    public void setItems(java.util.List<MaterialItem> items) {
        this.items = items;
    }
}
