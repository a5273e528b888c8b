/*
 * Persists and restores the signed-in account's tokens in the "ACCOUNT_TABLE" preferences, keyed
 * per client id, and keeps SSO data, the web token holder and a shared login bean in step with
 * them. The save methods reset the bean cache, pass tokens through encryptToken with the true
 * flag, write and commit them, then record currentAccountId. The load methods read the same keys
 * back through restoreTokens, which applies encryptToken with false. Two static maps remember
 * transformed strings so one value is not transformed twice, and a single lazily created
 * AccountSdkLoginConnectBean, guarded by lock, is filled in place by each load. Logout and account
 * removal undo the writes and also clear SSO and web token state.
 */
package account.session;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;

import com.renvozo.library.account.open.AccountSdk;
import account.session.AccountEvent;
import account.session.LoginTimeHolder;
import account.session.SsoBeanSync;
import account.session.AccountDbHelper;
import account.session.WebTokenManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 账号会话管理器
 * 负责 token 的存储、读取、登录/退出流程。
 */
public class AccountSessionManager {

    // ── Token 加密 / 解密结果缓存 ─────────────────
    public static final ConcurrentHashMap<String, String> encryptedTokenCache = new ConcurrentHashMap<>();
    /**
     * Maps a stored, transformed token string to the result of encryptToken with false; filled
     * only by restoreTokens and, unlike the map above, never cleared by this class, so entries
     * outlive a new login.
     */
    public static final ConcurrentHashMap<String, String> decryptedTokenCache = new ConcurrentHashMap<>();

    // ── LoginBean 缓存实例的锁 ───────────────
    public static final Object lock = new Object();

    // ── 当前 accountId 缓存 ──────────────────────────────────────
    public static String currentAccountId;

    // ╔═══════════════════ 退出 / 清除 ═══════════════════╗

    /**
     * 清除本地会话数据。
     */
    public static void clearSession() {
        // Passes true, so the account database is wiped along with preferences, SSO and web token
        // state.
        clearSessionData(true);
    }

    /**
     * Drops the shared login bean first so no later load can return its old tokens, then empties
     * the whole ACCOUNT_TABLE store and commits; passing false keeps AccountDbHelper's data, as
     * logout(false) does.
     */
    public static void clearSessionData(boolean clearDb) {
        resetLoginBeanCache();
        AccountPreferences prefs = new AccountPreferences(
                BaseApplication.getApplication(), "ACCOUNT_TABLE", true);
        prefs.clear();
        prefs.commit();
        SsoBeanSync.clear();
        WebTokenManager.getInstance().clear();
        if (clearDb) {
            AccountDbHelper.getInstance().clear();
        }
    }

    /**
     * 退出登录：异步通知服务端并清本地 token。
     */
    public static void logout(boolean deleteUserCache) {
        // With no token there is nothing to revoke, and the early return also skips the local
        // clearing at the end, so stored keys stay as they are.
        String token = AccountSdk.getLoginToken();
        if (TextUtils.isEmpty(token)) return;

        // 登录后 60 秒内的退出需要记录日志
        if (System.currentTimeMillis() - LoginTimeHolder.lastLoginTime < 60 * 1000) {
            // LoginTimeHolder.lastLoginTime is compared in milliseconds; a logout within 60,000 ms
            // of login reports the stack trace of a fresh Exception, which shows the calling path
            // in the log.
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "logout",
                    AccountLogReport.convert2String(new Exception()));
        }

        // 异步通知服务端登出
        AccountExecutor.execute(() -> {
            Application application = BaseApplication.getApplication();
            try {
                // Runs on AccountExecutor with the token captured before clearing; the revoke call
                // blocks inside this task, and any failure is only logged, so local logout never
                // depends on the server's answer.
                AccountCommonModel model = new AccountCommonModel(application);
                AccountApiResult result = model.revokeAccessToken(token).execute().body();
                AccountSdkLog.debug("logout : " + result);
            } catch (Exception e) {
                AccountSdkLog.debug("logout : " + e);
            }
        });

