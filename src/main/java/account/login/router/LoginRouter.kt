/*
 * Routes login requests to a login screen. startLoginFromBuilder picks a path by scene, and
 * startLogin weighs the session's flags, the latest history user, the SSO accounts in SsoUserCache
 * and the LoginSettings switches. Each branch ends in launchLoginActivity with a page number: it
 * switches pages inside an open half-screen activity or starts the matching full-screen activity.
 * Before the default page opens, applyLoginParams writes a reason code and optional JSON into the
 * session, and prepareLoginFallback chooses between the one-tap, SMS and default pages. The same
 * LoginSession is changed in place along the way, so fields set early decide later branches.
 */
package account.login.router

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity
import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.DefaultLoginScene
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import account.session.LoginSettings
import account.session.AccountJsonUtil
import account.session.LoginHistory
import account.session.MobileOperatorResolver
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LoginRouter {
    fun logMessage(message: String) {
        AccountSdkLog.debug("AccountSdkLoginRouter: $message")
    }

    @JvmStatic
    fun startLoginFromBuilder(context: Context, builder: LoginBuilder) {
        // Building the log string calls the builder's toString, so it is skipped when logging is
        // off.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            logMessage("login $builder")
        }
        // SMS_LOGIN goes straight to the SMS page, and PHONE goes to the one-tap/SMS choice with
        // the latest history user. Every other scene fetches SSO data first and then runs the full
        // startLogin decision.
        when (builder.scene) {
            DefaultLoginScene.SMS_LOGIN -> {
                startSmsVerifyLogin(context, LoginSession(builder), null)
            }
            DefaultLoginScene.PHONE -> {
                val loginSession = LoginSession(builder)
                startLoginWithUser(context, loginSession, null, LoginHistory.currentUser())
            }
            else -> {
                // The other apps' logins on this device (SSO) are fetched first: the recent and SSO
                // pages offer them.
                val app = context.applicationContext as Application
                // MainScope runs on the main thread, so the SSO request moves to Dispatchers.IO
                // and startLogin resumes on the main thread afterwards. runCatching swallows a
                // failed request, and the login page still opens.
                MainScope().launch {
                    withContext(Dispatchers.IO) { runCatching { AccountSdkLoginSsoUtil.requestSsoLoginData(app) } }
                    startLogin(context, LoginSession(builder))
                }
            }
        }
    }

    /**
     * Skips startLogin's recent and SSO checks and goes straight to the one-tap/SMS/default
     * choice. The user's phone fills the SMS page only if the session has no phoneExtra yet.
     */
    fun startLoginWithUser(
        context: Context,
        loginSession: LoginSession,
        fragment: Fragment?,
        user: AccountSdkUserHistoryBean? = null
    ) {
        prepareLoginFallback(context, loginSession, fragment, user, LoginSettings.isLoginLocked)
    }

    @JvmStatic
    fun startLogin(context: Context, loginSession: LoginSession, fragment: Fragment? = null) {
        // A phone-binding session opens the recent page only when SSO or platform login is
        // enabled. Otherwise the flag is cleared and the normal decision below runs.
        if (loginSession.phoneBinding) {
            if (AccountSdk.isSsoLoginEnabled() || AccountSdk.isPlatformLoginEnabled()) {
                startRecentLogin(context, fragment, loginSession)
                return
            }
            loginSession.phoneBinding = false
        }
        val latest: AccountSdkUserHistoryBean? = LoginHistory.currentUser()
        // Is false both for a user without a device password and for no history user at all, which
        // rules out the recent page and the silent-login shortcut further down.
        val deviceSecureEnabled = !TextUtils.isEmpty(latest?.devicePassword)
        // 设备有密，且有历史登录记录
        val recentlyEventEnable =
            (latest != null && latest.isShowInRecent && LoginSettings.isRecentLoginEnabled
                    && deviceSecureEnabled)
        val phoneBlocked = LoginSettings.isNoPreferredPhone
        val loginLocked = AccountSdk.isAccountLocked()
        // The recent page needs an unlocked account, an allowed preferred phone, a session that
        // allows switching and full screen, and either a showable recent account or an SSO
        // account. listUsers(false) returns vipUsers, which setUsers leaves empty only when it is
        // given no users.
        if (!loginLocked && !phoneBlocked && loginSession.canSwitchAccount && loginSession.fullScreenEnabled
            && (recentlyEventEnable || !SsoUserCache.listUsers(false).isEmpty())
        ) {
            startRecentLogin(context, fragment, loginSession)
            return
        }

        // Opens the SSO page when another app's account is current, unless the shown recent
        // account has that same uid. For example, SSO uid "42" and history uid "42" with a device
        // password skip this branch.
        if (loginSession.canSwitchAccount && SsoUserCache.currentBean != null && !(recentlyEventEnable && SsoUserCache
                .currentUid == latest?.uid)) {
            startSsoLogin(context, loginSession)
            return
        }

        val hasUserInfo = (latest != null)
        // With no history, a user whose phone isn't blocked goes to the one-tap/SMS choice. A
        // blocked phone gets a reason code and the default page.
        if (latest == null) {
            // 没有历史登录信息.
            if (!phoneBlocked) {
                prepareLoginFallback(
                    context,
                    loginSession,
                    fragment,
                    latest,
                    LoginSettings.isLoginLocked
                )
                return
            }

            // Here phoneBlocked is true and there is no user, so applyLoginParams writes "1" if
            // login history is enabled and "3" if not.
            applyLoginParams(loginSession, phoneBlocked, hasUserInfo, deviceSecureEnabled, false)
            startDefaultLogin(context, loginSession, fragment)
            return
        }

        val currentHistoryPhone: String? = latest.phone
        val email = latest.email
        val platform = latest.platform
        // The history phone goes into the session before the branches, so every page opened below
        // sees it, even when it is null.
        loginSession.phone = currentHistoryPhone
        val clientConfigs = AccountSdk.clientConfigs()
        // An email account opens the email page, and a third-party account may get the default
        // page. Any other account is routed by its phone or email.
        if (AccountSdkPlatform.EMAIL.value == platform) {
            startEmailLogin(context, loginSession)
        } else if (AccountSdkPlatform.isThirdLogin(platform, clientConfigs)) {
            // A third-party account gets the default (platform) page when login is locked, the
            // phone is blocked, or silent login is on with a device password, and the session
            // allows switching or full screen. This is the only call that passes thirdLogined as
            // true.
            if ((loginLocked || phoneBlocked || (LoginSettings.isSilentLoginEnabled && deviceSecureEnabled))
                && (loginSession.canSwitchAccount || loginSession.fullScreenEnabled)
            ) {
                applyLoginParams(loginSession, phoneBlocked, hasUserInfo, deviceSecureEnabled, true)
                startDefaultLogin(context, loginSession, fragment)
            } else {
                prepareLoginFallback(
                    context,
                    loginSession,
                    fragment,
                    latest,
                    LoginSettings.isLoginLocked
                )
            }
        } else {
            if (!TextUtils.isEmpty(currentHistoryPhone)) {
                // The last account logged in by phone: its number is filled in on the SMS page.
                loginSession.phone = currentHistoryPhone
                // Pairs the history country code with the number, so the SMS page opens with both.
                loginSession.phoneExtra = AccountSdkPhoneExtra(latest.phone_cc, currentHistoryPhone)
                startSmsVerifyLogin(context, loginSession, fragment)
            } else if (TextUtils.isEmpty(email) && !AccountSdk.isAccountLocked()) {
                if (phoneBlocked) {
                    applyLoginParams(loginSession, phoneBlocked, hasUserInfo, deviceSecureEnabled, false)
                    startDefaultLogin(context, loginSession, fragment)
                } else {
                    prepareLoginFallback(
                        context,
                        loginSession,
                        fragment,
                        latest,
                        LoginSettings.isLoginLocked
                    )
                }
            } else {
                startEmailLogin(context, loginSession)
            }
        }
    }


    /**
     * 启动登录，可以根据 login session 的不同，启动不同的界面
     */
    @JvmStatic
    fun launchLoginActivity(
        context: Context, firstPage: Int,
        fragment: Fragment?, loginSession: LoginSession
    ) {
        val loginUi = loginSession.loginUi
        // The statistics event is logged only for register-only sessions, tagged with the
        // requested page and with half or full screen.
        if (loginSession.registerOnly) {
            LoginStatistics.logEvent(
                "C0A0L1",
                firstPage,
                if (loginUi == UI.HALF_SCREEN) SceneType.HALF_SCREEN else SceneType.FULL_SCREEN
            )
        }
        if (loginUi == UI.HALF_SCREEN) {
            if (context is AccountSdkLoginScreenActivity) {
                // 已在半屏页面中，直接切换页面
                context.showLoginPage(firstPage, fragment, loginSession)
            } else {
                // Outside the half-screen activity a new one is started on firstPage; the fragment
                // is used only when switching in place.
                AccountSdkLoginScreenActivity.start(context, loginSession, firstPage)
            }
            return
        }
        // 全屏：按页面编号启动对应的 Activity
        when (firstPage) {
            // Only pages 0, 2, 3, 4 and 14 have a full-screen activity; any other number opens
            // nothing and returns quietly.
            0 -> AccountSdkLoginSsoActivity.start(context, loginSession)
            3 -> AccountSdkLoginActivity.start(context, loginSession)
            2 -> AccountSdkPlatformLoginActivity.start(
                context, loginSession
            )
            4 -> AccountSdkLoginSmsActivity.start(context, loginSession)
            14 -> AccountSdkLoginRecentActivity.start(context, loginSession)
        }
    }

    /** The SMS login page with [phoneExtra] filled in (a number the server doesn't know registers there). */
    @JvmStatic
    fun startWithPhone(context: Context, phoneExtra: AccountSdkPhoneExtra) {
        // A fresh full-screen session is built, so nothing from a caller's session carries over
        // except the phone.
        AccountSdkLoginSmsActivity.start(context, LoginSession(LoginBuilder(UI.FULL_SCREEN)).also { it.phoneExtra = phoneExtra })
    }

    /** As startWithPhone, after showing the server's [message]. */
    @JvmStatic
    fun startWithMessage(context: Context, message: String?, phoneExtra: AccountSdkPhoneExtra) {
        // The toast is skipped for a null or empty message; the SMS page opens either way.
        if (!message.isNullOrEmpty()) android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
        startWithPhone(context, phoneExtra)
    }

    fun startEmailLogin(context: Context, loginSession: LoginSession) {
        AccountSdkLoginEmailActivity.start(context, loginSession)
    }

    @JvmStatic
    fun startAdLogin(
        context: Context, adLoginSession: AdLoginSession,
        activeType: Int, isRegisterOnly: Boolean = false
    ) {
        // [activeType] is the ad page the user leaves (0 SSO, 1 history, 3 one-tap); the next way
        // to log in opens: one-tap when the SIM has a carrier, else SMS. Any other value opens the
        // ad screen's first page: another app's login or the last account first.
        val carrier = MobileOperatorResolver.getCurrentOperator(context) != null
        // For example, leaving the history page (1) without a carrier gives 4, the SMS page. An
        // activeType of 2 with a cached SSO account gives 0, and with no SSO account but a device
        // password it gives 1.
        val page = when {
            activeType == 0 || activeType == 1 -> if (carrier) 3 else 4
            activeType == 3 -> 4
            SsoUserCache.currentBean != null -> 0
            !LoginHistory.currentUser()?.devicePassword.isNullOrEmpty() -> 1
            carrier -> 3
            else -> 4
        }
        // Inside the ad screen the page is pushed as a new fragment, so no second activity is
        // stacked.
        if (context is AccountSdkAdLoginScreenActivity) {
            context.pushFragment(AccountSdkAdLoginScreenActivity.createFragment(page, true, false))
            return
        }
        val intent = Intent(context, AccountSdkAdLoginScreenActivity::class.java)
            .putExtra("ad_login_session", adLoginSession)
            .putExtra("page", page)
        intent.addFlags(LoginRouterHelper.checkContext(context))
        context.startActivity(intent)
    }

    fun startRecentLogin(
        context: Context,
        fragment: Fragment?,
        session: LoginSession
    ) {
        // Page 14 is the recent-accounts page: half screen shows it in place, and full screen
        // opens AccountSdkLoginRecentActivity.
        launchLoginActivity(context, 14, fragment, session)
    }

    fun startSmsLogin(context: Context, loginSession: LoginSession) {
        // Starts the phone activity directly without launchLoginActivity, so neither the
        // half-screen mode nor the register-only event applies.
        AccountSdkLoginPhoneActivity.start(context, loginSession)
    }

    fun startSmsVerifyLogin(
        context: Context,
        loginSession: LoginSession,
        fragment: Fragment?
    ) {
        launchLoginActivity(context, 4, fragment, loginSession)
    }

    fun startSsoLogin(context: Context, loginSession: LoginSession) {
        // The SSO page, page 0, is always requested without a fragment.
        launchLoginActivity(context, 0, null, loginSession)
    }

    @JvmStatic
    fun startPhoneLoginFlow(
        context: Context,
        fragment: Fragment?,
        loginSession: LoginSession
    ) {
        // The phone login after a recent account could not log in again: the SMS page.
        launchLoginActivity(context, 4, fragment, loginSession)
    }

    @JvmStatic
    fun restartLogin(context: Context, fragment: Fragment?, loginSession: LoginSession) {
        // Clearing both flags makes startLogin skip the phone-binding branch and the recent and
        // SSO pages, all of which need one of these flags.
        loginSession.canSwitchAccount = false
        loginSession.phoneBinding = false
        startLogin(context, loginSession, fragment)
    }

    fun startDefaultLogin(context: Context, loginSession: LoginSession, fragment: Fragment?) {
        // A code already written by applyLoginParams is kept. Otherwise "6" is used, the same code
        // applyLoginParams writes when LoginSettings.isLoginLocked decides.
        if (loginSession.loginReasonCode.isNullOrEmpty()) {
            loginSession.loginReasonCode = "6"
        }
        launchLoginActivity(context, 2, fragment, loginSession)
    }

    /**
     * 根据登录状态写入登录原因码及附加参数
     */
    fun applyLoginParams(
        session: LoginSession,
        phoneBlocked: Boolean,
        hasUserInfo: Boolean,
        deviceSecureEnabled: Boolean,
        thirdLogined: Boolean
    ) {
        // Writes a reason code into loginReasonCode and an optional JSON extra into loginReasonExtra. Only
        // code "0" carries the JSON. Every other code sets the extra to null, clearing any earlier
        // value.
        val historyEnabled = LoginSettings.isLoginHistoryEnabled
        // For example, with the phone not blocked, history enabled, a user and a device password:
        // silent login on gives "0" with JSON, silent login off gives "4", and no device password
        // gives "5".
        val params: Array<String?>
        if (phoneBlocked) {
            if (historyEnabled) {
                if (hasUserInfo) {
                    params = arrayOf("2", null)
                } else {
                    params = arrayOf("1", null)
                }
            } else {
                params = arrayOf("3", null)
            }
        } else {
            // In this branch phoneBlocked is false, so preferredPhone is always true in the JSON.
            val map = mapOf(
                "preferredPhone" to !phoneBlocked,
                "loginHistoryEnable" to historyEnabled,
                "lockHaveHistory" to hasUserInfo,
                "isThirdLogined" to thirdLogined,
                "devicePassword" to deviceSecureEnabled,
                "silentLoginStatus" to LoginSettings.isSilentLoginEnabled
            )
            if (historyEnabled && hasUserInfo) {
                if (deviceSecureEnabled) {
                    if (!LoginSettings.isSilentLoginEnabled) {
                        params = arrayOf("4", null)
                    } else {
                        params = arrayOf("0", AccountJsonUtil.toJson(map))
                    }
                } else {
                    params = arrayOf("5", null)
                }
            } else if (LoginSettings.isLoginLocked) {
                params = arrayOf("6", null)
            } else {
                params = arrayOf("0", AccountJsonUtil.toJson(map))
            }
        }
        session.loginReasonCode = params[0]
        session.loginReasonExtra = params[1]
    }

    /** The login a page starts when no default (platform) page is on: as for a first login. */
    @JvmStatic
    fun startFallbackLogin(context: Context, session: LoginSession, fragment: Fragment?) {
        prepareLoginFallback(context, session, fragment, LoginHistory.currentUser(), LoginSettings.isLoginLocked)
    }

    fun prepareLoginFallback(
        context: Context,
        session: LoginSession,
        fragment: Fragment?,
        user: AccountSdkUserHistoryBean?,
        loginLocked: Boolean
    ) {
        // The login a first-time or phone user starts with: one-tap by the carrier's number when
        // the SIM has a carrier (its page falls back to SMS), else the SMS page, the history user's
        // phone filled in; a locked login goes to the default page.
        if (session.phoneExtra == null && !user?.phone.isNullOrEmpty()) {
            // Filled only when the session has no phoneExtra and the user has a non-empty phone,
            // so a number chosen earlier is never replaced.
            session.phoneExtra = AccountSdkPhoneExtra(user?.phone_cc, user?.phone)
        }
        // The lock takes precedence over the carrier: a locked login gets the default page even
        // with a SIM.
        if (loginLocked) {
            startDefaultLogin(context, session, fragment)
        } else if (MobileOperatorResolver.getCurrentOperator(context) != null) {
            launchLoginActivity(context, 3, fragment, session)
        } else {
            launchLoginActivity(context, 4, fragment, session)
        }
    }

}
