/*
 * The reply lists one DataBean per sibling-app login under access_token_list. Each entry holds the
 * uid, client id and access token, plus a name, icon, app name and VIP data. Only the first four
 * have setters.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/** The server's check of sibling apps' logins (SSO). */
public class AccountSdkLoginSsoCheckBean {
    public static class DataBean implements Serializable {
        /**
         * These three start as empty strings rather than null, but their setters accept null.
         */
        private String uid = "";
        private String client_id = "";
        private String access_token = "";
        private AccountSdkCheckDevicePwdBean.VipBean vip;
        private String icon;
        private String screen_name;
        private String app_name;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getClient_id() { return client_id; }
        public void setClient_id(String client_id) { this.client_id = client_id; }
        public String getAccess_token() { return access_token; }
        public void setAccess_token(String access_token) { this.access_token = access_token; }
        public AccountSdkCheckDevicePwdBean.VipBean getVip() { return vip; }
        public void setVip(AccountSdkCheckDevicePwdBean.VipBean vip) { this.vip = vip; }
        public String getIcon() { return icon; }
        public String getScreen_name() { return screen_name; }
        public String getApp_name() { return app_name; }

        /**
         * A VIP needs a non-empty icon: a vip object whose vipIcon is null or "" counts as not
         * VIP.
         */
        public boolean isVip() {
            return vip != null && !TextUtils.isEmpty(vip.getVipIcon());
        }
    }

    public static class ResponseBean {
        private List<DataBean> access_token_list;

        public List<DataBean> getAccess_token_list() { return access_token_list; }
    }
}
