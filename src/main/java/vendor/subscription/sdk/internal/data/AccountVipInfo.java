/*
 * Holds a VIP status answer as Gson reads it: two flags, an expiry time and a group id. Fields
 * missing from the JSON keep their defaults of false, 0 and an empty group id.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class AccountVipInfo {
    @SerializedName("is_vip")
    private boolean isVip;
    @SerializedName("is_valid")
    private boolean isValid;
    /**
     * Stored as a long; it reads 0 when the JSON has no expire_time.
     */
    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("vip_group_id")
    private String vipGroupId = "";

    /**
     * The accessor pair is isVip and setVip, while Gson fills the field through its is_vip name.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getVipGroupId() {
        return vipGroupId;
    }

    public void setVipGroupId(String vipGroupId) {
        this.vipGroupId = vipGroupId;
    }
}
