/*
 * Shows a confirmation screen that lets the signed-in user authorize a login identified by a
 * scanned QR code string. onCreate needs both a current user and a non-empty "data" extra, and
 * finishes at once if either is missing. Otherwise it asks the view model for the QR code details
 * and fills in the title, avatar and nickname from the result. It then reveals the buttons and
 * attaches the agreement fragment. Confirm passes through the policy check before authLogin runs,
 * while cancel and back call cancelLogin, and each outcome is posted as an AccountEvent of type 15
 * on the SDK event LiveData.
 */
package com.renvozo.library.account.activity.login

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import account.session.ImageLoader
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountAuthLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.LocaleResourcesHelper
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.bean.QrCodeAuthInfo
import accountsdk.lib.core.internal.login.LoginEventCode
import com.renvozo.library.account.open.AccountSdk
import account.session.AccountEvent
import java.util.Locale

/**
 * 扫码授权登录页面
 */
class AccountQrCodeAuthLoginActivity : BaseAccountSdkActivity(), HasDefaultViewModelProviderFactory {

    /**
     * Scoped to this activity, so every access returns the same instance; because of lazy,
     * configureScene with FULL_SCREEN and 16 runs only on the first access.
     */
    private val accountSdkRuleViewModel by lazy {
        ViewModelProvider(this)[AccountSdkRuleViewModel::class.java]
            .apply { this.configureScene(SceneType.FULL_SCREEN, 16) }
    }

    private val viewModel by lazy {
        ViewModelProvider(this)[AccountAuthLoginViewModel::class.java]
    }

    /**
     * Assigned only after the user and extra checks pass; the scan, confirm and cancel paths all
     * read it afterwards.
     */
    private lateinit var qrCode: String

