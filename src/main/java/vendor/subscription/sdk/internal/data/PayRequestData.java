/*
 * Gathers the values of a payment request: an app id, a product id, a bind id, transfer data, a
 * pay channel, an auto-retain flag, a platform type and an entrance business code. The
 * four-argument constructor fills the first four values, and the rest keep their defaults (empty
 * strings, false and 0) until their setters run. The auto-retain flag has two readers that return
 * the same field.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class PayRequestData {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("product_id")
    private String productId = "";
    @SerializedName("bind_id")
    private String bindId = "";
    @SerializedName("transfer_data")
    private String transferData = "";
    @SerializedName("pay_channel")
    private String payChannel = "";
    /**
     * Defaults to false and is still written to the JSON when unset.
     */
    @SerializedName("auto_retain")
    private boolean autoRetain;
    /**
     * Defaults to 0 when it is not set.
     */
    @SerializedName("platform_type")
    private int platformType;
    @SerializedName("entrance_biz_code")
    private String entranceBizCode = "";

    /**
     * Starts with every string empty, autoRetain false and both numbers at 0.
     */
    public PayRequestData() {
    }

    /**
     * Leaves payChannel, autoRetain, platformType and entranceBizCode at their defaults.
     */
    public PayRequestData(long appId, String productId, String bindId, String transferData) {
        this.appId = appId;
        this.productId = productId;
        this.bindId = bindId;
        this.transferData = transferData;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getTransferData() {
        return transferData;
    }

    public void setTransferData(String transferData) {
        this.transferData = transferData;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public boolean isAutoRetain() {
        return autoRetain;
    }

    public void setAutoRetain(boolean autoRetain) {
        this.autoRetain = autoRetain;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public String getEntranceBizCode() {
        return entranceBizCode;
    }

    public void setEntranceBizCode(String entranceBizCode) {
        this.entranceBizCode = entranceBizCode;
    }

    /**
     * Returns the same field as isAutoRetain().
     */
    public boolean getAutoRetain() {
        return autoRetain;
    }
}
