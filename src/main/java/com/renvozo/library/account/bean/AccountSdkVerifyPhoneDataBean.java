package com.renvozo.library.account.bean;

import java.io.Serializable;

/** The phone a code is sent to and checked for: area code, number, code type, and for queries the account. */
public class AccountSdkVerifyPhoneDataBean implements Serializable {
    private String phoneCC;
    private String phoneNum;
    private String type;
    private String accountId;
    private String accountName;
    private String pwd;
    /** The phone as the code page shows it, partly masked. */
    private String phoneEncode;
    private int from;

    public String getPhoneCC() { return phoneCC; }
    public void setPhoneCC(String phoneCC) { this.phoneCC = phoneCC; }
    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getPhoneEncode() { return phoneEncode; }
    public void setPhoneEncode(String phoneEncode) { this.phoneEncode = phoneEncode; }
    public int getFrom() { return from; }
    public void setFrom(int from) { this.from = from; }
}
