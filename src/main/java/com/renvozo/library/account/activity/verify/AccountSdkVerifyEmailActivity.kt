/*
 * Runs the email step of account registration: start() passes an email, password and registration
 * token, the user enters the four-digit code sent to that email, and the view model creates the
 * account with the token and that code. The view model's countdown LiveData drives
 * CountDownHandler, which posts itself once a second on the main looper and updates the resend
 * label until it becomes clickable again. Resending, from the label or from the not-received
 * dialog, clears the code field and calls requestEmailVerifyCode; its callback shows or hides the
 * keyboard. onCreate must fill the three lateinit fields before initView, because initView and the
 * handlers it installs read them.
 */
package com.renvozo.library.account.activity.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.dialog.CommonDialog
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import account.session.InputDialogHelper
import account.session.KeyboardUtils
import account.login.router.AccountSdkUtils
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountVerifyCodeView

class AccountSdkVerifyEmailActivity :
    AccountSdkLoginBaseActivity<AccountEmailRegisterViewModel>(),
    View.OnClickListener,
    AccountVerifyCodeView.VerifyCodeCompleteListener {

    companion object {

        /**
         * The extra keys must match the ones read in onCreate. The activity starts for a result
         * with request code 101, and returns result code 101 only from the dialog's negative
         * button.
         */
        fun start(
            act: Activity,
            email: String,
            pwd: String,
            token: String,
        ) {
            val intent = Intent(act, AccountSdkVerifyEmailActivity::class.java)
            intent.putExtra("email", email)
            intent.putExtra("pwd", pwd)
            intent.putExtra("token", token)
            act.startActivityForResult(intent, 101)
        }
    }

    // Counts down the seconds until the code can be requested again, one message per second
    class CountDownHandler(private val tvLoginTime: TextView) :
        Handler(Looper.getMainLooper()) {
        /**
         * arg1 holds the seconds left and each message uses what = 0, so removeMessages(0) cancels
         * the pending tick. For example, arg1 = 3 shows 3 and posts 2 after 1000 ms, then 2 shows
         * 2 and posts 1. At 1 the else branch shows the request-again text, so a countdown never
         * displays 1.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val context = tvLoginTime.context
            if (msg.arg1 > 1) {
                tvLoginTime.text =
                    context.getString(R.string.accountsdk_count_down_seconds, msg.arg1)
                // The label ignores clicks while counting, so onClick cannot resend until the
                // countdown ends.
                tvLoginTime.isClickable = false
                val nextMsg = obtainMessage(0)
                nextMsg.arg1 = msg.arg1 - 1
                sendMessageDelayed(nextMsg, 1000)
            } else {
                tvLoginTime.text =
                    context.getString(R.string.accountsdk_login_request_again)
                tvLoginTime.isClickable = true
            }
        }
    }

    private lateinit var accountSdkVerifyCode: AccountVerifyCodeView
    private lateinit var mEmail: String
    private lateinit var mPwd: String
    private lateinit var mRegisterToken: String

    /**
     * The handler is built on first use. Every use is in the countdown observer or in onDestroy,
     * which both run after setContentView, so the label lookup finds its view.
     */
    private val mainThread by lazy { CountDownHandler(findViewById(R.id.tv_login_email_verify_time)) }

    /**
     * This is the same 8 that every LoginStatistics.reportPage call in this activity passes.
     */
    override val screenCode: Int
        get() = 8

    override fun getFromType(): Int = 1

    override fun getLoginViewModelClass(): Class<AccountEmailRegisterViewModel> {
        return AccountEmailRegisterViewModel::class.java
    }

    /**
     * Only a complete four-digit code triggers a report and a createAccount call. Shorter input
     * and the empty text set by resendVerifyCode are ignored.
     */
    override fun onVerifyCodeComplete(verifyCode: String) {
        if (verifyCode.length == 4) {
            LoginStatistics.reportPage(
                this,
                SceneType.FULL_SCREEN,
                "8",
                "2",
                "C8A2L2S3"
            )
            AnalyticsReporter.reportEvent(
                ScreenName.EMAIL_VERIFY,
                "auto_login"
            )
            // Without a network nothing is sent, and the entered code stays in the field.
            if (AccountSdkUtils.checkNetworkAvailable(this, true)) {
                loginViewModel.createAccount(this, mRegisterToken, verifyCode)
            }
        }
    }

    /**
     * This method reads mEmail, so onCreate must call it after the extras are copied into the
     * fields.
     */
    private fun initView() {
        accountSdkVerifyCode = findViewById(R.id.account_verify_code_view)
        val tv_sub_title: TextView = findViewById(R.id.tv_sub_title)
        val tipError: TextView = findViewById(R.id.tv_error_hint)
        val emailError: TextView = findViewById(R.id.tv_email_error)
        val tv_login_email_verify_time: TextView = findViewById(R.id.tv_login_email_verify_time)
        val topBar: AccountSdkNewTopBar = findViewById(R.id.accountsdk_login_top_bar)

        tv_sub_title.text =
            getString(R.string.accountsdk_verification_email_sent_to_email, mEmail)

        // The top-bar back action finishes without setResult, so the caller gets the default
        // result. It uses the same report code as onBackPressed.
        topBar.setOnBackClickListener {
            AnalyticsReporter.reportEvent(ScreenName.EMAIL_VERIFY, "back")
            LoginStatistics.reportPage(
                this,
                SceneType.FULL_SCREEN,
                "8",
                "2",
                "C8A2L2S4"
            )
            finish()
        }
        // Both views share onClick, which dispatches by view id.
        tv_login_email_verify_time.setOnClickListener(this)
        emailError.setOnClickListener(this)
        accountSdkVerifyCode.setOnVerifyCodeCompleteLister(this)

        loginViewModel.run {
            this.screenName = ScreenName.EMAIL_VERIFY
            // Each new value cancels any pending tick before starting again from sec, so two
            // chains never run at once. For example, a new value of 60 while 12 seconds remain
            // restarts the countdown at 60.
            countdown.observe(this@AccountSdkVerifyEmailActivity) { sec ->
                mainThread.removeMessages(0)
                val countDownMsg = mainThread.obtainMessage(0)
                countDownMsg.arg1 = sec.toInt()
                mainThread.sendMessage(countDownMsg)
            }
            errorMessage.observe(this@AccountSdkVerifyEmailActivity) { text ->
                tipError.text = text
            }
        }
    }

    /**
     * super runs first and closes the screen; the reports are still sent afterwards.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsReporter.reportEvent(ScreenName.EMAIL_VERIFY, "key_back")
        LoginStatistics.reportPage(
            this,
            SceneType.FULL_SCREEN,
            "8",
            "2",
            "C8A2L2S4"
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_login_email_verify_time -> {
                AnalyticsReporter.reportEvent(
                    ScreenName.EMAIL_VERIFY,
                    "reget"
                )
                resendVerifyCode()
            }

            // This is the only path to the not-received dialog.
            R.id.tv_email_error -> {
                AnalyticsReporter.reportEvent(ScreenName.EMAIL_VERIFY, "no_email")
                LoginStatistics.reportPage(
                    this,
                    SceneType.FULL_SCREEN,
                    "8",
                    "2",
                    "C8A2L2S5"
                )
                showNotReceivedDialog()
            }
        }
    }

    /**
     * The entry report is sent before the extras are checked, so it also fires when the screen
     * closes at once.
     */
    @Suppress("SpellCheckingInspection")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginStatistics.reportPage(
            this,
            SceneType.FULL_SCREEN,
            "8",
            "1",
            "C8A1L2"
        )
        setContentView(R.layout.accountsdk_login_verify_email_activity)
        val inputEmail = intent.getStringExtra("email")
        val inputPwd = intent.getStringExtra("pwd")
        val inputRegToken = intent.getStringExtra("token")
        // A missing or empty extra ends the screen before the lateinit fields are set. initView
        // and the later analytics report then never run.
        if (inputEmail.isNullOrEmpty() || inputPwd.isNullOrEmpty() || inputRegToken.isNullOrEmpty()) {
            finish()
            return
        }
        mEmail = inputEmail
        mPwd = inputPwd
        mRegisterToken = inputRegToken
        initView()

        AnalyticsReporter.report(
            AnalyticsEvent(
                SceneType.FULL_SCREEN,
                ScreenName.EMAIL_VERIFY
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tick so the handler stops updating the label after the activity is
        // destroyed.
        mainThread.removeMessages(0)
    }

    /**
     * Does nothing when the network check fails. Otherwise it reports the resend and requests a
     * new code for the same email, password and token.
     */
    private fun resendVerifyCode() {
        if (AccountSdkUtils.checkNetworkAvailable(this, true)) {
            LoginStatistics.reportPage(
                this,
                SceneType.FULL_SCREEN,
                "8",
                "2",
                "C8A2L2S2"
            )
            // Clearing the field means a new code is typed from scratch; the empty text cannot
            // trigger onVerifyCodeComplete.
            accountSdkVerifyCode.editText.setText("")
            loginViewModel.requestEmailVerifyCode(
                this,
                mEmail,
                mPwd,
                mRegisterToken,
                null,
                false,
                object : InputDialogHelper.RequestCallback {
                    override fun onVerifyCodeRequestSuccess() {
                        KeyboardUtils.showKeyboard(this@AccountSdkVerifyEmailActivity, accountSdkVerifyCode.editText)
                    }

                    override fun onVerifyCodeRequestFailure() {
                        KeyboardUtils.hideKeyboard(this@AccountSdkVerifyEmailActivity, accountSdkVerifyCode.editText)
                    }
                }
            )
        }
    }

    /**
     * The dialog cannot be cancelled, but it can be dismissed by touching outside it. The positive
     * button resends the code, the negative button returns result 101 and closes the screen, and
     * the neutral button runs no code of its own here.
     */
    private fun showNotReceivedDialog() {
        val builder =
            CommonDialog.CommonDialogBuilder(this, AccountSdkDialogContentGravity.LEFT).apply {
                setCancelable(false)
                setTitle(getString(R.string.accountsdk_login_email_not_get))
                applyDialogStyle()
                setMessage(resources.getString(R.string.accountsdk_login_email_not_get_content))
                applyDialogStyle()
                setNegativeButton(resources.getString(R.string.accountsdk_login_email_not_get_cancel))
                applyDialogStyle()
                setPositiveButton(resources.getString(R.string.accountsdk_login_request_again))
                applyDialogStyle()
                setNeutralButton(resources.getString(R.string.accountsdk_cancel))
                setCanceledOnTouchOutside(true)
                setDialogListener(object : CommonDialog.DialogListener {
                    override fun onPositiveClick() {
                        resendVerifyCode()
                    }

                    override fun onNegativeClick() {
                        setResult(101)
                        finish()
                    }

                    override fun onNeutralClick() {

                    }
                })
            }
        builder.build().show()
    }
}
