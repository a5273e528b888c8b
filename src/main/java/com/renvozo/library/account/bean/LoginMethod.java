package com.renvozo.library.account.bean;

/** A way to log in that the server lists for an account. */
public class LoginMethod {
    private String title;
    private String subtitle;
    private String platform;

    public String title() {
        return title;
    }

    public String subtitle() {
        return subtitle;
    }

    public String platform() {
        return platform;
    }
}
