/*
 * One-tap screen for binding the phone number stored for the current mobile operator. onCreate
 * enables the quick-login network monitor (turned off again in onDestroy), resolves the operator,
 * loads intent extras into the view model, reports statistics and builds the views. The bind
 * button requests an operator token and either binds with it or counts a failure. Top-bar back,
 * skip and system back all end in handleBackAction, which picks its behaviour from the view
 * model's bindUiMode.
 */
package com.renvozo.library.account.activity.bind

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.quicklogin.LoginStatusUtils
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.quicklogin.AccountDbHelper
import com.renvozo.library.account.util.RuleHelper
import account.session.MobileOperatorResolver
import account.session.AccountSdkUiConfig

class AccountQuickBindActivity : BaseAccountLoginRegisterActivity() {

    /**
     * Assigned in onCreate before initView; every statistics report and token request reads it.
     */
    private lateinit var mobileOperator: MobileOperator

    /**
     * Counts null token results in this activity instance and is never reset. Failures one and two
     * show a toast, while the third (3 > 2) and every later one show the fail dialog.
     */
    private var failCount = 0

    val viewModel by lazy {
        ViewModelProvider(this).get(AccountQuickBindViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_quick_bind_fullscreen)
        QuickLoginNetworkMonitor.setEnabled(true)
        // If no operator can be resolved, the screen finishes and the rest of onCreate is skipped;
        // onDestroy still turns the monitor back off.
        mobileOperator = MobileOperatorResolver.getCurrentOperator(this) ?: run {
            finish()
            return
        }
        // Must run before the analytics report and initView, because both read bindData and
        // bindUiMode from the view model.
        viewModel.readIntentExtras(this)
        LoginStatistics.reportClick(
            this,
            SceneType.FULL_SCREEN,
            "13",
            "1",
            "C13A1L1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
        AnalyticsReporter.report(
            AnalyticsEvent(SceneType.FULL_SCREEN, ScreenName.QUICK_BIND).apply {
                hasLoginData = viewModel.bindData.loginData != null
            })
        initView()
    }

    override fun getRequestCode(): Int = 11

    override fun onDestroy() {
        super.onDestroy()
        QuickLoginNetworkMonitor.setEnabled(false)
    }

    /**
     * Only a RESULT_OK from a started screen is forwarded to this activity's caller, which also
     * closes this screen. Any other result leaves the bind screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    /**
     * Back goes through handleBackAction rather than straight to super. It is reported as S5 so it
     * can be told apart from the on-screen buttons.
     */
    override fun onBackPressed() {
        handleBackAction()
        LoginStatistics.reportClick(
            this,
            SceneType.FULL_SCREEN,
            "13",
            "2",
            "C13A2L1S5",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
    }

    fun initView() {
        val bar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)
        val agreement = findViewById<TextView>(R.id.tv_login_agreement)
        val number = AccountDbHelper.forOperator(mobileOperator).phoneNumber()
        val phone = findViewById<TextView>(R.id.tv_login_quick_number)
        //跳过绑定按钮
        val skipBindButton = findViewById<View>(R.id.btn_skip_bind)
        //只有跳过绑定的按钮的又才需要设置右侧图标否则都显示左侧图标
        if (viewModel.bindUiMode == BindUIMode.IGNORE_AND_BIND) {
            bar.setButtonVisibility(View.GONE, View.VISIBLE)
            bar.setRightImageResource(AccountSdkUiConfig.getTopBarBackIcon())
            skipBindButton.visibility = View.VISIBLE
        }

        phone.text = number
        agreement.text = LoginStatusUtils.getOperatorServiceText(this, mobileOperator.operatorName)
        RuleHelper.setRuleText(this, agreement, mobileOperator.operatorName, null, true, false)

        // One listener serves the top-bar back, the right title and the skip button. It reports S3
        // for CANCEL_AND_BIND and S4 for any other mode, then handles back.
        val backListener = View.OnClickListener {
            if (viewModel.bindUiMode == BindUIMode.CANCEL_AND_BIND) {
                LoginStatistics.reportClick(
                    this,
                    SceneType.FULL_SCREEN,
                    "13",
                    "2",
                    "C13A2L1S3",
                    MobileOperator.getStaticsOperatorName(mobileOperator)
                )
            } else {
                LoginStatistics.reportClick(
                    this,
                    SceneType.FULL_SCREEN,
                    "13",
                    "2",
                    "C13A2L1S4",
                    MobileOperator.getStaticsOperatorName(mobileOperator)
                )
            }
            handleBackAction()
        }


        bar.setOnBackClickListener(backListener)
        bar.setOnRightTitleClickListener(backListener)

        skipBindButton.setOnClickListener(backListener)

        val operator = findViewById<TextView>(R.id.tv_login_operator)
        operator.text = LoginStatusUtils.getOperatorServiceText(this, mobileOperator.operatorName)
        val accountSdkLoginContent = findViewById<TextView>(R.id.accountsdk_login_top_content)
        // Only IGNORE_AND_BIND swaps the subtitle; other modes keep the layout's text.
        if (viewModel.bindUiMode == BindUIMode.IGNORE_AND_BIND) {
            accountSdkLoginContent.text = resources.getString(R.string.accountsdk_bind_phone_second_tilte_zh)
        }


        findViewById<Button>(R.id.btn_bind).apply {
            setText(R.string.accountsdk_quick_bind_button)
            setOnClickListener {
                // Passes the number read when the views were built, which checkAndBind later
                // receives as securityPhone.
                requestQuickBind(number)
            }
        }
        // The SMS option is always made visible and hands off to the view model's bind page.
        findViewById<View>(R.id.btn_login_with_sms).apply {
            setOnClickListener {
                LoginStatistics.reportClick(
                    this@AccountQuickBindActivity,
                    SceneType.FULL_SCREEN,
                    "13",
                    "2",
                    "C13A2L1S7",
                    MobileOperator.getStaticsOperatorName(mobileOperator)
                )
                viewModel.openBindPage(this@AccountQuickBindActivity)
            }
            visibility = View.VISIBLE
        }
    }

    //一键绑定
    fun requestQuickBind(securityPhone: String) {
        LoginStatistics.reportClick(
            this,
            SceneType.FULL_SCREEN,
            "13",
            "2",
            "C13A2L1S1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
        // Observed with this activity as lifecycle owner. A non-null token goes to checkAndBind
        // with the displayed number, while null counts as a failure.
        viewModel.requestQuickToken(this, mobileOperator, "full").observe(this) {
            if (it != null) {
                viewModel.checkAndBind(this, mobileOperator, it, securityPhone)
            } else {
                failCount++
                if (failCount > 2) {
                    viewModel.showQuickBindFailDialog(this)
                } else {
                    showMessage(resources.getString(R.string.accountsdk_quick_bind_fail))
                }
            }
        }
    }

    /**
     * CANCEL_AND_BIND and IGNORE_AND_BIND defer to the view model. Any other mode calls the
     * parent's onBackPressed directly, which avoids re-entering this class's override and its S5
     * report.
     */
    fun handleBackAction() {
        when (viewModel.bindUiMode) {
            BindUIMode.CANCEL_AND_BIND -> {
                viewModel.onBackPressed(this)
            }
            BindUIMode.IGNORE_AND_BIND -> {
                viewModel.finishQuickBind(this)
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    companion object
}
