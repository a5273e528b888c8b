/*
 * Shows a half-screen dialog that offers to bind the phone number stored for the device's current
 * mobile operator. It also offers an SMS bind route and, in one UI mode, a skip button.
 * onViewCreated loads intent extras into the view model, resolves the operator, fills in the
 * number, operator and agreement text, and then wires the buttons. A quick-bind tap requests a
 * token through the view model and binds on a result, while null results are counted until a
 * failure dialog is shown. Close, skip and key presses all leave through handleBackPress, which
 * picks the exit by bindUiMode, and the network monitor is on from onCreate until onDestroy.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.widget.AccountHalfScreenTitleView
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.quicklogin.AccountDbHelper
import com.renvozo.library.account.quicklogin.QuickLoginResult
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.quicklogin.LoginStatusUtils
import account.session.AccountSdkUiConfig
import com.renvozo.library.account.util.RuleHelper
import account.session.MobileOperatorResolver

class QuickBindDialogFragment : AccountSdkBaseFragment(), BackKeyHandler {

    /**
     * Scoped to this fragment, so its state, including bindUiMode, lasts only as long as this
     * fragment.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(AccountQuickBindViewModel::class.java) }
    /**
     * Counts null token results across every quick-bind tap on this fragment instance;
     * onBindResult uses it as the escalation threshold.
     */
    private var retryCount = 0
    /**
     * Assigned only after the operator resolves in onViewCreated; the key, close and bind handlers
     * read it, so they must not run before then or an UninitializedPropertyAccessException is
     * thrown.
     */
    private lateinit var currentOperator: MobileOperator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuickLoginNetworkMonitor.setEnabled(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.account_sdk_quick_bind_dialog, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        QuickLoginNetworkMonitor.setEnabled(false)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key code is not checked, so any key delivered here reports a click and exits through
        // handleBackPress; returning true marks the key as consumed.
        LoginStatistics.reportClick(activity, SceneType.HALF_SCREEN, "13", "2", "C13A2L1S5", MobileOperator.getStaticsOperatorName(currentOperator))
        handleBackPress()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before bindUiMode is read below, because the mode decides which buttons are
        // shown.
        viewModel.readIntentExtras(requireActivity())

        val titleView = view.findViewById<AccountHalfScreenTitleView>(R.id.title_view)
        val tvPhone = view.findViewById<TextView>(R.id.tv_login_quick_number)
        val tvAgreement = view.findViewById<TextView>(R.id.tv_quick_login_agreement)
        val tvOperator = view.findViewById<TextView>(R.id.tv_login_operator)
        val btnBindPhone = view.findViewById<View>(R.id.btn_login_with_sms)
        val btnSkipBind = view.findViewById<View>(R.id.btn_skip_bind)
        val onCloseClickListener = View.OnClickListener { onCloseClick(it) }

        titleView.setOnCloseListener(onCloseClickListener)
        btnSkipBind.setOnClickListener(onCloseClickListener)
        // Only IGNORE_AND_BIND shows the right title button and the skip button; other modes leave
        // their visibility untouched.
        if (viewModel.bindUiMode == BindUIMode.IGNORE_AND_BIND) {
            titleView.setOnRightBtnClickListener(onCloseClickListener)
            titleView.setButtonsVisibility(View.GONE, View.VISIBLE)
            titleView.setRightImageResource(AccountSdkUiConfig.getBackImageResource())
            btnSkipBind.visibility = View.VISIBLE
        }

        btnBindPhone.setOnClickListener { onBindPhoneClick(it) }

        // Without an operator the screen finishes and returns early; the listeners above are
        // already attached, but the quick-bind button never gets one.
        val operator = MobileOperatorResolver.getCurrentOperator(activity) ?: run {
            finishActivity()
            return
        }
        currentOperator = operator
        // Read once here and captured by the quick-bind click lambda below, so every later tap
        // uses this value.
        val securityPhone = AccountDbHelper.forOperator(operator).phoneNumber()
        tvPhone.text = securityPhone
        tvOperator.text = LoginStatusUtils.getOperatorServiceText(
            requireContext(), operator.operatorName
        )
        RuleHelper.setRuleText(
            requireActivity(),
            tvAgreement,
            currentOperator.operatorName ?: "", null, true, false
        )
        val btnQuickBind = view.findViewById<View>(R.id.btn_login_quick) as Button
        btnQuickBind.setText(R.string.accountsdk_quick_bind_button)
        // The hook, when set, is told to prepare before the quick-bind button becomes clickable.
        AccountSdk.getHook()?.prepareBind()
        btnQuickBind.setOnClickListener { onQuickBindClick(securityPhone, it) }

        LoginStatistics.reportClick(activity, SceneType.HALF_SCREEN, "13", "1", "C13A1L1", MobileOperator.getStaticsOperatorName(currentOperator))
    }

    /**
     * 用户主动关闭
     */
    private fun onCloseClick(v: View?) {
        // The exit runs before the report, and the report code differs only between
        // CANCEL_AND_BIND and every other mode.
        handleBackPress()
        val bindUiMode = viewModel.bindUiMode
        if (bindUiMode == BindUIMode.CANCEL_AND_BIND) {
            LoginStatistics.reportClick(activity, SceneType.HALF_SCREEN, "13", "2", "C13A2L1S3", MobileOperator.getStaticsOperatorName(currentOperator))
        } else {
            LoginStatistics.reportClick(activity, SceneType.HALF_SCREEN, "13", "2", "C13A2L1S4", MobileOperator.getStaticsOperatorName(currentOperator))
        }
    }

    private fun onBindPhoneClick(v: View?) {
        LoginStatistics.reportClick(activity, SceneType.HALF_SCREEN, "13", "2", "C13A2L1S6", MobileOperator.getStaticsOperatorName(currentOperator))
        // With no back handler, the click only reports and no screen is pushed.
        val handler = fragmentBackHandler ?: return
        handler.pushFragment(this, NormalBindPhoneDialogFragment())
    }

    private fun onQuickBindClick(securityPhone: String, v: View?) {
        startQuickBind(securityPhone)
    }

    private fun startQuickBind(securityPhone: String) {
        // Taps that isFastClick(300L) flags are dropped before any report or token request.
        if (isFastClick(300L)) return
        // The host must be a BaseAccountSdkActivity or this cast throws.
        val activity: BaseAccountSdkActivity = activity as BaseAccountSdkActivity
        LoginStatistics.reportClick(activity, SceneType.HALF_SCREEN, "13", "2", "C13A2L1S1", MobileOperator.getStaticsOperatorName(currentOperator))
        // Each accepted tap adds a new observer tied to the view lifecycle, so results stop
        // arriving once the view is destroyed.
        viewModel.requestQuickToken(activity, currentOperator, "half")
            .observe(viewLifecycleOwner) { result ->
                onBindResult(activity, securityPhone, result)
            }
    }

    /**
     * A non-null result goes straight to checkAndBind. For null, retryCount is incremented before
     * the comparison: the first and second nulls give 1 and 2 and show a message, while the third
     * gives 3 > 2 and shows the fail dialog, as does every later null.
     */
    private fun onBindResult(activity: BaseAccountSdkActivity, securityPhone: String, result: QuickLoginResult?) {
        if (result != null) {
            viewModel.checkAndBind(activity, currentOperator, result, securityPhone)
        } else if (++retryCount > 2) {
            viewModel.showQuickBindFailDialog(activity)
        } else {
            activity.showMessage(resources.getString(R.string.accountsdk_quick_bind_fail))
        }
    }

    override fun finishActivity() {
        // 让绑定手机弹窗优先由统一返回逻辑处理。
        val handler = fragmentBackHandler
        // When the back handler claims this finish, the whole flow is dismissed instead and the
        // activity is left open.
        if (handler != null && handler.interceptFinish(this)) {
            handler.dismissFlow()
            return
        }
        super.finishActivity()
    }

    private fun handleBackPress() {
        // CANCEL_AND_BIND and IGNORE_AND_BIND hand the exit to the view model, and the latter also
        // requires a BaseAccountSdkActivity host; any other value finishes through finishActivity
        // above.
        when (viewModel.bindUiMode) {
            BindUIMode.CANCEL_AND_BIND -> {
                viewModel.onBackPressed(
                    requireActivity()
                )
            }

            BindUIMode.IGNORE_AND_BIND -> viewModel.finishQuickBind(
                requireActivity() as BaseAccountSdkActivity
            )

            else -> finishActivity()
        }
    }
}
