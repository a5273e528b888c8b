package vendor.subscription.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/** A subscription server bean (request or answer), as the server's JSON names it. */
public class AccountStatusResult {
    @SerializedName("vip_info")
    private AccountVipInfo vipInfo;
    @SerializedName("membership")
    private Membership membership;

    @SerializedName("user_state")
    private UserState userState = new UserState();
    @SerializedName("link_list")
    private java.util.List<Link> linkList;

    /** The account's standing: its risk mark (1, 2 = rights held back) and its renewal contract. */
    public UserState getUserState() {
        return userState;
    }

    /** Links the VIP info row shows instead of its text (recharge tabs). */
    public java.util.List<Link> getLinkList() {
        return linkList;
    }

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

    public static class UserState {
        @SerializedName("risk_type")
        private int riskType;
        @SerializedName("has_contract")
        private boolean hasContract;

        public int getRiskType() {
            return riskType;
        }

        public boolean getHasContract() {
            return hasContract;
        }
    }

    public static class Link {
        @SerializedName("content")
        private String content = "";
        @SerializedName("highlight")
        private String highlight = "";
        @SerializedName("scheme")
        private String scheme = "";

        public String getContent() {
            return content;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
