/*
 * Describes a material's price: an integer type, optional coin and cash amounts and a product id.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class MaterialPrice {
    @SerializedName("type")
    private int type;
    /**
     * Null when the JSON has no coin object; the same holds for cash below, so callers check each
     * before calling getAmount().
     */
    @SerializedName("coin")
    private MaterialAmount coin;
    @SerializedName("cash")
    private MaterialAmount cash;
    /**
     * Defaults to an empty string when the key is missing.
     */
    @SerializedName("product_id")
    private String productId = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MaterialAmount getCoin() {
        return coin;
    }

    public void setCoin(MaterialAmount coin) {
        this.coin = coin;
    }

    public MaterialAmount getCash() {
        return cash;
    }

    public void setCash(MaterialAmount cash) {
        this.cash = cash;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
