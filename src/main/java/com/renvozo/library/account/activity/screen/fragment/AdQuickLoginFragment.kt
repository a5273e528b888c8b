/*
 * Shows a half-screen ad login page and offers one-tap login with the carrier-detected phone
 * number. onViewCreated reads the AdLoginSession from a view model scoped to the activity, loads
 * the ad image, styles the buttons from the session and resolves the mobile operator; if there is
 * no operator the activity is finished before any listener is attached. The login button calls
 * requirePolicy on the rule view model, then asks the quick-login view model for a token and
 * observes the result. On failure or through dialogCallback the flow moves to the verify page. The
 * rule view model is lazy and reads adLoginSession, so it must not be touched before that field is
 * assigned in onViewCreated.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.quicklogin.AccountDbHelper
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.util.platform.PlatformLoginAdapterHelper
import com.renvozo.library.account.fragment.BackKeyHandler
import account.session.MobileOperatorResolver
import account.login.router.LoginRouter

class AdQuickLoginFragment : BaseAccountLoginFragment<AccountQuickLoginViewModel>(), BackKeyHandler {

    override fun getPageCode(): Int {
        return 10
    }

    private lateinit var adLoginSession: AdLoginSession
    private var operator: MobileOperator? = null

    override fun getViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }

    /**
     * Created on first use, and it reads the lateinit adLoginSession. Touching it before
     * onViewCreated assigns the session throws. When buttonText is set, a single policy bean is
     * built from buttonText, agreementText and buttonText again.
     */
    private val ruleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            configureScene(SceneType.AD_HALF_SCREEN, 3)
            val buttonText = adLoginSession.buttonText
            if (!buttonText.isNullOrEmpty()) {
                policyBeans = listOf(AccountPolicyBean(adLoginSession.buttonText, adLoginSession.agreementText, adLoginSession.buttonText))
            }
        }
    }

    /**
     * Monitoring is switched on here and off again in onDestroyView, so it lasts only as long as
     * the view does.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        QuickLoginNetworkMonitor.setMonitoring(true)
        return inflater.inflate(R.layout.account_sdk_ad_quick_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        QuickLoginNetworkMonitor.setMonitoring(false)
    }

    /**
     * Back is consumed and treated like the close button: it is reported, then the page is
     * cancelled. Other keys return false so the caller can handle them.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                AnalyticsReporter.reportAction(
                    ScreenName.QUICK,
                    "key_back",
                    ruleViewModel.isPolicyAccepted,
                    MobileOperator.getStaticsOperatorName(operator)
                )
                onCancel()
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImageView = view.findViewById<ImageView>(R.id.ad_image)
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)
        val btnLogin = view.findViewById<TextView>(R.id.btn_login)

        // The view model is scoped to the activity, so the session is shared with the host
        // activity. The !! throws if the activity has not stored a session there.
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java).adLoginSession!!

        // The ad loads as a Bitmap so its size can drive the layout; a failed load finishes the
        // whole activity.
        Glide.with(this).asBitmap().load(adLoginSession.adSessionId)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(adBitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    val layoutParams = adImageView.layoutParams
                    // For example, a fixed width of 600 and a 1200x800 bitmap give 600*800/1200f =
                    // 400. A non-positive width, such as MATCH_PARENT or WRAP_CONTENT, leaves the
                    // height as it is.
                    val width = layoutParams.width
                    if (width > 0) {
                        // keep the ad image's aspect ratio at the fixed width
                        layoutParams.height = (width * adBitmap.height / adBitmap.width.toFloat()).toInt()
                        adImageView.layoutParams = layoutParams
                    }
                    adImageView.setImageBitmap(adBitmap)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    finishActivity()
                }
            })

        // A nonzero loginType is used as the button's text colour, and zero keeps the layout's
        // colour. Empty subtitle and title also fall back to the layout defaults.
        if (adLoginSession.loginType != 0) {
            btnLogin.setTextColor(adLoginSession.loginType)
        }
        if (adLoginSession.subtitle.isNotEmpty()) {
            btnLogin.text = adLoginSession.subtitle
        }
        adLoginSession.createBackground()?.apply {
            btnLogin.setBackground(this)
        }
        // title is loaded by Glide as an image into the close button.
        if (adLoginSession.title.isNotEmpty()) {
            Glide.with(this)
                .load(adLoginSession.title)
                .into(btnClose)
        }
        // With no operator the page closes and returns early, so listeners, analytics and the rule
        // fragment are never set up and operator stays null.
        val currentOperator = MobileOperatorResolver.getCurrentOperator(activity)
        if (currentOperator == null) {
            finishActivity()
            return
        }
        operator = currentOperator
        // Shows the phone number that AccountDbHelper holds for the resolved operator.
        view.findViewById<TextView>(R.id.tv_login_quick_number).text = AccountDbHelper.forOperator(currentOperator).phoneNumber()

        btnClose.setOnClickListener {
            onCancel()
            AnalyticsReporter.reportAction(
                ScreenName.QUICK,
                "close",
                ruleViewModel.isPolicyAccepted,
                MobileOperator.getStaticsOperatorName(operator)
            )
        }

        btnLogin.setOnClickListener {
            // If the fragment has detached, activity is null and the click is ignored.
            val activity = (activity as BaseAccountSdkActivity?) ?: return@setOnClickListener
            // The block passed to requirePolicy tracks the click and requests a token. operator is
            // already non-null here, because listeners are attached only after it is assigned.
            ruleViewModel.requirePolicy(activity) {
                LoginStatistics.trackEvent(
                    activity,
                    SceneType.AD_HALF_SCREEN,
                    getPageCode().toString(),
                    "2",
                    "C10A2L1S1",
                    MobileOperator.getStaticsOperatorName(operator)
                )
                val quickTokenLiveData = viewModel.requestQuickLoginToken(activity, operator!!, "activity_pop_up")
                // The observer is tied to viewLifecycleOwner, so it is removed when the view is
                // destroyed. A null token goes to the failure path; otherwise the token drives
                // quickLogin. Both get dialogCallback.
                quickTokenLiveData.observe(viewLifecycleOwner, { data ->
                    if (data == null) {
                        viewModel.onQuickLoginFailed(activity, dialogCallback)
                    } else {
                        viewModel.quickLogin(activity, operator!!, data, null, false, dialogCallback)
                    }
                })
            }
            // This runs on every click, whether or not the policy block ran, and reports the
            // policy state at click time.
            AnalyticsReporter.reportAction(
                ScreenName.QUICK,
                "login",
                ruleViewModel.isPolicyAccepted,
                MobileOperator.getStaticsOperatorName(operator)
            )
        }
        view.findViewById<View>(R.id.btn_switch).setOnClickListener {
            openVerifyPage()
        }
        val event = AnalyticsEvent(SceneType.AD_HALF_SCREEN, ScreenName.QUICK)
        event.setOperator(MobileOperator.getStaticsOperatorName(operator))
        event.setPolicyAccepted(ruleViewModel.isPolicyAccepted)
        // This is null when no arguments were set; newInstance always sets first_page.
        event.setFirstPage(arguments?.getBoolean("first_page"))
        AnalyticsReporter.reportScreen(event)
        LoginStatistics.trackEvent(
            activity,
            SceneType.AD_HALF_SCREEN,
            getPageCode().toString(),
            "1",
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(operator)
        )

        // The operator is set on the shared rule view model before AccountAgreeRuleFragment is
        // attached. commitAllowingStateLoss lets the commit go through even after the state has
        // been saved.
        ruleViewModel.mobileOperator = operator
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
        setupOtherPlatforms(view)
    }

    /**
     * Shows SMS and phone-password as other ways to log in, bound through the same rule view model
     * so they share its policy state.
     */
    private fun setupOtherPlatforms(view: View) {
        val platformView = view.findViewById<LinearLayout>(R.id.other_platforms)
        platformView.visibility = View.VISIBLE
        val platformAdapterHelper = PlatformLoginAdapterHelper(requireActivity(), this, platformView, ruleViewModel, null)
        val list = ArrayList<AccountSdkPlatform>()
        list.add(AccountSdkPlatform.SMS)
        list.add(AccountSdkPlatform.PHONE_PASSWORD)
        platformAdapterHelper.bindPlatforms(0, list)
    }

    /**
     * Passed to quickLogin and onQuickLoginFailed so those paths can send the user on to the
     * verify page.
     */
    private val dialogCallback: () -> Unit = {
        openVerifyPage()
    }

    /**
     * Tracks the switch and then routes through LoginRouter with the current session and 3.
     * activity!! throws if the fragment is detached.
     */
    private fun openVerifyPage() {
        LoginStatistics.trackEvent(
            activity, SceneType.AD_HALF_SCREEN, getPageCode().toString(), "2",
            "C10A2L1S3", MobileOperator.getStaticsOperatorName(operator)
        )
        LoginRouter.startAdLogin(activity!!, adLoginSession, 3)
    }

    /**
     * Every cancel path, back key and close button alike, tracks the event and then finishes the
     * host activity.
     */
    private fun onCancel() {
        LoginStatistics.trackEvent(
            activity,
            SceneType.AD_HALF_SCREEN,
            getPageCode().toString(),
            "1",
            "C10A2L1S4",
            MobileOperator.getStaticsOperatorName(operator)
        )
        finishActivity()
    }

    companion object {
        /**
         * Stores first_page, which onViewCreated passes into the screen analytics event.
         */
        fun newInstance(firstPage: Boolean): AdQuickLoginFragment {
            val fragment = AdQuickLoginFragment()
            val args = Bundle()
            args.putBoolean("first_page", firstPage)
            fragment.arguments = args
            return fragment
        }
    }
}
