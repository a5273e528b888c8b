/*
 * Holds one page of banners and the token for the next page, as read by Gson. Both start non-null,
 * as an empty list and an empty string, but a JSON null or a setter can replace them.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class BannerData {
    @SerializedName("banners")
    private java.util.List<BannerItem> banners = new java.util.ArrayList<>();
    @SerializedName("next_token")
    private String nextToken = "";

    public java.util.List<BannerItem> getBanners() {
        return banners;
    }

    public void setBanners(java.util.List<BannerItem> banners) {
        this.banners = banners;
    }

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }
}
