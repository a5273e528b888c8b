package account.session;

/** When the last login succeeded (ms), for the early-logout report. */
public final class LoginTimeHolder {
    public static volatile long lastLoginTime;

    private LoginTimeHolder() {
    }
}
