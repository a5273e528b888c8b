package sdk.mobile.library.account.yy;

/** Stand-in for the YY sign-in SDK's callback: a sign-in that can't start ends in {@link #onFailed}. */
public interface YYCallback {
    default void onSuccess(String yyuid, String token) {
    }

    default void onFailed(int code, String message) {
    }
}
