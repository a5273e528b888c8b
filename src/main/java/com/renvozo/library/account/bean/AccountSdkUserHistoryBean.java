/*
 * Holds one history entry: profile, contact, login platform, device password, VIP data and refresh
 * marks. Every getter and setter maps a field one to one, except the device-password getters. An
 * empty or null device password means none: getDevicePassword() turns null into "",
 * getDevicePassword(boolean) turns empty into null, and isShowInRecent reads false for such an
 * entry. showLoginMethodList is transient, so Gson skips it by default.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import java.util.List;

/** One account logged in on this device, as the login history keeps it. */
public class AccountSdkUserHistoryBean {
    private String uid = "";
    private String screen_name;
    private String avatar;
    private String phone;
    private String phone_cc;
    private String email;
    private String platform;
    /**
     * devicePassword and uid start as "" rather than null. enabled starts true, so a new entry
     * counts as enabled until set otherwise.
     */
    private String devicePassword = "";
    private boolean enabled = true;
    private AccountSdkCheckDevicePwdBean.VipBean vip;
    private boolean refreshVip;
    private boolean refreshDevicePassword;
    private String loginHistory;
    private List<LoginMethod> loginMethodList;
    private transient boolean showLoginMethodList;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getScreen_name() { return screen_name; }
    public void setScreen_name(String screen_name) { this.screen_name = screen_name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhone_cc() { return phone_cc; }
    public void setPhone_cc(String phone_cc) { this.phone_cc = phone_cc; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    /**
     * Never returns null: a null set through the setter comes back as "".
     */
    public String getDevicePassword() { return devicePassword == null ? "" : devicePassword; }
    public void setDevicePassword(String devicePassword) { this.devicePassword = devicePassword; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public AccountSdkCheckDevicePwdBean.VipBean getVip() { return vip; }
    public void setVip(AccountSdkCheckDevicePwdBean.VipBean vip) { this.vip = vip; }
    public boolean getRefreshVip() { return refreshVip; }
    public void setRefreshVip(boolean refreshVip) { this.refreshVip = refreshVip; }
    public boolean getRefreshDevicePassword() { return refreshDevicePassword; }
    public void setRefreshDevicePassword(boolean refresh) { this.refreshDevicePassword = refresh; }
    public String getLoginHistory() { return loginHistory; }
    public void setLoginHistory(String loginHistory) { this.loginHistory = loginHistory; }
    public List<LoginMethod> getLoginMethodList() { return loginMethodList; }
    public void setLoginMethodList(List<LoginMethod> list) { this.loginMethodList = list; }

    public boolean isShowLoginMethodList() { return showLoginMethodList; }
    public void setShowLoginMethodList(boolean show) { this.showLoginMethodList = show; }

    /**
     * Same rule as the SSO bean: a vip with a null or empty icon is not VIP.
     */
    public boolean isVip() {
        return vip != null && !TextUtils.isEmpty(vip.getVipIcon());
    }

    /** Shown on the recent page while enabled and holding a device password. */
    public boolean isShowInRecent() {
        // Examples: enabled with a password of "" or null gives false, and disabled with any
        // password gives false. Only enabled with a non-empty password gives true.
        return enabled && !TextUtils.isEmpty(devicePassword);
    }

    /** The device password, or null when empty; [refresh] also clears the refresh mark. */
    public String getDevicePassword(boolean refresh) {
        // With refresh false the mark is left as it was. The password returned is the same either
        // way.
        if (refresh) refreshDevicePassword = false;
        return TextUtils.isEmpty(devicePassword) ? null : devicePassword;
    }
}
