/*
 * Drives the quick phone-binding screen, where the carrier's one-tap token binds the device's
 * number to the account. An activity first calls readIntentExtras, then requestQuickToken; it
 * passes the token it gets to checkAndBind. checkAndBind asks the server through smsBindModel
 * whether the number is free. A free number is bound straight away. A number already in use opens
 * a conflict dialog, which can offer association, unbinding or the manual bind page. Every path
 * ends in one of three ways: LoginSuccessHandler finishing a login, a bind or association result
 * sent back with RESULT_OK, or an event posted on AccountSdk's event LiveData and/or EventBus
 * before the activity finishes.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.fragment.FragmentBackHandler
import com.renvozo.library.account.statistics.LoginStatistics
import sdk.mobile.library.account.event.AccountSdkFinishEvent as BindCancelEvent
import sdk.mobile.library.account.event.AccountSdkBindEvent as BindSuccessEvent
import sdk.mobile.library.account.event.AccountSdkCancelEvent as ExitPageEvent
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import account.session.AccountEvent
import com.renvozo.library.account.quicklogin.AccountDbHelper
import account.login.router.LoginRouter
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.quicklogin.QuickLoginCallback
import com.renvozo.library.account.quicklogin.QuickLoginResult
import account.session.AccountUserHolder
import account.login.router.LoginSuccessHandler
import com.renvozo.library.account.widget.AccountSdkDialog as BaseDialog
import com.renvozo.library.account.dialog.CommonDialog
import com.renvozo.library.account.widget.AccountConflictDialog
import sdk.mobile.library.account.event.OtherLoginEvent as ShowBindPageEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * State lives in the three public fields below, which readIntentExtras fills from the launching
 * intent. Every dialog and route in this class reads them later, so that call has to come before
 * any other.
 */
