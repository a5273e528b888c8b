/*
 * Runs the SMS verification-code step. It reads scene, phone and session data from an
 * AccountSdkSmsViewModel shared with the parent fragment or the activity, starts a countdown and
 * renders the countdown and hint from that view model's LiveData. When the code view reports a
 * complete code, submitVerifyCode hands it to the view model and shows or hides the keyboard
 * through the request callback. While the countdown runs, the back key opens a confirm dialog.
 * Confirming sets isBackConfirmed and re-sends the back key, so the second pass is not
 * intercepted.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import account.session.InputDialogHelper as RequestHelper
import account.login.router.AccountSdkUtils
import com.renvozo.library.account.dialog.CommonDialog
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsVerifyFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.widget.AccountVerifyCodeView

/**
 * 短信验证码验证页面
 */
class NewAccountSdkSmsVerifyFragment : BaseBindingAccountFragment<AccountsdkLoginSmsVerifyFragmentBinding>(),
    View.OnClickListener, BackKeyHandler {
    companion object {

        @JvmStatic
        fun newInstance(): NewAccountSdkSmsVerifyFragment {
            return NewAccountSdkSmsVerifyFragment()
        }

        /**
         * Builds the fragment with the given title resource id stored in its arguments under the
         * key "text_btn_title".
         */
        fun newInstanceWithTitle(title: Int): NewAccountSdkSmsVerifyFragment {
            val fragment = NewAccountSdkSmsVerifyFragment()
            val args = Bundle()
            args.putInt("text_btn_title", title)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lazy, so the owner is looked up only after the fragment is attached. A nested fragment gets
     * its parent's instance, otherwise the activity's, so this screen shares state with other
     * screens using the same owner. A first access before attach fails in requireActivity.
     */
    private val viewModel: AccountSdkSmsViewModel by lazy {
        val host: ViewModelStoreOwner? = if (parentFragment != null) parentFragment else requireActivity()
        ViewModelProvider(host!!).get(AccountSdkSmsViewModel::class.java)
    }

    /**
     * Becomes true only through the dialog's confirm button. onViewCreated resets it, so a
     * recreated view asks again.
     */
    private var isBackConfirmed = false

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sms_verify_fragment
    }

    override fun getVerifyCodeEditText(): EditText = binding.verifyCodeView.editText

    /**
     * Makes the block in onResume run only on the first resume of this instance.
     */
    private var isFirstResume = true

    override fun onResume() {
        if (isFirstResume) {
            shared = true
            isFirstResume = false
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.codeLength = 2
        isBackConfirmed = false
        binding.scene = viewModel.sceneType
        // The phone value is read once here, so a later change to verifyPhoneLiveData does not
        // update these bindings.
        binding.phoneCC = viewModel.verifyPhoneLiveData.value?.phoneCC
        binding.phoneEncode = viewModel.verifyPhoneLiveData.value?.phoneEncode
        // True only when the shared view model is the login subclass.
        binding.containsRegister = viewModel is AccountSdkSmsLoginViewModel
        viewModel.adLoginSession?.run {
            if (buttonHeight != 0) {
                binding.tvLoginVoiceCode.setTextColor(buttonHeight)
            }
        }
        binding.tvLoginVoiceCode.setOnClickListener(this)
        binding.tvRemainTime.setOnClickListener(this)
        initViewModelObservers()
        // A new countdown starts each time the view is created. updateCountDown divides each value
        // by 1000, so 59000 is shown as 59 seconds.
        viewModel.startCountDown(60L)
        binding.verifyCodeView.setOnVerifyCodeCompleteLister(object : AccountVerifyCodeView.VerifyCodeCompleteListener {
            override fun onVerifyCodeEntered(verifyCode: String) {
                submitVerifyCode(verifyCode)
            }
        })
        viewModel.hintLiveData.observe(viewLifecycleOwner) { hint: String? -> showPhoneNumber(hint) }
    }

    private fun showPhoneNumber(hint: String?) {
        binding.tvSmsHint.text = hint
    }

    private fun initViewModelObservers() {
        // The ad half-screen scene tints the countdown label with the session's startColor. A
        // missing session or a color of 0 keeps the layout's color.
        if (viewModel.sceneType === SceneType.AD_HALF_SCREEN) {
            val color = viewModel.adLoginSession?.startColor ?: 0
            if (color != 0) {
                binding.tvRemainTime.setTextColor(color)
            }
        }
        // Each emitted remaining time rewrites the countdown label.
        viewModel.countDownLiveData.observe(viewLifecycleOwner) { remainTime: Long? ->
            updateCountDown(remainTime!!)
        }
        viewModel.enabledLiveData.observe(viewLifecycleOwner) { enabled: Boolean? ->
            clearVerifyCode(
                enabled
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_voice_code -> {
                viewModel.stopCountDown()
                binding.verifyCodeView.editText.setText("")
                activity?.run {
                    viewModel.onActivityPaused(activity as BaseAccountSdkActivity)
                }
            }
            R.id.tv_remain_time -> {
                viewModel.onActivityResumed(activity as BaseAccountSdkActivity)
            }
        }
    }

    /**
     * A value of 0 or more shows the seconds and makes the label unclickable. A negative value
     * shows the request-again text and makes it clickable, which routes taps to the tv_remain_time
     * branch of onClick. For example, 0 still shows 0 seconds, while -1 switches the label.
     */
    private fun updateCountDown(remainTime: Long) {
        if (remainTime >= 0) {
            binding.tvRemainTime.text =
                resources.getString(R.string.accountsdk_count_down_seconds, remainTime / 1000)
            binding.tvRemainTime.isClickable = false
        } else {
            binding.tvRemainTime.text = resources.getString(R.string.accountsdk_login_request_again)
            binding.tvRemainTime.isClickable = true
        }
    }

    private fun clearVerifyCode(enabled: Boolean?) {
        binding.verifyCodeView.editText.setText("")
    }

    /**
     * Consumes the back key (returns true) only while counting down and before the user has
     * confirmed. Returning false leaves the key to the host.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && viewModel.countingDown && !isBackConfirmed) {
            val activity = requireActivity()
            showBackConfirmDialog(activity, event)
            return true
        }
        return false
    }

    private fun showBackConfirmDialog(activity: Activity, event: KeyEvent?) {
        //分析
        val currentScreen = viewModel.screenName
        var currentPage: AnalyticsEvent? = null
        // An analytics event is built only for the SMS_VERIFY screen. On other screens the dialog
        // shows without any reporting, because currentPage stays null.
        if (currentScreen == ScreenName.SMS_VERIFY) {
            currentPage = AnalyticsEvent(viewModel.sceneType, currentScreen).apply {
                popupScreen = ScreenName.QUIT_SMS_ALERT
                AnalyticsReporter.reportPageShow(this)
            }
        }

        val dialog = CommonDialog.CommonDialogBuilder(activity)
            .apply {
                canceledOnTouchOutside = false
                setTitle(activity.resources.getString(R.string.accountsdk_login_dialog_title))
                setContent(activity.resources.getString(R.string.accountsdk_login_verify_dialog_content))
                setConfirmText(activity.resources.getString(R.string.accountsdk_back))
                setCancelText(activity.resources.getString(R.string.accountsdk_login_verify_dialog_cancel))
                setCancelable(true)
                setDialogListener(object : CommonDialog.DialogListener {
                    override fun onConfirmBack() {
                        currentPage?.run {
                            setAction("back")
                            AnalyticsReporter.reportClick(this)
                        }
                        currentPage = null

                        // The flag is set before the back key is re-dispatched, so onKeyDown here
                        // returns false and the activity goes back. Without it, the dialog would
                        // reopen. A null event is replaced with a new KeyEvent(0, KEYCODE_BACK),
                        // where 0 is ACTION_DOWN.
                        isBackConfirmed = true
                        viewModel.onRuleChecked(activity, event != null)
                        activity.onKeyDown(KeyEvent.KEYCODE_BACK, event ?: KeyEvent(0, KeyEvent.KEYCODE_BACK))
                    }

                    override fun onHoldBack() {
                        currentPage?.run {
                            setAction("hold")
                            AnalyticsReporter.reportClick(this)
                        }
                        currentPage = null
                    }

                    override fun onNeutral() {}
                })
            }.create()
        // Reports closing by other means, such as the back key. Each handler clears currentPage
        // after reporting, so at most one click event is sent per dialog.
        dialog.setOnDismissListener {
            currentPage?.run {
                setAction("key_back")
                AnalyticsReporter.reportClick(this)
            }
            currentPage = null
        }
        dialog.show()
    }

    /**
     * Returns without action when the fragment has no activity or the network check fails.
     * Otherwise the keyboard hides when the request starts and comes back on failure so the user
     * can retype the code.
     */
    private fun submitVerifyCode(captcha: String) {
        val activity = activity as BaseAccountSdkActivity? ?: return
        if (!AccountSdkUtils.checkNetworkAvailable(activity, true)) {
            return
        }
        viewModel.verifyAndLogin(activity, captcha, false, object : RequestHelper.RequestCallback {
            override fun onRequestFailed() {
                showKeyboard(binding.verifyCodeView.editText)
            }

            override fun onRequestStart() {
                hideKeyboard(binding.verifyCodeView.editText)
            }
        })
    }
}
