/*
 * Describes one banner page as read from JSON: its text, several image and video links, sort
 * order, tag and close type. Every string field starts empty and every int at 0, so a field the
 * server omits reads as one of those. Derived getters choose what to show: getCoverUrl falls back
 * from the image link to the pic link, and isVideo tests the video link.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class BannerItem {
    @SerializedName("id")
    private String id = "";
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title = "";
    @SerializedName("subtitle")
    private String subtitle = "";
    /**
     * The fallback image for getCoverUrl when imageUrl is null or empty.
     */
    @SerializedName("pic_url")
    private String picUrl = "";
    @SerializedName("image_url")
    private String imageUrl = "";
    @SerializedName("jump_url")
    private String jumpUrl = "";
    /**
     * An item whose JSON omits sort reads 0 here.
     */
    @SerializedName("sort")
    private int sort;
    @SerializedName("tag")
    private String tag = "";
    @SerializedName("close_type")
    private int closeType;
    /**
     * isVideo reads this field, so setting it to a non-empty link turns the item into a video
     * page.
     */
    @SerializedName("video_url")
    private String videoUrl = "";
    @SerializedName("video_thumbnail_url")
    private String videoThumbnailUrl = "";
    @SerializedName("thumbnail_url")
    private String thumbnailUrl = "";
    @SerializedName("try_text")
    private String tryText = "";

    /**
     * Gson can use this no-arg constructor, so the field initializers run and keys missing from
     * the JSON keep their defaults.
     */
    public BannerItem() {
    }

    /** A carousel page: its title and subtitle as shown, and its image. */
    public BannerItem(String id, int type, String title, String subtitle, String imageUrl) {
        // This constructor leaves picUrl, jumpUrl, the video and thumbnail links, sort, tag and
        // closeType at their defaults.
        this.id = id;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
    }

    /** The page's picture: its image, else its pic. */
    public String getCoverUrl() {
        // A null or empty imageUrl falls back to picUrl, which may itself be empty; for example,
        // imageUrl "" with picUrl "p.png" gives "p.png".
        return imageUrl == null || imageUrl.isEmpty() ? picUrl : imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    /** The text of the page's try button; none hides it. */
    public String getTryText() {
        return tryText;
    }

    /** A page with a video plays it. */
    public boolean isVideo() {
        // Only videoUrl is checked, so a page that has a video thumbnail but no video link is not
        // a video.
        return videoUrl != null && !videoUrl.isEmpty();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
