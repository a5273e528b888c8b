package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ProgressQueryResult {
    @SerializedName("items")
    private java.util.List<ProgressItem> items = new java.util.ArrayList<>();

    public java.util.List<ProgressItem> getItems() {
        return items;
    }

    public void setItems(java.util.List<ProgressItem> items) {
        this.items = items;
    }

    public java.util.List<ProgressItem> items() {
        return items;
    }
}
