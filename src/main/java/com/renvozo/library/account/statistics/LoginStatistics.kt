/*
 * Gives the login pages their many event-report entry points and routes each one to a single debug
 * log line. Every method passes its arguments to log with a kind label. Several names share one
 * kind, such as click, event or page, so the log does not show which entry point was called.
 * isSwitchPageShowing is the only state kept here.
 */
package com.renvozo.library.account.statistics

import com.renvozo.library.account.util.AccountSdkLog

/**
 * The login flow's event codes (scene, page, action, label, extras). No analytics service is wired
 * here: each goes to the account log at debug level.
 */
object LoginStatistics {
    /**
     * Each line is "login-stat", then the kind, then the arguments joined by comma and space, with
     * nulls written as null. For example, logClick("a", null) writes "login-stat click a, null".
     */
    private fun log(kind: String, args: Array<out Any?>) = AccountSdkLog.debug("login-stat $kind ${args.joinToString()}")

    /** Whether the switch-account page is showing; the page sets it while it is. */
    @JvmStatic var isSwitchPageShowing: Boolean = false
    @JvmStatic fun logClick(vararg args: Any?) = log("click", args)
    /**
     * This overload wraps its five arguments in an array, so it logs exactly like the vararg form.
     * Kotlin picks it over the vararg one when a call has five arguments whose last three are
     * String?.
     */
    @JvmStatic fun logClick(activity: Any?, sceneType: Any?, loginType: String?, subModule: String?, actionId: String?) =
        log("click", arrayOf(activity, sceneType, loginType, subModule, actionId))
    @JvmStatic fun logEvent(vararg args: Any?) = log("event", args)
    @JvmStatic fun logPageShow(vararg args: Any?) = log("page", args)
    @JvmStatic fun onEvent(vararg args: Any?) = log("event", args)
    @JvmStatic fun onEventWithOperator(vararg args: Any?) = log("event", args)
    @JvmStatic fun report(vararg args: Any?) = log("report", args)
    @JvmStatic fun reportAction(vararg args: Any?) = log("action", args)
    @JvmStatic fun reportButtonClick(vararg args: Any?) = log("click", args)
    @JvmStatic fun reportClick(vararg args: Any?) = log("click", args)
    @JvmStatic fun reportClickWithMap(vararg args: Any?) = log("click", args)
    @JvmStatic fun reportDetail(vararg args: Any?) = log("detail", args)
    /**
     * Device-password and single sign-on results get kinds of their own, device_login and
     * sso_login, so they can be found apart from other reports.
     */
    @JvmStatic fun reportDevicePasswordLoginResult(vararg args: Any?) = log("device_login", args)
    @JvmStatic fun reportEnter(vararg args: Any?) = log("enter", args)
    @JvmStatic fun reportEntry(vararg args: Any?) = log("enter", args)
    @JvmStatic fun reportEvent(vararg args: Any?) = log("event", args)
    @JvmStatic fun reportPage(vararg args: Any?) = log("page", args)
    @JvmStatic fun reportPageClick(vararg args: Any?) = log("click", args)
    @JvmStatic fun reportPageShow(vararg args: Any?) = log("page", args)
    /**
     * reportShow alone uses the show kind; page shows go under page.
     */
    @JvmStatic fun reportShow(vararg args: Any?) = log("show", args)
    @JvmStatic fun reportSimple(vararg args: Any?) = log("report", args)
    @JvmStatic fun reportSsoLoginResult(vararg args: Any?) = log("sso_login", args)
    @JvmStatic fun reportWithExtras(vararg args: Any?) = log("report", args)
    @JvmStatic fun reportWithParams(vararg args: Any?) = log("report", args)
    @JvmStatic fun track(vararg args: Any?) = log("track", args)
    @JvmStatic fun trackClick(vararg args: Any?) = log("click", args)
    @JvmStatic fun trackEvent(vararg args: Any?) = log("event", args)
    @JvmStatic fun trackPage(vararg args: Any?) = log("page", args)
    @JvmStatic fun trackPageEvent(vararg args: Any?) = log("page", args)
    @JvmStatic fun trackWithOperator(vararg args: Any?) = log("event", args)
    @JvmStatic fun trackWithParams(vararg args: Any?) = log("event", args)
    /** The privacy page's open and agree events (scene, page, action, label). */
    @JvmStatic fun openPrivacyPage(vararg args: Any?) = log("privacy", args)
    /**
     * reportResult is the only method that logs under the result kind.
     */
    @JvmStatic fun reportResult(vararg args: Any?) = log("result", args)
}
