/*
 * Watches for the app coming back to the foreground and then checks the clipboard for a redeem
 * code. A ProcessLifecycleOwner observer sets appInForeground on start and clears it on stop.
 * onActivityResumed uses that flag once, for any activity other than the splash and ad screens,
 * and posts checkClipboardCoupon to MainThread. The check reads the first clip item, filters it by
 * prefix and locale, and skips codes already marked as used. It then clears the clipboard and
 * opens the redeem dialog through copyCoupon. usedCoupons is shared between the check and the
 * dialog callbacks: false means the code was offered, and true means it was redeemed or rejected
 * with B2003.
 */
package com.talralor.snappass

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.renvozo.library.mtsubxml.MTSubXml
import com.talralor.snappass.ui.SplashActivity
import com.talralor.snappass.ui.ad.AdActivity
import common.app.core.event.RedeemCodeSuccessEvent
import common.sdk.logging.core.StatsLogger
import com.renvozo.library.mtsub.core.config.LocaleHelper
import vendor.subscription.sdk.internal.data.ErrorResult
import lib.base.media.engine.core.thread.MainThread
import common.sdk.subscription.tools.redeem.RedeemCodeChecker
import org.greenrobot.eventbus.EventBus

class CouponLifeCycle : Application.ActivityLifecycleCallbacks {
    /**
     * True after every process ON_START and false after ON_STOP. onActivityResumed also resets it,
     * so only the first qualifying resume after each start triggers a clipboard check.
     */
    var appInForeground = false
    /**
     * Keyed by the clipboard text. Only an entry of true blocks a code; an entry of false still
     * lets the same code be offered again if it is copied once more.
     */
    var usedCoupons: LinkedHashMap<String, Boolean> = LinkedHashMap()

    init {
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
                when (event) {
                    Lifecycle.Event.ON_START -> appInForeground = true
                    Lifecycle.Event.ON_STOP -> appInForeground = false
                    else -> {}
                }
            }
        }
        // ProcessLifecycleOwner reports start and stop for the whole process, not for each
        // activity, so moving between activities does not change the flag.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        //不是SplashActivity或AdActivity,并且是从后台切换到前台
        if (activity.componentName.className != SplashActivity::class.java.canonicalName
            && activity.componentName.className != AdActivity::class.java.canonicalName
            && appInForeground
        ) {
            // The flag is cleared before posting, so later resumes in the same foreground session
            // do not check again.
            appInForeground = false
            // The instance is passed in because the companion helpers need its usedCoupons map.
            MainThread.execute { checkClipboardCoupon(activity, this) }
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    companion object {
        private const val TAG = "CouponLifeCycle"

        private fun checkClipboardCoupon(activity: Activity, cycle: CouponLifeCycle) {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = clipboard.primaryClip
            StatsLogger.i(TAG, "getCouponCode called $clipData")
            // There is nothing to check when there is no clip or it has zero items.
            if (clipData == null || clipData.itemCount <= 0) {
                return
            }
            // Only the first item of the clip is examined.
            val item = clipData.getItemAt(0)
            if (item == null || item.text == null) {
                return
            }
            val couponCode = item.text.toString()
            StatsLogger.i(TAG, "couponCode:$couponCode")
            if (TextUtils.isEmpty(couponCode)) {
                StatsLogger.e(TAG, "couponCode empty")
                return
            }

            // The code is rejected when it fails the redeem prefix check, or when
            // LocaleHelper.isGBEnv() is true; both cases log the same message.
            if (!RedeemCodeChecker.isMatchingPrefix(couponCode) || LocaleHelper.isGBEnv()) {
                StatsLogger.e(TAG, "isMatchingPrefixDialog false")
                return
            }

            // 已使用过的，不再使用
            if (cycle.usedCoupons.get(couponCode) == true) {
                StatsLogger.e(TAG, "couponCode used")
                return
            }

            // The code is recorded as offered but not redeemed before the dialog opens; the
            // callbacks below may upgrade it to true.
            cycle.usedCoupons.put(couponCode, false)
            // Replacing the clip with an empty plain-text clip stops the same copy from reopening
            // the dialog on the next return to the foreground.
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
            copyCoupon(activity, cycle, couponCode)
        }

        /**
         * The dialog is shown only when the host is a FragmentActivity. For other activities
         * nothing is shown, yet the clipboard has already been cleared by the caller.
         */
        private fun copyCoupon(activity: Activity, cycle: CouponLifeCycle, couponCode: String) {
            StatsLogger.i(TAG, "copyCoupon couponCode:$couponCode")
            val appCompatActivity =
                activity as? FragmentActivity
            appCompatActivity?.let {
                MTSubXml.showRedeemCodeDialog(it, 7029803307023000000L,
                    R.style.FaceBeauty_Theme_SubXml_Subscription, couponCode,
                    R.drawable.ic_coupon_congratulations_day,
                    2131165924
                    ,
                    object : MTSubXml.RedeemCodeCallback {
                        override fun onShowRedeemCodeDialog() {
                            StatsLogger.i(TAG, "copyCoupon onShowRedeemCodeDialog:$couponCode")
                        }

                        override fun onRedeemPageUseRedeemCodeSuccess() {
                            StatsLogger.i(
                                TAG,
                                "copyCoupon onRedeemPageUseRedeemCodeSuccess:$couponCode"
                            )
                            // Marking the code true makes a later copy of it get ignored. The
                            // event lets EventBus subscribers react to the redemption.
                            cycle.usedCoupons[couponCode] = true
                            EventBus.getDefault().post(RedeemCodeSuccessEvent())
                        }

                        override fun onRedeemPageUseRedeemCodeFailed(error: ErrorResult) {
                            StatsLogger.e(
                                TAG,
                                "copyCoupon onRedeemPageUseRedeemCodeFailed:$error"
                            )
                            // Only error code B2003 marks the code as used. Any other failure
                            // leaves it false, so copying it again can bring the dialog back.
                            if ("B2003" == error.code()) {
                                cycle.usedCoupons[couponCode] = true
                            }
                        }

                        override fun onMatchingPrefixFailed() {
                            StatsLogger.e(TAG, "copyCoupon onMatchingPrefixFailed:$couponCode")
                        }
                    })
            }
        }
    }
}
