package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class AccountStatusResult {
    @SerializedName("vip_info")
    private AccountVipInfo vipInfo;
    @SerializedName("membership")
    private Membership membership;

    public AccountVipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(AccountVipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public Membership getMembership() {
        return membership;
    }

    public void setMembership(Membership membership) {
        this.membership = membership;
    }

    public Membership membership() {
        return membership;
    }
}
