/*
 * Every public method, whatever its name, only forwards its arguments with a kind tag to the
 * private log, which writes one "stat <kind> <args>" line. Several names share a tag, so the line
 * can't tell which was called. For example, reportPage, reportScreen and trackPage all write
 * "page".
 */
package com.renvozo.library.account.analytics

import com.renvozo.library.account.util.AccountSdkLog

/**
 * Reports the login pages' statistics. No analytics service is wired here: each report goes to the
 * account log at debug level.
 */
object AnalyticsReporter {
    /**
     * joinToString separates the arguments with ", ". It prints null as "null" and an enum by its
     * constant name, not its value.
     */
    private fun log(kind: String, args: Array<out Any?>) = AccountSdkLog.debug("stat $kind ${args.joinToString()}")

    @JvmStatic fun finish(vararg args: Any?) = log("finish", args)
    /**
     * This calls the private two-argument log, not itself: a String plus an array matches that
     * signature without vararg spreading.
     */
    @JvmStatic fun log(vararg args: Any?) = log("log", args)
    @JvmStatic fun report(vararg args: Any?) = log("report", args)
    @JvmStatic fun reportAccessPage(vararg args: Any?) = log("page", args)
    @JvmStatic fun reportAction(vararg args: Any?) = log("action", args)
    @JvmStatic fun reportActionWithApp(vararg args: Any?) = log("action", args)
    @JvmStatic fun reportClick(vararg args: Any?) = log("click", args)
    /**
     * Example: reportClick(ScreenName.SMS, "back") picks this non-vararg overload and logs "stat
     * click SMS, back, null, null, null", with the three unset optionals kept in place.
     */
    @JvmStatic fun reportClick(screenName: ScreenName, actionType: String, switcher: Boolean? = null, ssoApp: String? = null, appName: String? = null) =
        log("click", arrayOf(screenName, actionType, switcher, ssoApp, appName))
    @JvmStatic fun reportClickEvent(vararg args: Any?) = log("click", args)
    @JvmStatic fun reportError(vararg args: Any?) = log("error", args)
    @JvmStatic fun reportEvent(vararg args: Any?) = log("event", args)
    @JvmStatic fun reportEventClick(vararg args: Any?) = log("click", args)
    @JvmStatic fun reportLoginError(vararg args: Any?) = log("login_error", args)
    @JvmStatic fun reportLoginFailure(vararg args: Any?) = log("login_error", args)
    @JvmStatic fun reportLoginResult(vararg args: Any?) = log("login_result", args)
    @JvmStatic fun reportLoginSuccess(vararg args: Any?) = log("login_success", args)
    @JvmStatic fun reportNeedAuthenticator(vararg args: Any?) = log("authenticator", args)
    @JvmStatic fun reportPage(vararg args: Any?) = log("page", args)
    @JvmStatic fun reportPageShow(vararg args: Any?) = log("page", args)
    @JvmStatic fun reportResult(vararg args: Any?) = log("result", args)
    @JvmStatic fun reportScreen(vararg args: Any?) = log("page", args)
    @JvmStatic fun reportScreenStart(vararg args: Any?) = log("page", args)
    @JvmStatic fun reportShow(vararg args: Any?) = log("show", args)
    @JvmStatic fun reportSmsCodeResult(vararg args: Any?) = log("sms_result", args)
    @JvmStatic fun reportVerify(vararg args: Any?) = log("verify", args)
    @JvmStatic fun send(vararg args: Any?) = log("send", args)
    @JvmStatic fun trackBackClick(vararg args: Any?) = log("back", args)
    @JvmStatic fun trackClick(vararg args: Any?) = log("click", args)
    @JvmStatic fun trackPage(vararg args: Any?) = log("page", args)
}
