package com.renvozo.library.account;

/** The account layouts' binding variable ids (the names the module's mapper lists). */
public class BR {
    public static final int _all = 0;
    public static final int areaCode = 1;
    public static final int login = 2;
    public static final int loginViewModel = 3;
    public static final int passwordLoginEnable = 4;
    public static final int phoneNumber = 5;
    public static final int platformMarginBottom = 6;
    public static final int quicklogin = 7;
    public static final int sceneType = 8;
    public static final int showThirdPartyLogin = 9;
    public static final int smallScreen = 10;
    public static final int smsLoginMarginBottom = 11;
    /** The page's view model: bound as loginViewModel. */
    public static final int viewModel = loginViewModel;
}
