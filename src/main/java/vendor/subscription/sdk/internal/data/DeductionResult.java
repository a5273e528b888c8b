/*
 * Reads whether a VIP is valid, an invalid_time value and an integer type from the server's JSON.
 */
package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class DeductionResult {
    /**
     * The JSON key comes from the annotation, so renaming the field or its accessors
     * isVipValid()/setVipValid() does not change the key.
     */
    @SerializedName("is_vip_valid")
    private boolean isVipValid;
    /**
     * A key missing from the JSON leaves this value at 0, and the same holds for type.
     */
    @SerializedName("invalid_time")
    private long invalidTime;
    @SerializedName("type")
    private int type;

    public boolean isVipValid() {
        return isVipValid;
    }

    public void setVipValid(boolean isVipValid) {
        this.isVipValid = isVipValid;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
