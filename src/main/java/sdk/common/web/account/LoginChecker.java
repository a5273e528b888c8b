package sdk.common.web.account;

import com.renvozo.library.account.open.AccountSdk;

/** Whether someone is logged in to the account library (the web commands' login gate). */
public final class LoginChecker {

    private LoginChecker() {
    }

    public static boolean isLoggedIn() {
        return AccountSdk.isLogin();
    }
}
