package com.renvozo.library.account.city.util;

import java.io.Serializable;

/** A country or region and its phone area code (without "+"), as the area code picker returns it. */
public class AccountSdkMobileCodeBean implements Serializable {
    private String name;
    private String code;

    public AccountSdkMobileCodeBean() {
    }

    public AccountSdkMobileCodeBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