        // Runs right after the task is scheduled, without waiting for the revoke, so local state
        // is gone even while the request is pending or if it fails.
        clearSessionData(deleteUserCache);
    }

    /**
     * 清理指定账号的 token 数据。
     */
    public static void removeAccount(String id) {
        // The current user's offline-check mark is removed even when id is null, because this step
        // comes before the null check.
        AccountUserBean user = AccountUserHolder.getCurrentUser();
        if (user != null) {
            AccountSdkCheckOfflineUtil.unmarkChecked(String.valueOf(user.getId()));
        }

        // Resetting the bean before the null check means every call, including one with a null id,
        // forces the next load to rebuild the bean from preferences.
        resetLoginBeanCache();
        if (id == null) return;

        AccountPreferences prefs = new AccountPreferences(
                BaseApplication.getApplication(), "ACCOUNT_TABLE", true);

        // For the main client the whole table is cleared, profile keys included; for any other
        // client only its six per-id token and expiry keys are removed.
        if (id.equals(AccountSdk.getClientId())) {
            // 清当前主 Client
            prefs.clear();
        } else {
            // 只清指定账号的数据
            prefs.remove("OPEN_ACCESS_TOKEN" + id);
            prefs.remove("PREFERENCES_KEY_TOKEN_" + id);
            prefs.remove("PREFERENCES_KEY_REFRESH_TOKEN_" + id);
            prefs.remove("PREFERENCES_KEY_REFRESH_EXPIRES_" + id);
            prefs.remove("PREFERENCES_KEY_EXPIRES_" + id);
            prefs.remove("PREFERENCES_KEY_REFRESH_TIME_" + id);
        }
        prefs.commit();

        // Only removing the main client clears SSO and web token state and posts event code 11
        // through the SDK event data for observers; other ids change preferences without any
        // event.
        if (id.equals(AccountSdk.getClientId())) {
            SsoBeanSync.clear();
            WebTokenManager.getInstance().clear();
            AccountSdk.getEventData().postValue(
                    new AccountEvent(11, new Object()));
        }
    }

    // ╔═══════════════════ 登录成功 ═══════════════════╗

    /**
     * 保存 connect 登录结果。
     * @param connectBean 登录结果
     * @param clientId    Client ID
     */
    public static void saveConnectLogin(@NonNull AccountSdkLoginConnectBean connectBean,
                                        String clientId) {
        // Both caches are reset here, so within this call a lookup in encryptedTokenCache only
        // hits for a string already transformed earlier in the same call, for example when the
        // access and refresh tokens are equal.
        resetLoginBeanCache();
        encryptedTokenCache.clear();

        String webTokenRaw = connectBean.getWebview_token();
        AccountPreferences prefs = new AccountPreferences(
                BaseApplication.getApplication(), "ACCOUNT_TABLE", true);

        List<AccountModuleClientBean> moduleClients = connectBean.getModuleClients();
        String accessToken = connectBean.getAccess_token();
        String refreshToken = connectBean.getRefresh_token();

        // 同一明文只加密一次，结果记入缓存
        String refreshAccessToken = null;
        // Each of these three blocks follows one rule: look up by plaintext, transform on a miss,
        // and cache only when both plaintext and result are non-empty, so an empty token passes
        // through unchanged and is never cached.
        if (!TextUtils.isEmpty(accessToken) && encryptedTokenCache.containsKey(accessToken)) {
            refreshAccessToken = encryptedTokenCache.get(accessToken);
        }
        if (TextUtils.isEmpty(refreshAccessToken)) {
            refreshAccessToken = encryptToken(accessToken, true);
            if (!TextUtils.isEmpty(refreshAccessToken) && !TextUtils.isEmpty(accessToken)) {
                encryptedTokenCache.put(accessToken, refreshAccessToken);
            }
        }
        String refreshTokenEncrypted = null;
        if (!TextUtils.isEmpty(refreshToken) && encryptedTokenCache.containsKey(refreshToken)) {
            refreshTokenEncrypted = encryptedTokenCache.get(refreshToken);
        }
        if (TextUtils.isEmpty(refreshTokenEncrypted)) {
            refreshTokenEncrypted = encryptToken(refreshToken, true);
            if (!TextUtils.isEmpty(refreshTokenEncrypted) && !TextUtils.isEmpty(refreshToken)) {
                encryptedTokenCache.put(refreshToken, refreshTokenEncrypted);
            }
        }
        // The SDK's main client id may differ from the clientId argument; OPEN_ACCESS_TOKEN and,
        // in the multi-client branch, every main token key are keyed by this main id.
        String currentClientId = AccountSdk.getClientId();
        String clientIdEncrypted = null;
        if (!TextUtils.isEmpty(currentClientId) && encryptedTokenCache.containsKey(currentClientId)) {
            clientIdEncrypted = encryptedTokenCache.get(currentClientId);
        }
        if (TextUtils.isEmpty(clientIdEncrypted)) {
            clientIdEncrypted = encryptToken(currentClientId, true);
            if (!TextUtils.isEmpty(clientIdEncrypted) && !TextUtils.isEmpty(currentClientId)) {
                encryptedTokenCache.put(currentClientId, clientIdEncrypted);
            }
        }

        // The open access token is stored untransformed, keyed by the main client id in both
        // layouts.
        prefs.putString("OPEN_ACCESS_TOKEN" + currentClientId, connectBean.getOpen_access_token());

        // A null or empty module list selects the single-client layout keyed by clientId;
        // otherwise tokens go under the main id and then under each module's own id.
        if (moduleClients == null || moduleClients.isEmpty()) {
            // 单 Client 登录
            prefs.putString("PREFERENCES_KEY_TOKEN_" + clientId, refreshAccessToken);
            prefs.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId, refreshTokenEncrypted);
            prefs.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId,
                    connectBean.getRefresh_expires_at());
            prefs.putLong("PREFERENCES_KEY_EXPIRES_" + clientId,
                    connectBean.getExpires_at());
            prefs.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId,
                    connectBean.getRefresh_time());
            logConnectRefreshIssue(connectBean, "keepAccessToken");
            // Profile keys are shared by all clients, so in the single-client layout they are
            // written only when clientId is the main client; another client's login leaves them
            // untouched.
            if (clientId != null && clientId.equals(AccountSdk.getClientId())) {
                prefs.putString("PREFERENCES_KEY_SUGGEST_INFO", connectBean.getSuggested_info_ex());
                prefs.putString("PREFERENCES_KEY_USER", connectBean.getUser_ex());
                prefs.putString("PREFERENCES_KEY_UID", connectBean.getUid());
            }

            // 同步 SSO bean
            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(refreshAccessToken);
            // Falls back to transforming the main client id again when the value computed above is
            // empty.
            if (!TextUtils.isEmpty(clientIdEncrypted)) {
                ssoBean.setClient_id(clientIdEncrypted);
            } else {
                ssoBean.setClient_id(encryptToken(AccountSdk.getClientId(), true));
            }
            // SSO receives the transformed access token, whereas the web token manager next
            // receives the plaintext token, its expiry and the raw web token.
            SsoBeanSync.sync(ssoBean);
            // 同步 Web token
            WebTokenManager.getInstance().saveToken(
                    accessToken,
                    connectBean.getExpires_at(),
                    webTokenRaw);
        } else {
            // 多 Client 登录：主 client 也存一份
            prefs.putString("PREFERENCES_KEY_TOKEN_" + currentClientId, refreshAccessToken);
            // Only the multi-client layout writes PREFERENCES_KEY_WEBVIEW_TOKEN_, which both load
            // methods read before falling back to WebTokenManager's token.
            String webTokenEncrypted = null;
            if (!TextUtils.isEmpty(webTokenRaw) && encryptedTokenCache.containsKey(webTokenRaw)) {
                webTokenEncrypted = encryptedTokenCache.get(webTokenRaw);
            }
            if (TextUtils.isEmpty(webTokenEncrypted)) {
                webTokenEncrypted = encryptToken(webTokenRaw, true);
                if (!TextUtils.isEmpty(webTokenEncrypted) && !TextUtils.isEmpty(webTokenRaw)) {
                    encryptedTokenCache.put(webTokenRaw, webTokenEncrypted);
                }
            }
            prefs.putString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + currentClientId, webTokenEncrypted);
            prefs.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + currentClientId,
                    refreshTokenEncrypted);
            prefs.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + currentClientId,
                    connectBean.getRefresh_expires_at());
            prefs.putLong("PREFERENCES_KEY_EXPIRES_" + currentClientId,
                    connectBean.getExpires_at());
            prefs.putLong("PREFERENCES_KEY_REFRESH_TIME_" + currentClientId,
                    connectBean.getRefresh_time());
            logConnectRefreshIssue(connectBean, "keepAccessToken");
            // Profile keys are written unconditionally here, unlike the single-client branch.
            prefs.putString("PREFERENCES_KEY_SUGGEST_INFO", connectBean.getSuggested_info_ex());
            prefs.putString("PREFERENCES_KEY_USER", connectBean.getUser_ex());
            prefs.putString("PREFERENCES_KEY_UID", connectBean.getUid());

            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(refreshAccessToken);
            // No fallback in this branch: an empty transformed main id goes to SSO as it is.
            ssoBean.setClient_id(clientIdEncrypted);
            SsoBeanSync.sync(ssoBean);
            WebTokenManager.getInstance().saveToken(
                    accessToken,
                    connectBean.getExpires_at(),
                    webTokenRaw);

            // 逐个存储各 module client 的 token
            for (int i = 0; i < moduleClients.size(); i++) {
                AccountModuleClientBean mc = moduleClients.get(i);
                String mcId = mc.getClient_id();
                // Module tokens bypass encryptedTokenCache and are transformed on every iteration;
                // a repeated module id simply overwrites the keys written for it earlier.
                prefs.putString("PREFERENCES_KEY_TOKEN_" + mcId, encryptToken(mc.getAccess_token(), true));
                prefs.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + mcId, encryptToken(mc.getRefresh_token(), true));
                prefs.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + mcId, mc.getRefresh_expires_at());
                prefs.putLong("PREFERENCES_KEY_EXPIRES_" + mcId, mc.getExpires_at());
                prefs.putLong("PREFERENCES_KEY_REFRESH_TIME_" + mcId, mc.getRefresh_time());
                logConnectRefreshIssue(connectBean, "keepAccessToken-moduleToken");
                // When a module matches clientId, the caller's bean is overwritten with that
                // module's plaintext tokens and times, so afterwards it describes the requested
                // client rather than the main one; each module must carry a non-null client id for
                // this test.
                if (mcId.equals(clientId)) {
                    connectBean.setAccess_token(mc.getAccess_token());
                    connectBean.setRefresh_token(mc.getRefresh_token());
                    connectBean.setExpires_at(mc.getExpires_at());
                    connectBean.setRefresh_expires_at(mc.getRefresh_expires_at());
                    connectBean.setRefresh_time(mc.getRefresh_time());
                }
            }
        }
        prefs.commit();
        // Set only after commit, so currentAccountId names the client whose keys were just
        // written.
        currentAccountId = clientId;
    }

    /**
     * 保存 AccountSdkLoginSuccessBean 登录结果。
     * @param loginBean 登录结果
     * @param clientId  Client ID
     */
    public static void saveLoginSuccess(@NonNull AccountSdkLoginSuccessBean loginBean,
                                        String clientId) {
        // Same layout as saveConnectLogin, except that profile keys hold JSON built from the
        // bean's objects and the uid comes from getUser().getId().
        resetLoginBeanCache();
        encryptedTokenCache.clear();

        String webTokenRaw = loginBean.getWebview_token();
        // An empty web token is reported with a stack trace but does not stop the save; the empty
        // value still reaches WebTokenManager and, in the multi-client branch, preferences.
        if (TextUtils.isEmpty(webTokenRaw)) {
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "keepAccessToken",
                    "web_view_token is empty \n" + AccountLogReport.convert2String(new Exception()));
        }

        AccountPreferences prefs = new AccountPreferences(
                BaseApplication.getApplication(), "ACCOUNT_TABLE", true);

        List<AccountModuleClientBean> moduleClients = loginBean.getModuleClientBeanList();
        String accessToken = loginBean.getAccess_token();
        String refreshToken = loginBean.getRefresh_token();

        // 同一明文只加密一次，结果记入缓存
        String refreshAccessToken = null;
        if (!TextUtils.isEmpty(accessToken) && encryptedTokenCache.containsKey(accessToken)) {
            refreshAccessToken = encryptedTokenCache.get(accessToken);
        }
        if (TextUtils.isEmpty(refreshAccessToken)) {
            refreshAccessToken = encryptToken(accessToken, true);
            if (!TextUtils.isEmpty(refreshAccessToken) && !TextUtils.isEmpty(accessToken)) {
                encryptedTokenCache.put(accessToken, refreshAccessToken);
            }
        }
        String refreshTokenEncrypted = null;
        if (!TextUtils.isEmpty(refreshToken) && encryptedTokenCache.containsKey(refreshToken)) {
            refreshTokenEncrypted = encryptedTokenCache.get(refreshToken);
        }
        if (TextUtils.isEmpty(refreshTokenEncrypted)) {
            refreshTokenEncrypted = encryptToken(refreshToken, true);
            if (!TextUtils.isEmpty(refreshTokenEncrypted) && !TextUtils.isEmpty(refreshToken)) {
                encryptedTokenCache.put(refreshToken, refreshTokenEncrypted);
            }
        }
        String currentClientId = AccountSdk.getClientId();
        String clientIdEncrypted = null;
        if (!TextUtils.isEmpty(currentClientId) && encryptedTokenCache.containsKey(currentClientId)) {
            clientIdEncrypted = encryptedTokenCache.get(currentClientId);
        }
        if (TextUtils.isEmpty(clientIdEncrypted)) {
            clientIdEncrypted = encryptToken(currentClientId, true);
            if (!TextUtils.isEmpty(clientIdEncrypted) && !TextUtils.isEmpty(currentClientId)) {
                encryptedTokenCache.put(currentClientId, clientIdEncrypted);
            }
        }

        prefs.putString("OPEN_ACCESS_TOKEN" + currentClientId, loginBean.getOpen_access_token());

        // There is no null check here, so getModuleClientBeanList() must return a list, possibly
        // empty.
        if (moduleClients.isEmpty()) {
            // 单 Client
            prefs.putString("PREFERENCES_KEY_TOKEN_" + clientId, refreshAccessToken);
            prefs.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId, refreshTokenEncrypted);
            prefs.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId, loginBean.getRefresh_expires_at());
            prefs.putLong("PREFERENCES_KEY_EXPIRES_" + clientId, loginBean.getExpires_at());
            prefs.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId, loginBean.getRefresh_time());
            logSuccessRefreshIssue(loginBean, "keepAccessToken");
            if (clientId != null && clientId.equals(AccountSdk.getClientId())) {
                prefs.putString("PREFERENCES_KEY_SUGGEST_INFO",
                        AccountJsonUtil.toJson(loginBean.getSuggested_info()));
                prefs.putString("PREFERENCES_KEY_USER", AccountJsonUtil.toJson(loginBean.getUser()));
                // getUser() must be non-null here and in the multi-client branch, since its id is
                // read directly.
                prefs.putString("PREFERENCES_KEY_UID", String.valueOf(loginBean.getUser().getId()));
            }

            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(refreshAccessToken);
            if (!TextUtils.isEmpty(clientIdEncrypted)) {
                ssoBean.setClient_id(clientIdEncrypted);
            } else {
                ssoBean.setClient_id(encryptToken(AccountSdk.getClientId(), true));
            }
            SsoBeanSync.sync(ssoBean);
            WebTokenManager.getInstance().saveToken(
                    accessToken,
                    loginBean.getExpires_at(),
                    webTokenRaw);
        } else {
            // 多 Client
            prefs.putString("PREFERENCES_KEY_TOKEN_" + currentClientId, refreshAccessToken);
            String webTokenEncrypted = null;
            if (!TextUtils.isEmpty(webTokenRaw) && encryptedTokenCache.containsKey(webTokenRaw)) {
                webTokenEncrypted = encryptedTokenCache.get(webTokenRaw);
            }
            if (TextUtils.isEmpty(webTokenEncrypted)) {
                webTokenEncrypted = encryptToken(webTokenRaw, true);
                if (!TextUtils.isEmpty(webTokenEncrypted) && !TextUtils.isEmpty(webTokenRaw)) {
                    encryptedTokenCache.put(webTokenRaw, webTokenEncrypted);
                }
            }
            prefs.putString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + currentClientId, webTokenEncrypted);
            prefs.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + currentClientId,
                    refreshTokenEncrypted);
            prefs.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + currentClientId,
                    loginBean.getRefresh_expires_at());
            prefs.putLong("PREFERENCES_KEY_EXPIRES_" + currentClientId,
                    loginBean.getExpires_at());
            prefs.putLong("PREFERENCES_KEY_REFRESH_TIME_" + currentClientId,
                    loginBean.getRefresh_time());
            logSuccessRefreshIssue(loginBean, "keepAccessToken");
            prefs.putString("PREFERENCES_KEY_SUGGEST_INFO",
                    AccountJsonUtil.toJson(loginBean.getSuggested_info()));
            prefs.putString("PREFERENCES_KEY_USER", AccountJsonUtil.toJson(loginBean.getUser()));
            prefs.putString("PREFERENCES_KEY_UID", String.valueOf(loginBean.getUser().getId()));

            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(refreshAccessToken);
            ssoBean.setClient_id(clientIdEncrypted);
            SsoBeanSync.sync(ssoBean);
            WebTokenManager.getInstance().saveToken(
                    accessToken,
                    loginBean.getExpires_at(),
                    webTokenRaw);

            for (int i = 0; i < moduleClients.size(); i++) {
                AccountModuleClientBean mc = moduleClients.get(i);
                String mcId = mc.getClient_id();
                prefs.putString("PREFERENCES_KEY_TOKEN_" + mcId, encryptToken(mc.getAccess_token(), true));
                prefs.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + mcId, encryptToken(mc.getRefresh_token(), true));
                prefs.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + mcId, mc.getRefresh_expires_at());
                prefs.putLong("PREFERENCES_KEY_EXPIRES_" + mcId, mc.getExpires_at());
                prefs.putLong("PREFERENCES_KEY_REFRESH_TIME_" + mcId, mc.getRefresh_time());
                logSuccessRefreshIssue(loginBean, "keepAccessToken-moduleToken");
                // Rewrites loginBean with the matching module's plaintext values, as
                // saveConnectLogin does.
                if (mcId.equals(clientId)) {
                    loginBean.setAccess_token(mc.getAccess_token());
                    loginBean.setRefresh_token(mc.getRefresh_token());
                    loginBean.setExpires_at(mc.getExpires_at());
                    loginBean.setRefresh_expires_at(mc.getRefresh_expires_at());
                    loginBean.setRefresh_time(mc.getRefresh_time());
                }
            }
        }
        prefs.commit();
        currentAccountId = clientId;
    }

    // ╔═══════════════════ 读取会话 ═══════════════════╗

    /**
     * 读取指定账号的 connect bean。
     * @param accountId 账号 ID
     */
    public static AccountSdkLoginConnectBean loadConnectBean(String accountId) {
        // Either outcome of this test leaves currentAccountId equal to accountId, null included.
        if (accountId == null || !accountId.equals(currentAccountId)) {
            currentAccountId = accountId;
        }
        // Returns the shared cached bean, so every caller of a load holds the same object until
        // resetLoginBeanCache runs; the setters below overwrite whatever an earlier load put
        // there.
        AccountSdkLoginConnectBean connectBean = getCachedLoginBean();

        AccountPreferences prefs = new AccountPreferences(
                BaseApplication.getApplication(), "ACCOUNT_TABLE", true);

        restoreTokens(prefs, accountId, connectBean);
        connectBean.setExpires_at(prefs.getLong("PREFERENCES_KEY_EXPIRES_" + accountId, 0L));
        connectBean.setSuggested_info_ex(prefs.getString("PREFERENCES_KEY_SUGGEST_INFO", ""));
        connectBean.setUser_ex(prefs.getString("PREFERENCES_KEY_USER", ""));
        connectBean.setUid(prefs.getString("PREFERENCES_KEY_UID", ""));
        connectBean.setOpen_access_token(prefs.getString("OPEN_ACCESS_TOKEN" + accountId, ""));

        // The web token key uses the main client id whatever accountId is; a missing key yields
        // null, encryptToken returns it unchanged, and WebTokenManager's token is used instead.
        String webToken = encryptToken(prefs.getString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + AccountSdk.getClientId(), null), false);
        connectBean.setWebview_token(
                TextUtils.isEmpty(webToken)
                        ? WebTokenManager.getWebToken()
                        : webToken);

        connectBean.setRefresh_expires_at(
                prefs.getLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + accountId, 0L));
        // Example: a stored value of 0 or 86400 with expires_at 3,000,000 becomes 3,000,000 −
        // 1,296,000 = 1,704,000; when expires_at is 0 or less the stored value is kept.
        long refreshTime = prefs.getLong("PREFERENCES_KEY_REFRESH_TIME_" + accountId, 0L);
        // refresh_time 为 0 或 86400 时按 expires_at 推算
        if ((refreshTime == 0L || refreshTime == 86400L) && connectBean.getExpires_at() > 0L) {
            refreshTime = connectBean.getExpires_at() - 1296000L; // 15 天
        }
        connectBean.setRefresh_time(refreshTime);

        return connectBean;
    }

    /**
     * 读取指定 Client 的账号信息。
     *
     * @param accountId Client ID
     * @return 账号信息
     */
    public static AccountSdkLoginConnectBean loadAccountBean(String accountId) {
        // Fills the same shared bean as loadConnectBean but leaves currentAccountId alone, and
        // refresh_time defaults to 86400 with no derivation from expires_at.
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = getCachedLoginBean();

        AccountPreferences prefs = new AccountPreferences(
                BaseApplication.getApplication(), "ACCOUNT_TABLE", true);

        restoreTokens(prefs, accountId, accountSdkLoginConnectBean);

        accountSdkLoginConnectBean.setExpires_at(
                prefs.getLong("PREFERENCES_KEY_EXPIRES_" + accountId, 0L));
        accountSdkLoginConnectBean.setSuggested_info_ex(
                prefs.getString("PREFERENCES_KEY_SUGGEST_INFO", ""));
        accountSdkLoginConnectBean.setUser_ex(
                prefs.getString("PREFERENCES_KEY_USER", ""));
        accountSdkLoginConnectBean.setUid(
                prefs.getString("PREFERENCES_KEY_UID", ""));
        accountSdkLoginConnectBean.setOpen_access_token(
                prefs.getString("OPEN_ACCESS_TOKEN" + accountId, ""));

        String webToken = encryptToken(prefs.getString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + AccountSdk.getClientId(), null), false);
        if (TextUtils.isEmpty(webToken)) {
            webToken = WebTokenManager.getWebToken();
        }
        accountSdkLoginConnectBean.setWebview_token(webToken);
        accountSdkLoginConnectBean.setRefresh_expires_at(
                prefs.getLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + accountId, 0L));
        accountSdkLoginConnectBean.setRefresh_time(
                prefs.getLong("PREFERENCES_KEY_REFRESH_TIME_" + accountId, 86400L));
        return accountSdkLoginConnectBean;
    }

    // ╔═══════════════════ 未登录 Token ═══════════════════╗

    /**
     * 获取或创建未登录 token。
     */
    public static String getOrCreateUnloginToken(Context context) {
        AccountPreferences prefs = new AccountPreferences(
                BaseApplication.getApplication(), "ACCOUNT_TABLE", true);
        // The device id is only the default for a missing key and is not saved; a UUID is
        // generated and committed only when this read yields null or empty, and later calls then
        // return that stored UUID.
        String localToken = prefs.getString("PREFERENCES_KEY_UNLOGIN_TOKEN",
                DeviceIdProvider.getDeviceId());
        if (TextUtils.isEmpty(localToken)) {
            localToken = generateUuid();
            prefs.putString("PREFERENCES_KEY_UNLOGIN_TOKEN", localToken);
            prefs.commit();
        }
        return localToken;
    }

    // ╔═══════════════════ Token 刷新 ═══════════════════╗

    /**
     * 刷新 access_token 后更新本地存储。
     * @param loginBean 刷新后的登录结果
     * @param clientId  待更新的 token 所属 Client ID
     */
    public static void saveRefreshedToken(@NonNull AccountSdkLoginSuccessBean loginBean,
                                          String clientId) {
        // Unlike the login saves, this neither clears nor uses encryptedTokenCache and writes only
        // clientId's keys; profile keys, the web view key and currentAccountId are left as they
        // are.
        resetLoginBeanCache();
        AccountPreferences prefs = new AccountPreferences(
                BaseApplication.getApplication(), "ACCOUNT_TABLE", true);

        String encryptedAccessToken = encryptToken(loginBean.getAccess_token(), true);
        prefs.putString("PREFERENCES_KEY_TOKEN_" + clientId, encryptedAccessToken);
        prefs.putString("OPEN_ACCESS_TOKEN" + clientId, loginBean.getOpen_access_token());
        prefs.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId,
                encryptToken(loginBean.getRefresh_token(), true));
        prefs.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId,
                loginBean.getRefresh_expires_at());
        prefs.putLong("PREFERENCES_KEY_EXPIRES_" + clientId, loginBean.getExpires_at());
        prefs.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId, loginBean.getRefresh_time());
        logSuccessRefreshIssue(loginBean, "refreshAccessToken");
        // Committed before SSO and the web token are updated, so preferences already hold the new
        // tokens when those steps run.
        prefs.commit();

        // 刷新后也需要同步 SSO bean
        AccountSSOBean ssoBean = new AccountSSOBean();
        ssoBean.setAccess_token(encryptedAccessToken);
        // SSO always gets the main client id, even when clientId names a module client.
        ssoBean.setClient_id(encryptToken(AccountSdk.getClientId(), true));
        SsoBeanSync.sync(ssoBean);
        WebTokenManager.getInstance().saveToken(
                loginBean.getAccess_token(),
                loginBean.getExpires_at(),
                loginBean.getWebview_token());
    }

    /**
     * 用新的 web token 更新存储。
     */
    public static void updateWebToken(String newWebToken) {
        AccountPreferences prefs = new AccountPreferences(
                BaseApplication.getApplication(), "ACCOUNT_TABLE", true);
        // Stored under the main client id, the same key both load methods read; the debug line
        // prints *** or nothing, so the token itself never reaches the log.
        prefs.putString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + AccountSdk.getClientId(),
                encryptToken(newWebToken, true));
        prefs.commit();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("updateWebToken:" + (TextUtils.isEmpty(newWebToken) ? "" : "***"));
        }
    }

    /**
     * 判断是否到了 token 刷新时间。
     */
    public static boolean isInRefreshWindow(AccountSdkLoginConnectBean connectBean) {
        if (connectBean == null) return false;

        // Times are Unix seconds: the clock is divided by 1000 to match the bean's expires_at,
        // refresh_time and refresh_expires_at.
        long timeNow = System.currentTimeMillis() / 1000L;
        long refreshTime = connectBean.getRefresh_time();

        // Example: refresh_time 0 with expires_at three days ahead gives delta 259,200, inside (0,
        // 604,800), so the result is true; an already expired token gives a negative delta and
        // false.
        if (refreshTime == 0L) {
            // 没有 refresh_time：expires_at 在 7 天内即将过期时允许刷新
            long delta = connectBean.getExpires_at() - timeNow;
            connectBean.setDeltaT(delta);
            return delta < 7 * 24 * 60 * 60 && delta > 0;
        }

        long rTime = refreshTime - timeNow;
        long rExpiresAt = connectBean.getRefresh_expires_at() - timeNow;

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("isInTokenRefreshTime refreshTime = " + refreshTime
                    + " , refreshExpiresAt = " + connectBean.getRefresh_expires_at()
                    + " , current = " + timeNow);
        }
        // deltaT and past are written back into the passed bean for the caller to read; with
        // refresh_time 600 s ago and refresh_expires_at one day ahead, rTime is −600 and
        // rExpiresAt 86,400, so refreshing is allowed.
        connectBean.setDeltaT(rTime);
        connectBean.setPast(rExpiresAt);

        // refresh token 已过期，不允许刷新
        if (rExpiresAt < 0) return false;
        // refresh_time 已到，允许刷新
        return rTime < 0;
    }

    /**
     * 判断指定账号是否已有有效的 access_token。
     */
    public static boolean hasAccessToken(AccountSdkLoginConnectBean connectBean) {
        if (connectBean == null) return false;
        // Only checks for a non-empty string; expiry is not looked at.
        return !TextUtils.isEmpty(connectBean.getAccess_token());
    }

    // ╔═══════════════════ 工具方法 ═══════════════════╗

    @NonNull
    public static AccountSdkLoginConnectBean getCachedLoginBean() {
        // Creates the bean lazily under lock, so concurrent first calls get the same instance;
        // after resetLoginBeanCache the next call builds a fresh, empty one.
        synchronized (lock) {
            if (cachedLoginBean == null) {
                cachedLoginBean = new AccountSdkLoginConnectBean();
            }
            return cachedLoginBean;
        }
    }

    /**
     * Code already holding the old instance keeps it; only later getCachedLoginBean calls see a
     * new object.
     */
    public static void resetLoginBeanCache() {
        synchronized (lock) {
            cachedLoginBean = null;
        }
    }

    // LoginBean 缓存对象
    public static volatile AccountSdkLoginConnectBean cachedLoginBean;

    public static void restoreTokens(AccountPreferences prefs,
                                     String accountId,
                                     AccountSdkLoginConnectBean connectBean) {
        // Missing keys read as empty strings, which skip the cache lookup and come back empty from
        // encryptToken, so the bean's tokens end up empty rather than null.
        String rawAccessToken = prefs.getString("PREFERENCES_KEY_TOKEN_" + accountId, "");
        String rawRefreshToken = prefs.getString("PREFERENCES_KEY_REFRESH_TOKEN_" + accountId, "");

        // 优先取解密缓存，没有时解密并写入缓存
        String accessToken = null;
        if (!TextUtils.isEmpty(rawAccessToken)) {
            accessToken = decryptedTokenCache.get(rawAccessToken);
        }
        if (accessToken == null) {
            accessToken = "";
        }
        // Turning null into empty lets this one test cover both a cache miss and a missing key;
        // only pairs where both strings are non-empty are cached.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = encryptToken(rawAccessToken, false);
            if (!TextUtils.isEmpty(rawAccessToken) && !TextUtils.isEmpty(accessToken)) {
                decryptedTokenCache.put(rawAccessToken, accessToken);
            }
        }

        String refreshToken = null;
        if (!TextUtils.isEmpty(rawRefreshToken)) {
            refreshToken = decryptedTokenCache.get(rawRefreshToken);
        }
        if (refreshToken == null) {
            refreshToken = "";
        }
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = encryptToken(rawRefreshToken, false);
            if (!TextUtils.isEmpty(rawRefreshToken) && !TextUtils.isEmpty(refreshToken)) {
                decryptedTokenCache.put(rawRefreshToken, refreshToken);
            }
        }

        connectBean.setAccess_token(accessToken);
        connectBean.setRefresh_token(refreshToken);
    }

    /**
     * Null or empty input is returned unchanged without reaching TokenCipher; callers pass true
     * when storing values and false when reading stored values back.
     */
    public static String encryptToken(String raw, boolean forSso) {
        if (TextUtils.isEmpty(raw)) return raw;
        return TokenCipher.transform(raw, forSso);
    }

    public static String generateUuid() {
        // The 36-character UUID string minus its four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void logConnectRefreshIssue(@NonNull AccountSdkLoginConnectBean args, String url) {
        long refreshTime = args.getRefresh_time();
        // && binds tighter than ||, so this reads: refresh_time is 0, or 86400, or (environment is
        // 0 and refresh_time is less than 1,209,600 s, 14 days, after now); in environment 0 a
        // refresh_time 10 days ahead gives 864,000 and is reported.
        if (refreshTime == 0L || refreshTime == 86400L
                || AccountSdk.getEnvironment() == 0
                && refreshTime - System.currentTimeMillis() / 1000L < 14 * 24 * 60 * 60L) {
            // The whole bean's toString becomes the exception message in the report.
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REFRESH_TOKEN,
                    AccountLogReport.Field.ERROR_INFO,
                    url,
                    AccountLogReport.convert2String(new Exception(args.toString())));
        }
    }

    public static void logSuccessRefreshIssue(@NonNull AccountSdkLoginSuccessBean args, String url) {
        long refreshTime = args.getRefresh_time();
        if (refreshTime == 0L || refreshTime == 86400L
                || AccountSdk.getEnvironment() == 0
                && refreshTime - System.currentTimeMillis() / 1000L < 14 * 24 * 60 * 60L) {
            // The formatter is local to this call, so no instance is shared between threads; the
            // bean's times are seconds, so each is multiplied by 1000 before formatting.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The access token appears only as *** or empty, and the three times are formatted as
            // dates in the device's default time zone.
            String desc = "AccountSdkLoginSuccessBean{"
                    + "access_token='" + (TextUtils.isEmpty(args.getAccess_token()) ? "" : "***") + '\''
                    + ", expires_at=" + sdf.format(new Date(args.getExpires_at() * 1000L))
                    + ", refresh_expires_at=" + sdf.format(new Date(args.getRefresh_expires_at() * 1000L))
                    + ", refresh_time=" + sdf.format(new Date(args.getRefresh_time() * 1000L))
                    + '}';
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REFRESH_TOKEN,
                    AccountLogReport.Field.ERROR_INFO,
                    url,
                    AccountLogReport.convert2String(new Exception(desc)));
        }
    }
}
