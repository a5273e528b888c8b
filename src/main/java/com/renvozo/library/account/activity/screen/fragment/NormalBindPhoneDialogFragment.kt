/*
 * Runs a half-screen phone-binding flow by swapping one child container between a phone-number
 * input page and an SMS code verification page. onViewCreated gets the bind view model through the
 * custom factory and routes the title bar's close and right buttons, plus the view model's click
 * listener, to one handler. It reports a page view chosen by bind mode and observes two LiveData
 * streams: verify data opens the verify page, and a bind failure returns to the input page. A back
 * request, from the key or the title bar, goes first to the current child through
 * dispatchKeyEvent; if the child does not consume it, handleBindAction steps back, finishes with a
 * login callback, or finishes the activity, depending on bind mode. viewModel and titleBar are
 * lateinit and are set only in onViewCreated, so switchContent and the handlers must not run
 * before it.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.widget.AccountHalfScreenTitleView
import account.session.AccountSdkUiConfig
import account.session.KeyboardUtils
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.open.AccountSdk

class NormalBindPhoneDialogFragment : AccountSdkBaseFragment(), BackKeyHandler {

    lateinit var viewModel: AccountSdkSmsBindViewModel
    lateinit var titleBar: AccountHalfScreenTitleView

    /**
     * Shared by the close button, the right button and the view model's click listener. If the
     * current child consumes the back, nothing else happens. Otherwise the keyboard is hidden, a
     * statistic chosen by bind mode is reported, and handleBindAction runs with shouldHandleBack
     * false, so IGNORE_AND_BIND finishes or opens login instead of stepping back.
     */
    private val onTitleBarClick = View.OnClickListener {
        if (dispatchKeyEvent(KeyEvent.KEYCODE_BACK, null)) {
            return@OnClickListener
        }
        KeyboardUtils.hideKeyboard(requireActivity())
        if (viewModel.getBindMode() == BindUIMode.CANCEL_AND_BIND) {
            LoginStatistics.report(activity, SceneType.HALF_SCREEN, "12", "2", "C12A2L1S3")
        } else {
            LoginStatistics.report(activity, SceneType.HALF_SCREEN, "12", "2", "C12A2L1S4")
        }
        handleBindAction(
            shouldHandleBack = false
        )
    }

    /**
     * Observer for verifyPhoneLiveData: null data shows the input page and non-null data shows the
     * verify page.
     */
    private fun onVerifyDataChanged(data: AccountSdkVerifyPhoneDataBean?) {
        switchContent(data)
    }

    /**
     * The emitted value is ignored, so any bind-failure emission returns to the input page.
     */
    private fun onInputPageRequested(event: Int?) {
        switchContent(null)
    }

    /**
     * Does nothing when backHandler is null. CANCEL_AND_BIND steps back whenever possible,
     * whatever shouldHandleBack is, and otherwise finishes with a false login callback.
     * IGNORE_AND_BIND steps back only when shouldHandleBack is true, which is the key-back path.
     * Every other mode finishes the activity.
     */
    fun handleBindAction(shouldHandleBack: Boolean) {
        val backHandler = this.backHandler
        if (backHandler != null) {
            when (viewModel.getBindMode()) {
                BindUIMode.CANCEL_AND_BIND -> {
                    if (backHandler.canGoBack(this)) {
                        backHandler.goBack()
                    } else {
                        val activity = requireActivity()
                        viewModel.finishWithLoginCallback(activity, false)
                    }
                }
                BindUIMode.IGNORE_AND_BIND -> {
                    if (shouldHandleBack && backHandler.canGoBack(this)) {
                        backHandler.goBack()
                    } else {
                        // Requires the host activity to be a BaseAccountSdkActivity, because the
                        // cast throws otherwise.
                        viewModel.finishOrOpenLogin(requireActivity() as BaseAccountSdkActivity)
                    }
                }
                else -> finishActivity()
            }
        }
    }

    /**
     * Returns true when the back is consumed. First, a child that is a BackKeyHandler gets
     * onKeyDown. If the child declines and is the verify page, the input page is shown instead.
     * For example, on the input page with a child that declines, the result is false. event is
     * null when this is called from the title-bar click.
     */
    fun dispatchKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (currentFragment is BackKeyHandler) {
            val consumed = currentFragment.onKeyDown(keyCode, event)
            if (consumed) {
                return true
            }
        }
        if (currentFragment is NewAccountSdkSmsVerifyFragment) {
            switchContent(null)
            return true
        }
        return false
    }

    /**
     * A null bean shows the input page and turns autofill back on. A non-null bean shows the
     * verify page, with a subtitle built from the bean's country code and encoded phone. In
     * IGNORE_AND_BIND the two title-bar buttons are swapped: the input page hides the first and
     * shows the second with the back icon, and the verify page does the reverse.
     */
    fun switchContent(bean: AccountSdkVerifyPhoneDataBean?) {
        if (bean == null) {
            // 展示输入的输入手机号码页面
            viewModel.autoFillEnabled = true
            val fragment = NewAccountSdkSmsInputFragment.newInstance()
            if (viewModel.getBindMode() == BindUIMode.IGNORE_AND_BIND) {
                titleBar.setButtonsVisibility(View.GONE, View.VISIBLE)
                titleBar.setRightImageResource(AccountSdkUiConfig.getBackIconRes())
            }
            AccountSdk.getBindUiHandler()?.onInputPageShown()
            // Clears the verify page's "code sent" subtitle so it does not stay visible on the
            // input page.
            titleBar.setSubTitle("")
            // commitAllowingStateLoss does not throw if state was already saved, but the swap may
            // then be lost when the fragment is restored.
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commitAllowingStateLoss()
        } else {
            if (viewModel.getBindMode() == BindUIMode.IGNORE_AND_BIND) {
                titleBar.setButtonsVisibility(View.VISIBLE, View.GONE)
            }
            val subTitle = getString(
                R.string.accoun_verification_code_sent_via_sms,
                bean.getPhoneCC(),
                bean.getPhoneEncode()
            )
            titleBar.setSubTitle(subTitle)
            val fragment = NewAccountSdkSmsVerifyFragment.newInstanceWithTitle(R.string.accountsdk_login_submit)
            LoginStatistics.report(activity, SceneType.HALF_SCREEN, "4", "1", "C12A1L2")
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * When a view model of class AccountSdkSmsViewModel is requested, the bind subclass is built
     * instead, which lets the cast in onViewCreated succeed. Every other class goes through the
     * standard AndroidViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if (modelClass == AccountSdkSmsViewModel::class.java) {
                    AccountSdkSmsBindViewModel(requireActivity().application) as T
                } else {
                    ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
                        .create(modelClass)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports only on first creation, not when the fragment is recreated from saved state.
        if (savedInstanceState == null) {
            LoginStatistics.report(activity, SceneType.HALF_SCREEN, "12", "1", "C12A1L1")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.accountsdk_login_bind_dialog_fragment, container, false)
    }

    /**
     * Always returns true, so the host never handles the key itself. Non-back keys, and back
     * presses the child does not consume, both report and run handleBindAction(true). For example,
     * back on the verify page is consumed by dispatchKeyEvent, which returns to the input page,
     * and a second back reaches handleBindAction.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val handled = dispatchKeyEvent(keyCode, event)
            if (handled) {
                return true
            }
        }
        LoginStatistics.report(activity, SceneType.HALF_SCREEN, "12", "2", "C12A2L1S6")
        handleBindAction(shouldHandleBack = true)
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests the base class key so that the overridden factory supplies the bind subclass.
        viewModel =
            ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java) as AccountSdkSmsBindViewModel
        viewModel.sceneType = SceneType.HALF_SCREEN
        viewModel.handleLoginSession(
            requireActivity(),
            null
        )

        titleBar = view.findViewById(R.id.title_bar)
        viewModel.setOnClickListener(onTitleBarClick)
        titleBar.setOnCloseListener(onTitleBarClick)
        titleBar.setOnRightBtnClickListener(onTitleBarClick)
        // CANCEL_AND_BIND and IGNORE_AND_BIND share the SMS_BIND page event. Modes not listed
        // report nothing.
        when (viewModel.getBindMode()) {
            BindUIMode.CANCEL_AND_BIND, BindUIMode.IGNORE_AND_BIND -> {
                AnalyticsReporter.trackPage(
                    AnalyticsEvent(
                        SceneType.HALF_SCREEN,
                        ScreenName.SMS_BIND
                    )
                )
            }
            BindUIMode.UNBIND_PHONE -> {
                AnalyticsReporter.trackPage(
                    AnalyticsEvent(
                        SceneType.HALF_SCREEN,
                        ScreenName.SMS_UNBIND
                    )
                )
            }
            BindUIMode.VERIFY_BIND_PHONE -> {
                AnalyticsReporter.trackPage(
                    AnalyticsEvent(
                        SceneType.HALF_SCREEN,
                        ScreenName.SMS_VERIFY_PHONE
                    )
                )
            }
            BindUIMode.CHANGE_PHONE -> {
                AnalyticsReporter.trackPage(
                    AnalyticsEvent(
                        SceneType.HALF_SCREEN,
                        ScreenName.SMS_CHANGE_PHONE
                    )
                )
            }
            else -> {
            }
        }
        // The observers are bound to the view lifecycle, so they detach when the view is
        // destroyed.
        viewModel.verifyPhoneLiveData.observe(
            viewLifecycleOwner,
            Observer { onVerifyDataChanged(it) })
        viewModel.bindFailLiveData.observe(viewLifecycleOwner, Observer { onInputPageRequested(it) })
        // The initial page is always the input page. Because LiveData delivers its latest value
        // once the view lifecycle starts, a verify value it already holds would then replace this
        // page.
        switchContent(null)
    }

}
