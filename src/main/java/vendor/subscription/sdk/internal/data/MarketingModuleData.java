/*
 * Holds a list of banner items and an additional_info string.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class MarketingModuleData {
    /**
     * Starts as an empty list, so callers can loop over it without a null check when the JSON
     * omits banners.
     */
    @SerializedName("banners")
    private java.util.List<BannerItem> banners = new java.util.ArrayList<>();
    @SerializedName("additional_info")
    private String additionalInfo = "";

    public java.util.List<BannerItem> getBanners() {
        return banners;
    }

    /**
     * Keeps the caller's list itself and does not copy it.
     */
    public void setBanners(java.util.List<BannerItem> banners) {
        this.banners = banners;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