class AccountQuickBindViewModel(application: Application)
    : BaseLoginRegisterViewModel(application) {

    /**
     * Replaced only when the intent carries a "UiMode" extra. IGNORE_AND_BIND, together with
     * AccountSdk.isPreBindVerify(), picks the verification-phone variant of the conflict dialog.
     */
    var bindUiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND

    /**
     * Read once, when smsBindModel is first touched. A value assigned after that point never
     * reaches the model, though bindData.platform and openBindPage still read this field.
     */
    var bindData: AccountSdkBindDataBean = AccountSdkBindDataBean()

    /**
     * Decides whether the conflict dialog offers the unbind-old-account button, and is passed on
     * to AccountSdkBindActivity.
     */
    var showUnbindOldPhone = true

    /**
     * The lazy initializer reads bindData when it first runs, so it must not be touched before
     * readIntentExtras. The same instance then holds loginData and registerToken for every later
     * call.
     */
    private val smsBindModel: AccountBindModel by lazy {
        AccountBindModel(application, bindData)
    }

    /**
     * Extras that are missing keep the field defaults shown above.
     */
    fun readIntentExtras(activity: FragmentActivity) {
        val intent = activity.intent
        getUIMode(intent)
        getBindData(intent)
        getShowUnbindOldPhone(intent)
    }

    private fun getShowUnbindOldPhone(intent: Intent) {
        showUnbindOldPhone = intent.getBooleanExtra("show_unbind_old_phone", true)
    }

    /**
     * A null intent or a missing extra leaves bindUiMode unchanged. An extra of some other
     * Serializable type makes the cast throw ClassCastException.
     */
    private fun getUIMode(intent: Intent?) {
        val uiMode = intent?.getSerializableExtra("UiMode") as BindUIMode?
        if (uiMode != null) {
            this.bindUiMode = uiMode
        }
    }

    private fun getBindData(intent: Intent?) {
        val bindData = intent?.getSerializableExtra("bind_data") as AccountSdkBindDataBean?
        if (bindData != null) {
            this.bindData = bindData
        }
    }

    override val screenName: ScreenName get() {
        return ScreenName.QUICK_BIND
    }

    /**
     * Returns a new LiveData at once, so observers see only this request. The callback fills it
     * later with the token, or with null on failure. The loading dialog opened here is closed by
     * QuickTokenCallback.
     */
    fun requestQuickToken(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, screenType: String): LiveData<QuickLoginResult?> {
        activity.showLoadingDialog()
        val data = MutableLiveData<QuickLoginResult?>()
        val callback = QuickTokenCallback(data, activity)
        // The helper is chosen per carrier, and it is told this request comes from the quick-bind
        // screen.
        AccountDbHelper.forOperator(mobileOperator).requestToken(getApplication(),
                callback,
                screenType,
                ScreenName.QUICK_BIND)
        return data
    }

    /** The carrier kit's answer: the token, or null when it gave none; the loading dialog closes either way. */
    class QuickTokenCallback(val data: MutableLiveData<QuickLoginResult?>, val activity: BaseAccountSdkActivity) : QuickLoginCallback<QuickLoginResult> {
        override fun onSuccess(result: QuickLoginResult) {
            activity.dismissLoadingDialog()
            // postValue hands the result to the main thread, so the carrier SDK may call back on
            // any thread.
            data.postValue(result)
        }

        override fun onFail() {
            activity.dismissLoadingDialog()
            data.postValue(null)
        }
    }

    /**
     * Runs in viewModelScope, so the requests are dropped if the ViewModel is cleared. sceneType
     * below comes from the base view model.
     */
    fun checkAndBind(
            activity: BaseAccountSdkActivity,
            mobileOperator: MobileOperator,
            quickToken: QuickLoginResult,
            securityPhone: String) {
        viewModelScope.launch {
            val checkRegisteredResult = smsBindModel.checkPhoneIsRegisteredQuick(mobileOperator, quickToken)
            if (checkRegisteredResult.isSuccess()) {
                val data = checkRegisteredResult.response!!
                // is_registered == 0 means no account owns the number, so it is bound directly.
                // Any other value leads to the conflict dialog.
                if (data.is_registered == 0) {
                    bindPhone(activity, mobileOperator, quickToken)
                } else {
                    activity.dismissLoadingDialog()
                    val loginData = smsBindModel.loginData
                    val currentUser = data.current_user
                    // If the server's current-user card lacks a name or avatar, those are taken
                    // from the external login profile, but only when both objects exist. For
                    // example, screen_name "" with an external screenName present gets the
                    // external one.
                    if (loginData != null && currentUser != null) {
                        if (currentUser.screen_name.isNullOrEmpty()) {
                            currentUser.screen_name = loginData.externalUserInfo?.screenName
                        }
                        if (currentUser.avatar.isNullOrEmpty()) {
                            currentUser.avatar = loginData.externalUserInfo?.avatar
                        }
                    }
                    showRegisteredPhoneDialog(activity, securityPhone, sceneType, data.user, currentUser, mobileOperator, quickToken)
                }
            } else {
                // Code 25004 shows the server's own message, whose OK button reopens the bind page
                // with allowUpdated false. Any other failure shows the generic quick-bind failure
                // dialog.
                if (checkRegisteredResult.meta.getCode() == 25004) {
                    showMessageDialog(activity, checkRegisteredResult.meta.getMsg() ?: "")
                } else {
                    showQuickBindFailDialog(activity)
                }
                activity.dismissLoadingDialog()
            }
        }
    }

    /**
     * Inside a fragment host, allowUpdated true adds the bind fragment with showFragment, and
     * false swaps it in with replaceFragment. Any other host starts AccountSdkBindActivity with
     * request code 1, passing "handle_code", or "0" when that extra is absent.
     */
    fun openBindPage(activity: BaseAccountSdkActivity, allowUpdated: Boolean = true) {
        if (activity is AccountSdkFragmentTransactionActivity) {
            if (allowUpdated) {
                activity.showFragment(NormalBindPhoneDialogFragment())
            } else {
                activity.replaceFragment(NormalBindPhoneDialogFragment())
            }
        } else {
            val handCode = activity.intent.getStringExtra("handle_code") ?: "0"
            activity.startActivityForResult(
                    AccountSdkBindActivity.createIntent(activity, bindUiMode, bindData, handCode, allowUpdated, showUnbindOldPhone),
                    1
            )
        }
    }

    /**
     * Shown when association fails with 40801. It cannot be cancelled, and AssocFailDialogListener
     * either retries with allowUpdated true or falls back to the bind page.
     */
    private fun showAssocFailDialog(
            activity: BaseAccountSdkActivity,
            dialog: BaseDialog?,
            operator: MobileOperator,
            token: QuickLoginResult
    ) {
        val builder = CommonDialog.CommonDialogBuilder(activity)
        builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
                .setContent(
                        activity.getString(R.string.accountsdk_assoc_fail_dialog_content_zh)
                )
                .setSureText(
                        activity.getString(R.string.accountsdk_assoc_fail_dialog_sure_zh)
                ).setCancelText(
                        activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh)
                ).setCancelable(false)
                .setShowCancel(true)
                .setListener(
                        AssocFailDialogListener(dialog, this, activity, operator, token)
                )
                .build().show()
    }

    /**
     * Builds one of two conflict dialogs. The pre-bind-verify variant offers to associate the
     * number as a verification phone. The other offers the manual bind page and, optionally,
     * unbinding the old account. Both share the user cards and the cancel handling at the end.
     */
    private fun showRegisteredPhoneDialog(
            activity: BaseAccountSdkActivity,
            phone: String,
            type: SceneType,
            usersData: AccountSdkIsRegisteredBean.UserData?,
            currentUser: AccountSdkIsRegisteredBean.UserData?,
            operator: MobileOperator,
            quickToken: QuickLoginResult) {
        val builder = AccountConflictDialog.Builder(activity)
        // Both conditions must hold. Pre-bind verification enabled while in CANCEL_AND_BIND mode
        // still takes the else branch.
        val preBindVerify = AccountSdk.isPreBindVerify() && bindUiMode == BindUIMode.IGNORE_AND_BIND
        if (preBindVerify) {
            builder
                    .setTitle(
                            activity.getString(R.string.the_phone_number_of_the_following_account_zh, phone)
                    )
                    .setDescription(
                            activity.getString(R.string.it_can_only_be_used_as_the_verification_phone_number_zh)
                    )
                    .setFirstButtonText(
                            activity.getString(R.string.continue_str_zh)
                    )
                    .setSecondButtonText(
                            activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh)
                    ).setFirstButtonListener {
                        LoginStatistics.onEvent(activity, type, "13", "2", "C13A2L3S2")
                        // Passes the conflict dialog itself. launchAssocPhone dismisses it only on
                        // success, code 20159, or through the 40801 dialog's cancel button.
                        launchAssocPhone(activity, it, operator, quickToken, false)
                    }
                    .setSecondButtonListener {
                        it.dismiss()
                        LoginStatistics.onEvent(activity, type, "13", "2", "C13A2L3S1")
                        openBindPage(activity)
                    }
                    .setSecondButtonHighlight(true)
            // Each variant logs its exposure event when it is built, before the dialog is shown.
            LoginStatistics.onEvent(activity, type, "13", "1", "C13A1L3")
        } else {
            LoginStatistics.onEvent(activity, type, "13", "1", "C13A1L2")
            builder
                    .setTitle(
                            activity.getString(R.string.account_sdk_the_phone_is_bind_zh, phone)
                    )
                    .setDescription(
                            activity.getString(R.string.unable_to_bind_it_to_the_current_account_zh)
                    )
                    .setFirstButtonText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh))
                    .setFirstButtonListener {
                        it.dismiss()
                        LoginStatistics.onEvent(activity, type, "13", "2", "C13A2L2S1")
                        // With false, a fragment host replaces its current fragment instead of
                        // adding one.
                        openBindPage(activity, false)
                    }
            if (showUnbindOldPhone) {
                builder
                        .setSecondButtonText(
                                activity.getString(R.string.account_sdk_unbind_history_account_zh)
                        ).setSecondButtonListener {
                            // 解绑
                            it.dismiss()
                            LoginStatistics.onEvent(activity, type, "13", "2", "C13A2L2S2")
                            // The event goes out before any navigation. Assigning .value needs the
                            // main thread, which this click listener is on.
                            AccountSdk.getEventLiveData().value = AccountEvent(16,
                                    ShowBindPageEvent(activity))
                            // Without loginData a fresh full-screen login is started through
                            // LoginRouter. Otherwise sceneType chooses full-screen SMS login or
                            // the half-screen login activity.
                            if (smsBindModel.loginData == null) {
                                LoginRouter.startLogin(activity, LoginSession(LoginBuilder(UI.FULL_SCREEN)))
                            } else {
                                if (SceneType.FULL_SCREEN == type) {
                                    AccountSdkLoginSmsActivity.start(activity, LoginSession(LoginBuilder(UI.FULL_SCREEN)))
                                } else {
                                    AccountSdkLoginScreenActivity.start(activity, LoginSession(LoginBuilder(UI.HALF_SCREEN)), 4)
                                }
                            }
                            // The quick-bind screen is closed no matter which login screen was
                            // started.
                            activity.finish()
                        }
            }
        }
        // Applied to both variants. The cancel button only dismisses the dialog and logs the event
        // for the variant shown.
        builder.setUser(usersData)
                .setCurrentUser(currentUser)
                .setCancelText(activity.getString(R.string.accountsdk_cancel_zh))
                .setCancelable(false).setCancelable(false)
                .setCancelListener {
                    it.dismiss()
                    if (preBindVerify) {
                        LoginStatistics.onEvent(activity, type, "13", "2", "C13A2L3S3")
                    } else {
                        //STAT: 换个账号绑定 相关弹窗操作（手机号已绑定）
                        LoginStatistics.onEvent(activity, type, "13", "2", "C13A2L2S3")
                    }
                }
                .create()
                .show()
    }

    /**
     * Asks the server to associate the carrier-verified number with the account. allowUpdated is
     * false on the first attempt and true on the retry from the 40801 dialog.
     */
    private fun launchAssocPhone(
            activity: BaseAccountSdkActivity,
            dialog: BaseDialog?,
            mobileOperator: MobileOperator,
            quickToken: QuickLoginResult,
            allowUpdated: Boolean) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val associateResult = smsBindModel.requestAssocPhoneByOperator(mobileOperator, quickToken, allowUpdated)
            if (associateResult.isSuccess()) {
                dialog?.dismiss()
                val loginData = associateResult.response!!
                val currentUid = AccountSdk.getUid()
                // Success splits three ways. A non-empty registerToken means an in-progress
                // registration, which is completed as a login. If the logged-in uid matches the
                // response uid, the association result is returned to the caller. Otherwise the
                // response is treated as a new login.
                if (smsBindModel.registerToken.isNotEmpty()) {
                    LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, loginData)
                } else if (AccountSdk.isLogin() && currentUid == loginData.uid.toString()) {
                    finishBindWithAssoc(activity, loginData)
                } else {
                    // 返回数据缺少 webview_token 时沿用当前登录数据中的
                    if (loginData.webview_token.isNullOrEmpty() && !smsBindModel.loginData?.webview_token.isNullOrEmpty()) {
                        loginData.webview_token = smsBindModel.loginData?.webview_token
                    }
                    LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, loginData)
                }
            } else {
                // For 40801 the conflict dialog is left open so the retry dialog's listener can
                // dismiss it. For 20159 it is dismissed before the server message is shown. All
                // other codes go to showError.
                if (associateResult.meta.getCode() == 40801) {
                    showAssocFailDialog(activity, dialog, mobileOperator, quickToken)
                } else if (associateResult.meta.getCode() == 20159) {
                    dialog?.dismiss()
                    showMessageDialog(activity, associateResult.meta.getMsg() ?: "")
                } else {
                    showError(activity, associateResult.meta)
                }
            }
            // Runs after every branch, including those that have already finished the activity.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * A single-button, non-cancellable message box. Its OK button always reopens the bind page
     * with allowUpdated false.
     */
    private fun showMessageDialog(activity: BaseAccountSdkActivity, message: String) {
        val dialog = CommonDialog.CommonDialogBuilder(activity)
                .setContent(message)
                .setSureText(activity.getString(R.string.accountsdk_sure_zh))
                .setShowTitle(false).setCancelable(false)
                .setListener(object : CommonDialog.DialogListener {
                    override fun onCancel() {
                    }

                    override fun onSure() {
                        openBindPage(activity, false)
                    }

                    override fun onClose() {
                    }
                })
                .build()
        dialog?.show()
    }

    /**
     * Called from checkAndBind's coroutine. It branches on success the same way launchAssocPhone
     * does, but a matching logged-in uid leads to finishBindWithPhone instead.
     */
    private suspend fun bindPhone(
            activity: BaseAccountSdkActivity,
            operator: MobileOperator,
            quickToken: QuickLoginResult) {
        val bindResult = smsBindModel.bindPhoneByOperator(operator, quickToken)
        if (bindResult.isSuccess()) {
            // The success statistic is logged, with the carrier's name, before routing on the
            // result.
            LoginStatistics.onEventWithOperator(activity, sceneType, "13", "3", "C13A3L1", operator.getStaticsOperatorName())
            val loginData = bindResult.response!!
            val currentUid = AccountSdk.getUid()
            if (smsBindModel.registerToken.isNotEmpty()) {
                // 存在注册 token 时，执行一次登录流程
                LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, loginData)
                activity.dismissLoadingDialog()
            } else if (AccountSdk.isLogin() && currentUid == loginData.uid.toString()) {
                finishBindWithPhone(activity, loginData)
            } else {
                // 返回数据缺少 webview_token 时沿用当前登录数据中的
                if (loginData.webview_token.isNullOrEmpty() && !smsBindModel.loginData?.webview_token.isNullOrEmpty()) {
                    loginData.webview_token = smsBindModel.loginData?.webview_token
                }
                LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, loginData)
                activity.dismissLoadingDialog()
            }
        } else {
            showError(activity, bindResult.meta)
            activity.dismissLoadingDialog()
        }
    }

    /**
     * If an external login is pending in loginData, it is completed. Otherwise a cancel/exit event
     * with flag true is sent on both the LiveData and EventBus, and the activity closes.
     */
    fun finishQuickBind(activity: BaseAccountSdkActivity) {
        val loginData = smsBindModel.loginData
        if (loginData != null) {
            LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, loginData)
        } else {
            val event = ExitPageEvent(activity, true)
            // The same event object goes to both channels, so listeners on either one receive the
            // same instance.
            AccountSdk.getEventLiveData().value = AccountEvent(4, event)
            EventBus.getDefault().post(event)
            activity.finish()
        }
    }

    /**
     * Stores the associated user, then sends the bind event with arguments 1 and true on both
     * channels. It returns RESULT_OK with a "js_script" built from the launching intent and the
     * associated phone, country code and uid.
     */
    private fun finishBindWithAssoc(activity: BaseAccountSdkActivity, loginData: AccountSdkLoginSuccessBean) {
        AccountUserHolder.updateAssocUser(activity, loginData)
        val event = BindSuccessEvent(activity, 1, true)
        AccountSdk.getEventLiveData().value = AccountEvent(2, event)
        EventBus.getDefault().post(event)
        val intent = Intent()
        intent.putExtra(
                "js_script", AccountSdkJsFunBindPhone.getAssocResultScript(
                activity.intent, loginData.assocPhoneCc.toString(),
                loginData.assocPhone, loginData.assocUid.toString()
        )
        )
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Unlike finishBindWithAssoc, this posts the bind event only on EventBus, with arguments 0 and
     * true. It stores the bound phone and country code before returning the bind-result script
     * with RESULT_OK.
     */
    fun finishBindWithPhone(activity: BaseAccountSdkActivity,loginData: AccountSdkLoginSuccessBean) {
        AccountUserHolder.updatePhone(loginData.user?.phoneCc, loginData.user?.phone)
        val event = BindSuccessEvent(activity, 0, true)
        EventBus.getDefault().post(event)
        val intent = Intent()
        intent.putExtra(
                "js_script", AccountSdkJsFunBindPhone.getBindResultScript(
                activity.intent, loginData.user?.phoneCc.toString(),
                loginData.user?.phone
        )
        )
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * The cancel and close callbacks do nothing. Only the confirm button acts: it opens the bind
     * page with allowUpdated left at its default of true.
     */
    fun showQuickBindFailDialog(activity: BaseAccountSdkActivity) {
        val builder = CommonDialog.CommonDialogBuilder(activity)
        builder.setCancelable(false)
                .setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
                .setContent(activity.getString(R.string.accountsdk_quick_bind_fail_dialog_content))
                .setCancelText(activity.getString(R.string.accountsdk_cancel_only_zh))
                .setSureText(activity.getString(R.string.accountsdk_bind_phone_buttom_only_zh))
                .setShowCancel(true)
                .setListener(object : CommonDialog.DialogListener {
                    override fun onCancel() {

                    }

                    override fun onSure() {
                        openBindPage(activity)
                    }

                    override fun onClose() {

                    }
                })
        builder.build().show()
    }

    /**
     * Accepts any Activity. It sends the bind-cancel event on the LiveData and EventBus before
     * finishing, so listeners get it whichever channel they use.
     */
    fun onBackPressed(activity: Activity) {
        val event = BindCancelEvent(activity)
        AccountSdk.getEventLiveData().value = AccountEvent(3, event)
        EventBus.getDefault().post(event)
        activity.finish()
    }

    /**
     * Holds the conflict dialog so that either choice can close it. Cancel dismisses it and opens
     * the bind page. Sure retries association with allowUpdated true and passes the dialog on, so
     * a successful retry dismisses it.
     */
    class AssocFailDialogListener(
            val dialog: BaseDialog?,
            val viewModel: AccountQuickBindViewModel,
            val activity: BaseAccountSdkActivity,
            val operator: MobileOperator,
            val quickToken: QuickLoginResult
    ) : CommonDialog.DialogListener {
        override fun onCancel() {
            dialog?.dismiss()
            viewModel.openBindPage(activity)
        }

        override fun onSure() {
            viewModel.launchAssocPhone(activity, dialog, operator, quickToken, true)
        }

        override fun onClose() {
        }
    }

}
