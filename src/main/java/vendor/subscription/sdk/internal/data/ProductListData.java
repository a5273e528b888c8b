package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Products of an entrance, as the subscription server lists them. */
public class ProductListData {
    @SerializedName("data")
    private List<ListData> data = new ArrayList<>();

    public List<ListData> getData() {
        return data;
    }

    public void setData(List<ListData> data) {
        this.data = data;
    }

    /** One product: id, name, price and the texts the windows show. */
    public static class ListData {
        @SerializedName("product_id")
        private String productId = "";
        @SerializedName("product_name")
        private String productName = "";
        @SerializedName("product_type")
        private int productType;
        @SerializedName("price")
        private long price;
        @SerializedName("original_price")
        private long originalPrice;
        @SerializedName("currency_symbol")
        private String currencySymbol = "";
        @SerializedName("period_count")
        private int periodCount;
        @SerializedName("period_unit")
        private int periodUnit;
        @SerializedName("platform_type")
        private int platformType = 1;
        @SerializedName("third_product_id")
        private String thirdProductId = "";

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public int getProductType() {
            return productType;
        }

        public long getPrice() {
            return price;
        }

        public long getOriginalPrice() {
            return originalPrice;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public int getPeriodCount() {
            return periodCount;
        }

        public int getPeriodUnit() {
            return periodUnit;
        }

        public int getPlatformType() {
            return platformType;
        }

        public String getThirdProductId() {
            return thirdProductId;
        }
    }
}