    /**
     * Supplies the application-wide AndroidViewModelFactory, so ViewModelProvider(this) can build
     * view models whose constructor takes an Application.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelProvider.AndroidViewModelFactory.getInstance(application)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val user = AccountSdk.getUserBean(false)
        val qrCodeFromIntent = intent.getStringExtra("data")
        // A null user and a null or empty extra both end the activity before any layout is set or
        // any request is made.
        if (user == null || qrCodeFromIntent.isNullOrEmpty()) {
            finish()
            return
        }
        qrCode = qrCodeFromIntent
        setContentView(R.layout.account_auth_login_activity)

        val cancelBtn = findViewById<View>(R.id.btn_cancel_login)
        val confirmBtn = findViewById<View>(R.id.btn_auth_login)

        // The dialog stays up until the scanQrCode LiveData emits, and it is dismissed for both
        // success and failure.
        showLoadingDialog()
        // 请求二维码信息
        viewModel.scanQrCode(qrCode).observe(this) { result ->
            dismissLoadingDialog()
            if (result.isSuccess) {
                // Stored on the rule view model so that every later analytics event carries it; it
                // is null when the result data is absent.
                accountSdkRuleViewModel.operatorLabel = (result.data as QrCodeAuthInfo?)?.label
                val title = findViewById<TextView>(R.id.accountsdk_login_top_title)
                val avatarView = findViewById<ImageView>(R.id.iv_avatar)
                val nickName = findViewById<TextView>(R.id.tv_nick_name)
                ImageLoader.loadAvatar(avatarView, user.avatar)
                nickName.text = user.screen_name
                // A missing clientName is formatted into the title as an empty string rather than
                // "null".
                title.text = getString(
                    R.string.account_auth_login_to_zh,
                    (result.data as QrCodeAuthInfo?)?.clientName.orEmpty()
                )
                // 显示按钮
                cancelBtn.visibility = View.VISIBLE
                confirmBtn.visibility = View.VISIBLE
                // 设置协议
                accountSdkRuleViewModel.operatorAvailable = true
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                    .commitAllowingStateLoss()

                // The page view is reported only after a successful scan, using the policy state
                // and label at that moment.
                AnalyticsReporter.reportPageShow(AnalyticsEvent(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN).apply {
                    setPolicyAccepted(accountSdkRuleViewModel.isPolicyAccepted)
                    setLabel(accountSdkRuleViewModel.operatorLabel)
                })
            } else {
                // Result code 90401 posts LoginEventCode(3), and every other failure posts
                // LoginEventCode(4); both then show a toast and close the screen.
                if (result.meta.getCode() == 90401) {
                    AccountSdk.getEventLiveData().postValue(AccountEvent(15, LoginEventCode(3)))
                } else {
                    AccountSdk.getEventLiveData().postValue(AccountEvent(15, LoginEventCode(4)))
                }
                // The server message is preferred, with the generic request-error string used when
                // the message is null.
                showToast(result.meta.getMsg() ?: getString(R.string.accountsdk_login_request_error_zh))
                finish()
            }
        }

        cancelBtn.setOnClickListener {
            viewModel.cancelLogin(qrCode)
            AnalyticsReporter.reportClick(AnalyticsEvent(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN).apply {
                elementName = "cancel_login"
                setPolicyAccepted(accountSdkRuleViewModel.isPolicyAccepted)
                setLabel(accountSdkRuleViewModel.operatorLabel)
            })
            AccountSdk.getEventLiveData().postValue(AccountEvent(15, LoginEventCode(2)))
            finish()
        }
        confirmBtn.setOnClickListener {
            // requirePolicy receives the authorization step as a callback, while the click is
            // reported straight away with the policy state read after requirePolicy returns.
            accountSdkRuleViewModel.requirePolicy(this) {
                pollAuthStatus()
            }

            AnalyticsReporter.reportClick(AnalyticsEvent(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN).apply {
                elementName = "login"
                setPolicyAccepted(accountSdkRuleViewModel.isPolicyAccepted)
                setLabel(accountSdkRuleViewModel.operatorLabel)
            })
        }
    }

    private fun pollAuthStatus() {
        showLoadingDialog()
        // Each confirm calls authLogin again and observes the returned LiveData with this activity
        // as owner, showing the loading dialog until it emits.
        viewModel.authLogin(qrCode).observe(this) {
            dismissLoadingDialog()
            if (it.isSuccess) {
                // Success posts LoginEventCode(1) and closes the screen.
                AccountSdk.getEventLiveData().postValue(AccountEvent(15, LoginEventCode(1)))
                finish()
            } else {
                // Code 90401 posts LoginEventCode(3) and finishes; any other failure only shows
                // the toast and leaves the screen open so confirm can be pressed again.
                if (it.meta.getCode() == 90401) {
                    AccountSdk.getEventLiveData().postValue(AccountEvent(15, LoginEventCode(3)))
                    finish()
                }
                showToast(it.meta.getMsg() ?: getString(R.string.accountsdk_login_request_error_zh))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back mirrors the cancel button: it calls cancelLogin on the same code, reports
        // "key_back" and posts LoginEventCode(2).
        viewModel.cancelLogin(qrCode)
        AnalyticsReporter.reportClick(AnalyticsEvent(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN).apply {
            elementName = "key_back"
            setPolicyAccepted(accountSdkRuleViewModel.isPolicyAccepted)
            setLabel(accountSdkRuleViewModel.operatorLabel)
        })
        AccountSdk.getEventLiveData().postValue(AccountEvent(15, LoginEventCode(2)))
    }

    /**
     * Whenever the current configuration's language differs from the ZHCN code, the shared
     * Resources object is rewritten in place with a zh locale, so later calls find the language
     * already matching and skip the update.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.getConfiguration().locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            res.updateConfiguration(
                LocaleResourcesHelper.createConfiguration(
                    res,
                    getChineseLocale()
                ), res.getDisplayMetrics()
            )
        }
        return res
    }

    /**
     * Combines the ZHCN language and country codes into one Locale.
     */
    private fun getChineseLocale(): Locale {
        val ZHCN = AccountLanauageUtil.AccountLanuage.ZHCN
        return Locale(ZHCN.lanCode, ZHCN.countryCode)
    }
}
