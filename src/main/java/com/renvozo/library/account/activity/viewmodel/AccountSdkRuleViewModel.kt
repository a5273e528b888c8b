/*
 * Tracks whether the user has accepted the account policy and gates login actions on it, showing a
 * policy dialog when it is not yet accepted. configureScene must run first: it sets the scene and
 * login type that screenName maps to an analytics screen, and picks the page and test codes used
 * to open the privacy page. requirePolicyAgreement stores the pending action in loginBlock.
 * onAgree runs that action, records acceptance and reports the click, while onCancel only reports.
 */
package com.renvozo.library.account.activity.viewmodel

import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics as ResultUtils
import account.session.LoginSettings
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import com.renvozo.library.account.activity.login.fragment.AccountPolicyDialogFragment
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.NonNullLiveData

class AccountSdkRuleViewModel(application: Application) : AndroidViewModel(application) {
    var operatorLabel: String? = ""

    var sceneType = SceneType.FULL_SCREEN
        private set

    var loginType = 0
        private set

    /**
     * Starts from LoginSettings.policyCheckDefaultState, so the check may begin already accepted,
     * and requirePolicyAgreement then runs its block at once.
     */
    val policyAccepted = NonNullLiveData<Boolean>(LoginSettings.policyCheckDefaultState)

    val isPolicyAccepted: Boolean
        get() = policyAccepted.value

    /**
     * The setter keeps operatorAvailable in step with whether an operator is set, though
     * operatorAvailable can also be assigned on its own.
     */
    var mobileOperator: MobileOperator? = null
        set(value) {
            field = value
            operatorAvailable = value != null
        }

    private var pageCode: String? = null
    private var abCode: String? = null
    private var abSubCode: String? = null

    var policyBeans: List<AccountPolicyBean>? = null

    /**
     * Time of the last call that passed the one-second guard in requirePolicyAgreement.
     */
    private var lastClickTime = 0L

    var policyCheckEnabled = true

    var operatorAvailable = false

    /** Where the page was opened from, as the statistics name it. */
    val pageSource: String get() = sceneType.type

    val from: String get() = pageSource

    fun analyticsParam(): String = pageSource

    fun analyticsLabel(): String? = operatorLabel

    fun openPrivacyPolicy(activity: Activity) {
        val event = AnalyticsEvent(sceneType, screenName)
        event.setEnabled(false)
        event.setScreenName(ScreenName.PRIVACY)
        event.setOperatorName(mobileOperator?.staticsOperatorName)
        event.setOperatorLabel(operatorLabel)
        AnalyticsReporter.reportEvent(event)

        // Only configureScene sets these codes, and only for login types 6, 3, 2, 4 and 8. Other
        // types keep the earlier values, and if the codes were never set no privacy page opens.
        if (!pageCode.isNullOrEmpty() && !abCode.isNullOrEmpty()) {
            ResultUtils.openPrivacyPage(activity, sceneType, pageCode, "1", abCode)
        }
    }

    /**
     * Unlisted login types fall back to SMS; for example loginType 9 gives ScreenName.SMS.
     */
    val screenName: ScreenName
        get() = when(loginType) {
            8 -> ScreenName.EMAIL_REGISTER
            6 -> ScreenName.PHONE_REGISTER
            5 -> ScreenName.PASSWORD
            4 -> ScreenName.SMS
            7 -> ScreenName.EMAIL
            2 -> ScreenName.PLATFORM
            1 -> ScreenName.HISTORY
            0 -> ScreenName.SSO
            14 -> ScreenName.RECENT
            3 -> ScreenName.QUICK
            16 -> ScreenName.AUTH_LOGIN
            18 -> ScreenName.YunPanOnekeyLogin
            19 -> ScreenName.YunPanOnekeyAuth
            17 -> ScreenName.YunPanSmsLogin
            20 -> ScreenName.YunPanSmsAuth
            else -> ScreenName.SMS
        }

    @SuppressLint("SwitchIntDef")
    fun configureScene(sceneType: SceneType, loginType: Int) {
        this.sceneType = sceneType
        this.loginType = loginType
        when (loginType) {
            //C1 C10 C2 C4 C8
            6 -> {
                pageCode = "1"
                abCode = "C1A1L5"
                abSubCode = "C1A2L5S1"
            }
            3 -> {
                pageCode = "10"
                abCode = "C10A1L2"
                abSubCode = "C10A2L2S1"
            }
            2 -> {
                pageCode = "2"
                abCode = "C2A1L5"
                abSubCode = "C2A2L5S1"
            }
            4 -> {
                pageCode = "4"
                abCode = "C4A1L3"
                abSubCode = "C4A2L3S1"
            }
            8 -> {
                pageCode = "8"
                abCode = "C8A1L3"
                abSubCode = "C8A2L3S1"
            }
        }
    }

    fun requirePolicy(fragmentActivity: FragmentActivity, block: () -> Unit) {
        requirePolicyAgreement(fragmentActivity, false, block)
    }

    var loginBlock: (() -> Unit) = {}

    fun requirePolicyAgreement(fragmentActivity: FragmentActivity, showCancel: Boolean, block: () -> Unit) {
        // A call within 1000 ms of the last accepted call is dropped without running the block.
        // For example, a call 600 ms later returns, while one 1200 ms later goes through. Dropped
        // calls do not move lastClickTime.
        if (System.currentTimeMillis() - lastClickTime <= 1000) {
            return
        }
        lastClickTime = System.currentTimeMillis()

        if (policyAccepted.value) {
            block.invoke()
        } else {
            // Saved so that onAgree can run the action after the user agrees in the dialog.
            loginBlock = block
            val dialogFragment = AccountPolicyDialogFragment()
            dialogFragment.setRuleViewModel(this)
            dialogFragment.setShowCancel(showCancel)
            dialogFragment.show(fragmentActivity.supportFragmentManager, "AccountPolicyDialogFragment")
        }
    }

    fun onAgree(activity: Activity) {
        // The pending block runs before policyAccepted is set to true, so code inside it still
        // reads isPolicyAccepted as false.
        loginBlock.invoke()

        val event = AnalyticsEvent(sceneType, screenName)
        event.setEnabled(false)
        event.setScreenName(ScreenName.PRIVACY)
        event.setEventAction("agree")
        event.setOperatorName(mobileOperator?.staticsOperatorName)
        event.setOperatorLabel(operatorLabel)
        AnalyticsReporter.reportEventClick(event)

        policyAccepted.value = true

        // Passes the value "2" and the sub code, where openPrivacyPolicy passes "1" and abCode.
        if (!pageCode.isNullOrEmpty() && !abSubCode.isNullOrEmpty()) {
            ResultUtils.openPrivacyPage(activity, sceneType, pageCode, "2", abSubCode)
        }
    }

    /**
     * Only reports the cancel click; loginBlock and policyAccepted stay as they were.
     */
    fun onCancel() {
        val event = AnalyticsEvent(sceneType, screenName)
        event.setEnabled(false)
        event.setScreenName(ScreenName.PRIVACY)
        event.setEventAction("cancel")
        event.setOperatorName(mobileOperator?.staticsOperatorName)
        event.setOperatorLabel(operatorLabel)
        AnalyticsReporter.reportEventClick(event)
    }
}
