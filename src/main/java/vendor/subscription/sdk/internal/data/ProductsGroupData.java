package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class ProductsGroupData {
    @SerializedName("groups")
    private java.util.List<ProductGroup> groups = new java.util.ArrayList<>();

    public java.util.List<ProductGroup> getGroups() {
        return groups;
    }

    public void setGroups(java.util.List<ProductGroup> groups) {
        this.groups = groups;
    }
}
