package com.renvozo.library.account.activity.clouddisk

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.LoginEvent
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.CommonCloudDiskBinding
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.CloudDiskLoginSession

/**
 * Base of the cloud disk's login and authorization pages: the session they are started with
 * (extra "login_session"), the page's view model, the agreement (the rule view model the
 * agreement fragment shares) and its statistics. The pages close once a login or authorization
 * went through.
 */
abstract class BaseCloudDiskLoginActivity<VM : BaseLoginRegisterViewModel> : BaseAccountSdkActivity() {

    lateinit var loginSession: CloudDiskLoginSession

    val session: CloudDiskLoginSession get() = loginSession

    val viewModel: VM by lazy { ViewModelProvider(this).get(getViewModelClass()) }

    /** What the page's layout binds. */
    val bindingData: VM get() = viewModel

    val loginHelper: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
            .apply { configureScene(SceneType.FULL_SCREEN, getScreenId()) }
    }

    val loginTracker: AccountSdkRuleViewModel get() = loginHelper

    val analytics: AnalyticsEvent by lazy { createAnalyticsEvent() }

    /** The colour of the pages' body texts. */
    val bodyTextColor: Int = 0xFF161617.toInt()

    abstract fun getViewModelClass(): Class<VM>

    /** The page's layout, or 0 when the page sets its own in [initView]. */
    open fun getLayoutResId(): Int = 0

    open fun getPageType(): Int = 0

    open fun getLoginMode(): Int = 0

    /** The page's login type (17 SMS login, 18 one-tap login, 19 authorization, 20 SMS authorization). */
    open fun getScreenId(): Int = getLoginMode()

    /** True on the authorization page of a logged-in user. */
    open fun isOneKeyAuthMode(): Boolean = false

    open fun initView(loginSession: CloudDiskLoginSession) = onSessionReady(loginSession)

    open fun onSessionReady(loginSession: CloudDiskLoginSession) {}

    open fun saveSoftInputState() {}

    open fun restoreSoftInputState() {}

    fun createAnalyticsEvent(): AnalyticsEvent = AnalyticsEvent(SceneType.FULL_SCREEN, loginHelper.screenName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session = intent.getParcelableExtra<CloudDiskLoginSession>("login_session")
        if (session == null) {
            finish()
            return
        }
        loginSession = session
        loginHelper.policyBeans = session.policies
        val shown = AccountSdk.getEventLiveData().value
        AccountSdk.getEventLiveData().observe(this) {
            if (it !== shown && it.type == 18 && (it.data as? LoginEvent)?.keepPage == false) finish()
        }
        if (getLayoutResId() != 0) setContentView(getLayoutResId())
        initView(session)
    }

    fun setupCloudDisk(common: CommonCloudDiskBinding, sloganBg: ImageView?, session: CloudDiskLoginSession, operator: MobileOperator?) {
        loginHelper.mobileOperator = operator
        initTitle(common, sloganBg, session)
    }

    /** The title bar, and on the shared page layout the part for this page (one-tap login or authorization). */
    fun initTitle(common: CommonCloudDiskBinding, sloganBg: ImageView?, session: CloudDiskLoginSession) {
        common.mTitleBar.setTitle(R.string.accountsdk_cloud_disk_title)
        val page = common.root.rootView
        page.findViewById<View>(R.id.cloud_disk_quick_group)?.visibility = if (isOneKeyAuthMode()) View.GONE else View.VISIBLE
        page.findViewById<View>(R.id.cloud_disk_oauth_group)?.visibility = if (isOneKeyAuthMode()) View.VISIBLE else View.GONE
    }

    // the agreement and statistics calls in the form the cloud disk pages make them
    fun AccountSdkRuleViewModel.getAgreeState(): Boolean = isPolicyAccepted

    fun AccountSdkRuleViewModel.setAgreeState(agreed: Boolean) {
        policyAccepted.value = agreed
    }

    fun AccountSdkRuleViewModel.runAfterAgreed(activity: FragmentActivity, block: () -> Unit) = requirePolicy(activity, block)

    fun AccountSdkRuleViewModel.checkAuthorization(activity: FragmentActivity, block: () -> Unit) = requirePolicy(activity, block)

    fun AccountSdkRuleViewModel.getLoginType(): Int = loginType

    fun AccountSdkRuleViewModel.trackOperator(operator: MobileOperator) {
        mobileOperator = operator
    }

    fun AnalyticsEvent.setAgreeState(agreed: Boolean) = setPolicyAccepted(agreed)

    fun AnalyticsEvent.setElementName(name: String) {
        elementName = name
    }
}
