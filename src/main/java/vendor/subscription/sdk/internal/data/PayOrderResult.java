package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PayOrderResult {
    @SerializedName("data")
    private java.util.List<ProductListData.ListData> data = new java.util.ArrayList<>();

    public java.util.List<ProductListData.ListData> getData() {
        return data;
    }

    public void setData(java.util.List<ProductListData.ListData> data) {
        this.data = data;
    }
}
