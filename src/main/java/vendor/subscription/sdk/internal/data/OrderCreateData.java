/*
 * Holds display content for order creation: a title, a subtitle, button text, an image URL and a
 * list of banner items. Gson fills it from the data object nested in the result type, and every
 * field has a plain getter and setter.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class OrderCreateData {
    /**
     * Each string starts empty, so a key missing from the JSON gives "" and not null.
     */
    @SerializedName("title")
    private String title = "";
    @SerializedName("subtitle")
    private String subtitle = "";
    @SerializedName("button_text")
    private String buttonText = "";
    @SerializedName("image_url")
    private String imageUrl = "";
    /**
     * Starts as an empty list; setItems keeps the caller's list and does not copy it.
     */
    @SerializedName("items")
    private java.util.List<BannerItem> items = new java.util.ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public java.util.List<BannerItem> getItems() {
        return items;
    }

    public void setItems(java.util.List<BannerItem> items) {
        this.items = items;
    }
}
