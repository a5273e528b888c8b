/*
 * Collects an SMS verification code and starts verify-and-login as soon as enough characters are
 * typed. It shares an AccountSdkSmsViewModel with its parent fragment, or with the host activity
 * when there is no parent. onCreateView must run first because it fetches that view model.
 * onViewCreated binds the views, applies styling from adLoginSession, starts the countdown whose
 * LiveData drives the remaining-time label, and attaches the text watcher. A back press during the
 * countdown opens a confirm dialog that reports analytics; on confirm it hands the back key to the
 * activity with exitDialogShown set, so the press is no longer intercepted.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment

import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.dialog.CommonDialog
import lib.account.sdk.core.widget.VerifyButton

import account.login.router.AccountSdkUtils
import com.renvozo.library.account.util.EditTextHelper
import account.session.InputDialogHelper

import kotlin.jvm.internal.Ref

/**
 * 手机号获取动态验证码的界面
 */
class AccountSdkSmsVerifyFragment : AccountSdkBaseFragment(), View.OnClickListener,
    BackKeyHandler {

    /**
     * The code casts this view to VerifyButton, so the layout must declare a VerifyButton with
     * this id or a ClassCastException follows.
     */
    private lateinit var btnStartVerify: TextView
    /**
     * Stays null until initInputCode runs, so getInputEditText throws if it is called before
     * onViewCreated.
     */
    private var inputCode: EditText? = null
    private lateinit var tvLoginTime: TextView

    /**
     * Cached across view recreation so the same inflated hierarchy is returned again;
     * initInputCode uses this to avoid attaching a second watcher.
     */
    private var rootView: View? = null

    private lateinit var mViewModel: AccountSdkSmsViewModel
    /**
     * Once true, onKeyDown stops intercepting back, so the back key the dialog passes on is not
     * captured again; onViewCreated resets it.
     */
    private var exitDialogShown = false
    private var firstResume = true

    override fun getInputEditText(): EditText {
        return inputCode!!
    }

    private fun initInputCode(view: View) {
        // If inputCode is already set, the cached view has been reused and already has its
        // watcher; a second watcher would send two verify requests per edit.
        val firstOpen: Boolean = null == inputCode
        val editText = view.findViewById<View>(R.id.et_input_code) as EditText
        inputCode = editText
        if (firstOpen) {
            EditTextHelper.applyHint(editText, getString(R.string.accountsdk_login_verify), 16)
            inputCode?.addTextChangedListener(object : TextWatcher {
                // Typing "123" leaves the button disabled, while "1234" enables it and calls
                // requestVerifyCode(false). Each later character that keeps the length at 4 or
                // more sends another request.
                override fun afterTextChanged(s: Editable) {
                    (btnStartVerify as VerifyButton).updateState(s.length >= 4)
                    btnStartVerify.isEnabled = s.length >= 4
                    if ((s.length >= 4)) {
                        // 输入满4位后立即验证
                        requestVerifyCode(false)
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })
        }
    }

    private fun observeCountDown() {
        if (mViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            // Zero is treated as no colour, so the label keeps its layout colour.
            val color = mViewModel.adLoginSession?.startColor?: 0
            if (color != 0) {
                tvLoginTime.setTextColor(color)
            }
        }
        // Non-negative values are milliseconds, shown as whole seconds by integer division (59999
        // becomes 59). A negative value marks the end and makes the label clickable so the user
        // can request a code again.
        mViewModel.countDownLiveData.observe(viewLifecycleOwner) { millisUntilFinished ->
            if (millisUntilFinished >= 0) {
                tvLoginTime.text =
                    resources.getString(R.string.accountsdk_count_down_seconds, millisUntilFinished / 1000)
                tvLoginTime.isClickable = false
            } else {
                tvLoginTime.text = resources.getString(R.string.accountsdk_login_request_again)
                tvLoginTime.isClickable = true
            }
        }
        // Every emission clears the input whatever its value. This re-runs afterTextChanged with
        // length 0, which disables the button.
        mViewModel.enabledLiveData.observe(viewLifecycleOwner) {
            inputCode?.setText("")
        }
    }

    /**
     * 显示退出窗口
     */
    private fun showExitDialog(activity: Activity, event: KeyEvent?) {
        val screenName = mViewModel.screenName
        // The event is created only on the SMS_VERIFY screen. Whichever of hold, back or dismiss
        // runs first finishes it and clears the ref, so later callbacks skip reporting.
        var eventRef = Ref.ObjectRef<AnalyticsEvent?>()
        if (screenName == ScreenName.SMS_VERIFY) {
            eventRef.element = AnalyticsEvent(mViewModel.sceneType, screenName).apply {
                subScreen = ScreenName.QUIT_SMS_ALERT
            }
            AnalyticsReporter.report(eventRef.element)
        }

        val builder = CommonDialog.CommonDialogBuilder(activity).apply {
            setCancelable(false)
            setTitle(activity.resources.getString(R.string.accountsdk_login_dialog_title))
            setMessage(activity.resources.getString(R.string.accountsdk_login_verify_dialog_content))
            setConfirmText(activity.resources.getString(R.string.accountsdk_back))
            setCancelText(activity.resources.getString(R.string.accountsdk_login_verify_dialog_cancel))
            setCanceledOnTouchOutside(true)
            setDialogListener(object : CommonDialog.DialogListener {

                override fun onHoldBack() {
                    eventRef.element?.let {
                        it.setAction("hold")
                        AnalyticsReporter.finish(it)
                    }
                    eventRef.element = null
                }

                override fun onConfirmBack() {
                    eventRef.element?.let {
                        it.setAction("back")
                        AnalyticsReporter.finish(it)
                    }
                    // Set before passing the key on, so any later onKeyDown on this fragment
                    // returns false.
                    exitDialogShown = true
                    mViewModel.onRuleChecked(
                        activity,
                        null != event
                    )
                    // When no key event exists, a synthetic ACTION_DOWN back event is passed on;
                    // onRuleChecked was told above whether a real one existed.
                    activity.onKeyDown(
                        KeyEvent.KEYCODE_BACK,
                        event ?: KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
                    )
                    eventRef.element = null
                }

                override fun onDismiss() {

                }
            })
        }
        val dialog = builder.build()
        // Reports key_back only if neither button callback has already finished and cleared the
        // event.
        dialog.setOnDismissListener{
            eventRef.element?.let {
                it.setAction("key_back")
                AnalyticsReporter.finish(it)
            }
            eventRef.element = null
        }
        dialog.show()
    }

    /**
     * 请求验证码
     */
    private fun requestVerifyCode(isVoice: Boolean) {
        // Returns silently when the fragment is detached.
        val activity: BaseAccountSdkActivity = activity as BaseAccountSdkActivity? ?: return
        // Nothing is requested when these conditions fail.
        if (!AccountSdkUtils.checkConditions(activity, true)) {
            return
        }

        // The callback hides the keyboard on success and shows it again on failure so the user can
        // retype.
        mViewModel.verifyAndLogin(activity,
            inputCode?.text!!.toString(),
            isVoice,
            object : InputDialogHelper.RequestCallback {
                override fun onSuccess() {
                    hideKeyboard(inputCode)
                }

                override fun onFailure() {
                    showKeyboard(inputCode)
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // Passes isVoice as true.
            R.id.btn_login_get_sms -> {
                requestVerifyCode(true)
            }
            R.id.tv_login_voice_code -> {
                //结束倒计时
                mViewModel.stopCountDown()
                //清空输入框
                inputCode?.setText("")
                if (activity != null) {
                    mViewModel.onActivityPaused(activity as BaseAccountSdkActivity)
                }
            }
            R.id.tv_remain_time -> {
                mViewModel.onActivityResumed(activity as BaseAccountSdkActivity)
            }
            else -> {
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoping to the parent fragment, or else the activity, gives fragments under the same
        // owner one view model and therefore one countdown and one session.
        val viewModelProvide: ViewModelStoreOwner = parentFragment ?: requireActivity()
        mViewModel = ViewModelProvider(viewModelProvide)[AccountSdkSmsViewModel::class.java]
        // Inflates only once; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.accountsdk_ad_login_screen_sms_verify_fragment,
                container,
                false
            )
        }
        return rootView!!
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Intercepts back only while the countdown runs and the dialog has not been confirmed;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mViewModel.countingDown && !exitDialogShown) {
            showExitDialog(requireActivity(), event)
            return true
        }
        return false
    }

    override fun onResume() {
        // Runs only on the first resume of this instance, before the base class's onResume.
        if (firstResume) {
            shared = true
            firstResume = false
        }
        super.onResume()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.codeLength = 2
        exitDialogShown = false
        btnStartVerify = view.findViewById(R.id.btn_login_get_sms)
        val tvLoginVoice = view.findViewById<TextView>(R.id.tv_login_voice_code)
        tvLoginTime = view.findViewById(R.id.tv_remain_time)
        val session = mViewModel.adLoginSession
        // A non-empty subtitle replaces the button text, non-zero values are applied as text
        // colours, and a background is set only when createBackground returns one.
        if (session != null) {
            if (session.subtitle.isNotEmpty()) {
                btnStartVerify.text = session.subtitle
            }
            if (session.loginType != 0)
                btnStartVerify.setTextColor(session.loginType)
            if (session.buttonHeight != 0)
                tvLoginVoice.setTextColor(session.buttonHeight)
            session.createBackground().let {
                if (it != null) {
                    btnStartVerify.background = it
                }
            }
        }
        (btnStartVerify as VerifyButton).updateState(false)
        // Stays disabled until the watcher sees at least 4 characters.
        btnStartVerify.isEnabled = false
        // The voice option is shown only when isCodeRequired is true.
        tvLoginVoice.visibility = if (mViewModel.isCodeRequired) View.VISIBLE else View.GONE
        tvLoginVoice.setOnClickListener(this)
        tvLoginTime.setOnClickListener(this)

        // Observers are registered before the countdown starts so the label follows it from the
        // beginning.
        observeCountDown()
        mViewModel.startCountDown(60L)

        initInputCode(view)
        // Applied after the session subtitle, so a non-zero resource id here wins; a missing or
        // zero value leaves the text as it is.
        val title = arguments?.getInt("text_btn_title")
        if (title != null && title != 0)
            btnStartVerify.text = getString(title)
        btnStartVerify.setOnClickListener(this)
        // Empty hints are ignored; others are shown through the view model on the host activity.
        mViewModel.hintLiveData.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                mViewModel.showErrorMessage(requireActivity() as BaseAccountSdkActivity, it)
            }
        }
    }

    companion object {

        /**
         * Sets no arguments, so text_btn_title is absent and the button keeps its other text.
         */
        fun newInstance(): AccountSdkSmsVerifyFragment {
            return AccountSdkSmsVerifyFragment()
        }
    }
}
