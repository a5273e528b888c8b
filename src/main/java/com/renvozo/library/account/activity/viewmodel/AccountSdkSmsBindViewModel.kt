/*
 * Runs the SMS verification screen for binding, verifying, unbinding and changing a phone number,
 * with the behaviour chosen by bindMode. handleLoginSession reads the mode, bind data and
 * unbind-option flag from the launching intent, and the mode then sets the scene code, the
 * code-request action and which branch verifyAndLogin takes. Code requests, verification and
 * binding go through the lazily built AccountBindModel inside viewModelScope coroutines. Outcomes
 * end either in a login-success callback or in an activity result carrying a "js_script" extra.
 * The intent must be read or setBindData called before getBindModel is first used, because the
 * model captures bindData when it is created.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.protocol.AccountSdkJsFunChangePhone
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.statistics.LoginStatistics as AccountAnalytics
import sdk.mobile.library.account.event.AccountSdkBindEvent
import sdk.mobile.library.account.event.AccountSdkCancelEvent
import sdk.mobile.library.account.event.AccountSdkFinishEvent
import sdk.mobile.library.account.event.OtherLoginEvent
import com.renvozo.library.account.protocol.AccountSdkJsFunUnbindPhone
import account.login.router.LoginRouter
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import account.session.AccountEvent as AccountLiveEvent
import com.renvozo.library.account.statistics.LoginStatistics as ApiStatistics
import account.session.AccountBindNavigator
import account.session.AccountUserHolder
import account.session.InputDialogHelper
import account.login.router.AccountSdkUtils
import account.login.router.LoginSuccessHandler
import com.renvozo.library.account.widget.AccountConflictDialog
import com.renvozo.library.account.widget.AccountSdkDialog
import com.renvozo.library.account.dialog.CommonDialog
import com.renvozo.library.account.widget.SpanHelper
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 短信绑定 viewModel
 *
 * 1、绑定/忽略绑定/取消绑定
 * 2、验证绑定手机号
 * 3、解绑手机号
 * 4、更换手机号
 */
class AccountSdkSmsBindViewModel(application: Application) : AccountSdkSmsViewModel(application) {

    /**
     * Read once in bindView and attached to the ignore-bind view, so setOnClickListener has to be
     * called before bindView for the listener to take effect.
     */
    private var clickListener: View.OnClickListener? = null

    /*绑定UI模式*/
    private var bindMode: BindUIMode = BindUIMode.CANCEL_AND_BIND

    /*绑定数据*/
    private var bindData = AccountSdkBindDataBean()

    /**
     * Created on the first getBindModel call with whatever bindData holds at that moment. A later
     * setBindData or handleLoginSession swaps the field but not the data already passed to this
     * model.
     */
    private val smsBindModel: AccountBindModel by lazy { AccountBindModel(application, bindData) }

    /*是否提供解绑历史账号的选项*/
    private var showUnbindOldPhone: Boolean = true

    override val screenName: ScreenName get() = ScreenName.SMS_BIND

    /**
     * Returns false in every bind mode.
     */
    override fun canSubmit(): Boolean = false

    /**
     * Does nothing on this screen; the page is built once in bindView.
     */
    override fun refreshPage() {}

    /**
     * The first call here creates the model from the current bindData; every later caller gets
     * that same instance.
     */
    fun getBindModel(): AccountBindModel = smsBindModel

    fun getBindMode(): BindUIMode = bindMode

    fun getBindData(): AccountSdkBindDataBean = bindData

    fun setOnClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    /**
     * 获取场景码
     */
    fun getSceneCode(): Int = when (bindMode) {
        // Becomes verifyPhoneBean.from for code requests and drives reportBindResult: both binding
        // modes give 2, verify and change-phone give 8, unbind gives 7. The when has no else
        // branch, so a new BindUIMode constant will not compile until it is mapped here.
        BindUIMode.IGNORE_AND_BIND, BindUIMode.CANCEL_AND_BIND -> 2
        BindUIMode.VERIFY_BIND_PHONE, BindUIMode.CHANGE_PHONE -> 8
        BindUIMode.UNBIND_PHONE -> 7
    }

    /**
     * 验证/解绑场景下“点这里”打开的页面地址
     */
    fun getCaptchaSource(): String = when (bindMode) {
        // Only the verify and unbind modes have a help page; every other mode returns an empty
        // string, and bindView builds the link only in those two modes.
        BindUIMode.VERIFY_BIND_PHONE -> AccountBindNavigator.getVerifyPhoneHelpUrl()
        BindUIMode.UNBIND_PHONE -> AccountBindNavigator.getUnbindPhoneHelpUrl()
        else -> ""
    }

    /**
     * 获取验证码所需参数：action
     */
    fun getBindAction(): String = when (bindMode) {
        // Sent with SMS and voice code requests and with result reporting. Verify and unbind share
        // "unbind_phone", while the two binding modes and change-phone send "bind_phone".
        BindUIMode.VERIFY_BIND_PHONE, BindUIMode.UNBIND_PHONE -> "unbind_phone"
        BindUIMode.IGNORE_AND_BIND, BindUIMode.CANCEL_AND_BIND, BindUIMode.CHANGE_PHONE -> "bind_phone"
    }

    /**
     * Analytics events in this class are tracked only when this is true.
     */
    fun isBindOrCancelMode() = bindMode == BindUIMode.IGNORE_AND_BIND || bindMode == BindUIMode.CANCEL_AND_BIND

    /**
     * 从 intent 读取绑定参数
     */
    override fun handleLoginSession(activity: FragmentActivity, session: LoginSession?) {
        (activity.intent.getSerializableExtra("UiMode") as BindUIMode?)?.let {
            // The nullable cast turns an absent extra into null, which is skipped, so the
            // CANCEL_AND_BIND default stays in place.
            bindMode = it
        }
        (activity.intent.getSerializableExtra("bind_data") as AccountSdkBindDataBean?)?.let {
            // This replacement reaches the bind model only if getBindModel has not yet been
            // called.
            bindData = it
        }
        // Defaults to true when the extra is absent. When false, the "unbind history account"
        // button is left out of the registered-phone dialog.
        showUnbindOldPhone = activity.intent.getBooleanExtra("show_unbind_old_phone", true)
    }

    /**
     * 初始化界面
     */
    override fun bindView(baseActivity: BaseAccountSdkActivity, dataBinding: AccountsdkLoginSmsInputFragmentBinding) {
        // Verify and unbind modes show a "phone unavailable" line ending in a tappable link.
        // IGNORE_AND_BIND shows the ignore view. CANCEL_AND_BIND and CHANGE_PHONE leave the layout
        // untouched.
        if (bindMode == BindUIMode.VERIFY_BIND_PHONE || bindMode == BindUIMode.UNBIND_PHONE) {
            // 无法验证时的提示
            val firstPart = baseActivity.getString(R.string.accountsdk_dialog_phone_unavailable)
            val secondPart = baseActivity.getString(R.string.account_sdk_tap_here)
            // The link span runs from the end of the first part to the total length. For example,
            // a 20-character first part and an 8-character second part give the range 20 to 28,
            // which covers only the second part.
            val total = firstPart.length + secondPart.length
            val span = SpannableString("$firstPart$secondPart")
            // Uses the SDK-configured link colour when one is set, otherwise falls back to the
            // library colour resource.
            val textColor = AccountSdk.getLinkColorConfig()?.getLinkColor()
                ?: ContextCompat.getColor(baseActivity, R.color.color3F66FF)
            span.setSpan(SpanHelper(textColor, LinkSpan(baseActivity, getCaptchaSource())), firstPart.length, total, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the TextView would not send taps to the clickable span.
            dataBinding.phoneUnavailableText.movementMethod = LinkMovementMethod.getInstance()
            dataBinding.phoneUnavailableText.visibility = View.VISIBLE
            dataBinding.phoneUnavailableText.text = span
        } else if (bindMode == BindUIMode.IGNORE_AND_BIND) {
            dataBinding.ignoreBindView.visibility = View.VISIBLE
            dataBinding.ignoreBindView.setOnClickListener(clickListener)
        }
    }

    /**
     * Entry point for the first code request from the input screen. It builds a new bean from the
     * typed area code and number and calls the private overload with the dialog flag set and no
     * captcha, so on success the bean is posted for later steps to read.
     */
    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, onKeyboardCallback: InputDialogHelper.RequestCallback) {
        if (isBindOrCancelMode()) {
            AccountAnalytics.trackEvent(activity, sceneType, "4", "2", "C12A2L1S1")
        }
        val verifyPhoneBean = AccountSdkVerifyPhoneDataBean()
        verifyPhoneBean.from = getSceneCode()
        verifyPhoneBean.phoneCC = areaCode
        verifyPhoneBean.phoneNum = phoneNum
        // phoneEncode receives the same raw number as phoneNum.
        verifyPhoneBean.phoneEncode = phoneNum
        requestSmsVerifyCode(activity, true, verifyPhoneBean, null, onKeyboardCallback)
    }

    /**
     * Tracking happens before the check. If a bean from an earlier request is held, a fresh SMS
     * code is requested with the dialog flag off, so success starts the count-down rather than
     * posting the bean again.
     */
    override fun onActivityResumed(activity: BaseAccountSdkActivity) {
        if (isBindOrCancelMode()) {
            AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S4")
        }
        val verifyPhoneBean = verifyPhoneLiveData.value ?: return
        requestSmsVerifyCode(activity, false, verifyPhoneBean, null, null)
    }

    /**
     * Returns before any tracking when no bean is held. Otherwise it asks for a voice code for the
     * held bean, with no captcha on the first try.
     */
    override fun onActivityPaused(activity: BaseAccountSdkActivity) {
        val verifyPhoneData = verifyPhoneLiveData.value ?: return
        if (isBindOrCancelMode()) {
            AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S7")
        }
        requestVoiceVerifyCode(activity, verifyPhoneData, null)
    }

    /**
     * Tracking runs before the bean check, so it is recorded even when no bean is held. Verify and
     * unbind modes hand the code to their own requests. The other modes check the code first, then
     * either bind or show the registered-phone dialog.
     */
    override fun verifyAndLogin(activity: BaseAccountSdkActivity, inputCode: String, hadNoticeServerOn454: Boolean, onKeyboardCallback: InputDialogHelper.RequestCallback) {
        if (isBindOrCancelMode()) {
            if (hadNoticeServerOn454) {
                AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S1")
            } else {
                AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S5")
            }
        }
        val verifyPhoneData = verifyPhoneLiveData.value ?: return
        when (bindMode) {
            BindUIMode.VERIFY_BIND_PHONE -> {
                // 验证绑定
                verifyBindPhone(activity, verifyPhoneData, inputCode)
            }
            BindUIMode.UNBIND_PHONE -> {
                // 解绑手机号
                unbindPhone(activity, verifyPhoneData, inputCode)
            }
            else -> {
                viewModelScope.launch {
                    activity.showLoading()
                    // The loading indicator shown above stays up into bindPhone, which dismisses
                    // it after the bind call. The other branches dismiss it themselves.
                    val response = getBindModel().verifySmsCode(verifyPhoneData, inputCode)
                    if (response.isSuccess()) {
                        val responseInfo = response.response
                        // Binding proceeds only when a response exists and is_registered is
                        // exactly 0. A null response or any other value leads to the dialog path.
                        if (responseInfo != null && responseInfo.is_registered == 0) {
                            // 绑定手机号
                            bindPhone(activity, verifyPhoneData, inputCode)
                        } else {
                            // 当前手机号已注册，显示弹窗
                            activity.dismissLoading()
                            // Empty screen_name and avatar on current_user are filled from the
                            // third-party user info in loginData before the dialog shows the user.
                            // Fields that already have values are kept.
                            val sdkBindDataBean = getBindModel().loginData
                            val currentUser = responseInfo?.current_user
                            if (sdkBindDataBean != null && currentUser != null) {
                                // 用第三方账户信息补全当前用户信息
                                with(currentUser) {
                                    if (screen_name.isNullOrEmpty()) screen_name = sdkBindDataBean.externalUserInfo?.screenName
                                    if (avatar.isNullOrEmpty()) avatar = sdkBindDataBean.externalUserInfo?.avatar
                                }
                            }
                            val userData = responseInfo?.user
                            showAccountRegisteredDialog(activity, sceneType, userData, currentUser, verifyPhoneData, inputCode)
                        }
                    } else {
                        // Code 25004 opens a blocking error dialog, whose OK posts 2 to
                        // bindFailLiveData. Code 20162 also stops the count-down. Every other
                        // failure only shows the server message as a hint.
                        if (25004 == response.meta.code) {
                            activity.dismissLoading()
                            showErrorDialog(activity, response.meta.msg ?: "")
                        } else {
                            if (response.meta.code == 20162) {
                                stopCountDown()
                            }
                            activity.dismissLoading()
                            hintLiveData.value = response.meta.msg
                        }
                    }
                }
            }
        }
    }

    /**
     * Only records analytics, with a different label depending on hadNoticeServerOn454, and only
     * in the two binding modes.
     */
    override fun onRuleChecked(activity: Activity, hadNoticeServerOn454: Boolean) {
        if (isBindOrCancelMode()) {
            if (hadNoticeServerOn454) {
                AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S6")
            } else {
                AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S2")
            }
        }
    }

    /**
     * Starts AccountSdkMobilePhoneCodeActivity from the fragment rather than the activity, so the
     * result with request code 17 comes back to the fragment's onActivityResult.
     */
    override fun onFragmentAttached(activity: BaseAccountSdkActivity, fragment: Fragment) {
        if (isBindOrCancelMode()) {
            AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L1S5")
        }
        fragment.startActivityForResult(Intent(fragment.context, AccountSdkMobilePhoneCodeActivity::class.java), 17)
    }

    /**
     * Takes effect immediately for everything derived from the mode: scene code, action, help URL
     * and dialog branches.
     */
    fun setBindMode(bindMode: BindUIMode) {
        this.bindMode = bindMode
    }

    /**
     * Does not reach a bind model that getBindModel has already created.
     */
    fun setBindData(bindData: AccountSdkBindDataBean) {
        this.bindData = bindData
    }

    /**
     * Always finishes with RESULT_OK. The success flag, number and message are carried inside the
     * script built from the caller's intent.
     */
    fun finishChangePhone(activity: BaseAccountSdkActivity, success: Boolean, phoneCC: String?, phoneNum: String?, message: String?) {
        val intent = Intent().apply {
            putExtra("js_script", AccountSdkJsFunChangePhone.getResultScript(activity.intent, success, phoneCC, phoneNum, message))
        }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Links the verified phone to the account. keepOldPhone is false from the registered-phone
     * dialog and true from the retry dialog. On success, a non-empty registerToken leads straight
     * to login success. A logged-in user whose uid matches loginData gets finishBindSuccess.
     * Otherwise the association fields are copied into loginData's user and login success runs. On
     * failure, 40801 opens the retry dialog, 20159 closes the current dialog and shows an error,
     * and any other code becomes a hint.
     */
    private fun requestAssocPhone(activity: BaseAccountSdkActivity, dialog: AccountSdkDialog?, phoneData: AccountSdkVerifyPhoneDataBean, hintToastCode: String, keepOldPhone: Boolean) {
        viewModelScope.launch {
            activity.showLoading()
            val assocPhoneReply = getBindModel().requestAssocPhoneBySms(phoneData, hintToastCode, keepOldPhone)
            if (assocPhoneReply.isSuccess()) {
                dialog?.dismiss()
                if (getBindModel().registerToken.isNotEmpty()) {
                    // 已有登录 token，直接完成登录
                    LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, assocPhoneReply.response)
                } else {
                    val currentUid = AccountSdk.getUid()
                    // Both sides are compared as strings. A null loginData yields the string
                    // "null", which never equals a real uid, so that case falls through to the
                    // else branch.
                    if (AccountSdk.isLogin() && currentUid == getBindModel().loginData?.uid.toString()) {
                        finishBindSuccess(activity, assocPhoneReply.response!!)
                    } else {
                        val bindSessionData = getBindModel().loginData
                        // With no loginData the activity just finishes, with no login callback and
                        // no activity result set.
                        if (bindSessionData != null) {
                            // 更新登录账户的关联手机号信息
                            bindSessionData.user?.assocPhone = assocPhoneReply.response!!.assocPhone
                            bindSessionData.user?.assocPhoneCc = assocPhoneReply.response!!.assocPhoneCc
                            bindSessionData.user?.assocUid = assocPhoneReply.response!!.assocUid
                            bindSessionData.user?.assocPhoneEncoded = assocPhoneReply.response!!.assocPhoneEncoded
                            LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, bindSessionData)
                        }
                    }
                    // Reached from both branches of the uid check, but not on the registerToken
                    // path.
                    activity.finish()
                }
            } else {
                if (assocPhoneReply.meta.code == 40801) {
                    showAssocFailDialog(activity, dialog, phoneData, hintToastCode)
                } else if (assocPhoneReply.meta.code == 20159) {
                    dialog?.dismiss()
                    showErrorDialog(activity, assocPhoneReply.meta.msg ?: "")
                } else {
                    hintLiveData.value = assocPhoneReply.meta.msg
                }
            }
            // Runs on every outcome, including after the activity has been asked to finish.
            activity.dismissLoading()
        }
    }

    /**
     * The first call passes a null captcha sign code. When the reply requires a captcha, the
     * dialog's confirm calls this method again with the sign code and the same flag and callback,
     * repeating until success or a failure that needs no captcha. On success with the dialog flag
     * set, the bean is posted; without it, a 60 count-down starts. On failure with no captcha
     * needed, the callback hears of it, then the error goes to showError on the first request or
     * to the hint otherwise.
     */
    private fun requestSmsVerifyCode(activity: BaseAccountSdkActivity, isNeedShowVerifycodeDialog: Boolean, verifyPhoneData: AccountSdkVerifyPhoneDataBean, captcha_signcode: String?, onKeyboardCallback: InputDialogHelper.RequestCallback?) {
        viewModelScope.launch {
            activity.showLoading()
            val reply = getBindModel().requestSmsVerifyCode(sceneType, getBindAction(), verifyPhoneData, captcha_signcode)
            // Reports the reply code together with the mode's action before branching.
            ApiStatistics.reportResult(reply.meta.code, 0, getBindAction(), false)
            if (reply.isSuccess()) {
                activity.hideLoading()
                if (isNeedShowVerifycodeDialog) {
                    postVerifyPhoneData(verifyPhoneData)
                } else {
                    startCountDown(60L)
                }
                showMessage(activity, activity.getString(R.string.account_verification_code_sent))
            } else {
                val meta = reply.meta
                if (isCaptchaRequired(meta.code, meta.msg)) {
                    InputDialogHelper.showCaptchaDialog(activity, meta.code, meta.msg, onKeyboardCallback) { value, _ ->
                        requestSmsVerifyCode(activity, isNeedShowVerifycodeDialog, verifyPhoneData, AccountSdkUtils.getCaptchaSignCode(value), onKeyboardCallback)
                    }
                } else {
                    onKeyboardCallback?.onRequestFailed()
                    if (isNeedShowVerifycodeDialog) {
                        showError(activity, meta)
                    } else {
                        hintLiveData.value = reply.meta.msg
                    }
                }
            }
            activity.dismissLoading()
        }
    }

    /**
     * Mirrors the SMS request, but there is no keyboard callback and every success starts the 60
     * count-down. Failures that need no captcha only update the hint.
     */
    private fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean, captcha_signcode: String?) {
        viewModelScope.launch {
            activity.showLoading()
            val reply = getBindModel().requestVoiceVerifyCode(sceneType, getBindAction(), bean, captcha_signcode)
            ApiStatistics.reportResult(reply.meta.code, 0, getBindAction(), false)
            if (reply.isSuccess()) {
                activity.hideLoading()
                startCountDown(60L)
            } else {
                val meta = reply.meta
                if (isCaptchaRequired(meta.code, meta.msg)) {
                    InputDialogHelper.showCaptchaDialog(activity, meta.code, meta.msg, null) { value, _ ->
                        requestVoiceVerifyCode(activity, bean, AccountSdkUtils.getCaptchaSignCode(value))
                    }
                } else {
                    hintLiveData.value = reply.meta.msg
                }
            }
            activity.dismissLoading()
        }
    }

    /**
     * On success it shows a toast, then finishUnbindSuccess clears the stored phone and closes the
     * screen. On failure the server message becomes the hint and the screen stays open.
     */
    fun unbindPhone(activity: BaseAccountSdkActivity, phoneData: AccountSdkVerifyPhoneDataBean?, hintToastCode: String) {
        viewModelScope.launch {
            activity.showLoading()
            val reply = getBindModel().unbindPhone(phoneData, hintToastCode)
            activity.dismissLoading()
            if (reply.isSuccess()) {
                activity.showToast(R.string.account_sdk_verify_success_the_phone_is_unbind)
                finishUnbindSuccess(activity)
            } else {
                hintLiveData.value = reply.meta.msg
            }
        }
    }

    /**
     * Success hands the caller's own intent back as the result so the next step can set a new
     * phone; failure only updates the hint.
     */
    private fun verifyBindPhone(activity: BaseAccountSdkActivity, phoneData: AccountSdkVerifyPhoneDataBean, hintToastCode: String) {
        viewModelScope.launch {
            activity.showLoading()
            val reply = getBindModel().verifyBindPhone(phoneData, hintToastCode)
            activity.dismissLoading()
            if (reply.isSuccess()) {
                activity.showToast(R.string.account_sdk_verify_success_please_setting_new_phone)
                finishVerifyBindSuccess(activity)
            } else {
                hintLiveData.value = reply.meta.msg
            }
        }
    }

    /**
     * Runs inside verifyAndLogin's coroutine and dismisses the loading indicator it showed. On
     * success it reports analytics, then routes the result. A non-empty registerToken leads to
     * login success and returns. A logged-in user whose uid matches the result finishes with a
     * phone result. Any other case goes to login success.
     */
    private suspend fun bindPhone(activity: BaseAccountSdkActivity, sdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, hintCode: String) {
        val response = getBindModel().bindPhoneBySms(sdkVerifyPhoneDataBean, hintCode)
        activity.dismissLoading()
        if (response.isSuccess()) {
            val bindResuleData = response.response!!
            // Every successful bind is reported before routing, whichever finish path follows.
            reportBindResult(activity)
            val newUid = AccountSdk.getUid()

            if (getBindModel().registerToken.isNotEmpty()) {
                LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, bindResuleData)
                return
            }
            if (AccountSdk.isLogin() && newUid == bindResuleData.uid.toString()) {
                finishBindPhoneResult(activity, sdkVerifyPhoneDataBean)
            } else {
                // Fills only a missing token. For example, a result token of null and a loginData
                // token of "x" gives the result "x"; a non-empty result token is kept as it is.
                if (bindResuleData.webview_token.isNullOrEmpty() && getBindModel().loginData?.webview_token.isNullOrEmpty().not()) {
                    bindResuleData.webview_token = getBindModel().loginData?.webview_token
                }
                LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, bindResuleData)
            }
        } else {
            hintLiveData.value = response.meta.msg
        }
    }

    /**
     * Login-bind with scene 2 logs C12A3L1, and with any other scene logs C4A3L2. Otherwise a
     * non-zero scene logs C3A3L1, or C12A3L1 for scene 2. For example, CHANGE_PHONE outside a
     * login bind gives scene 8 and logs C3A3L1.
     */
    private fun reportBindResult(activity: BaseAccountSdkActivity) {
        val sceneCode = getSceneCode()
        if (getBindModel().isLoginBind()) {
            if (sceneCode == 2) {
                AccountAnalytics.trackEvent(activity, sceneType, "12", "3", "C12A3L1")
            } else {
                AccountAnalytics.trackEvent(activity, sceneType, "4", "3", "C4A3L2")
            }
        } else if (sceneCode != 0) {
            if (sceneCode != 2) {
                AccountAnalytics.trackEvent(activity, sceneType, "3", "3", "C3A3L1")
            } else {
                AccountAnalytics.trackEvent(activity, sceneType, "12", "3", "C12A3L1")
            }
        } else {
            AccountAnalytics.trackEvent(activity, sceneType, "4", "3", "C4A3L1")
        }
    }

    /**
     * A non-cancelable retry dialog with a close button. Its confirm repeats the association with
     * keepOldPhone true, its cancel clears the held number and posts 2, and its close button does
     * nothing.
     */
    private fun showAssocFailDialog(
        activity: BaseAccountSdkActivity, dialog: AccountSdkDialog?, verifyPhoneData: AccountSdkVerifyPhoneDataBean, hintToastCode: String
    ) {
        val builder = CommonDialog.Builder(activity).apply {
            setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
            setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content))
            setCancelText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
            setSureText(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure))
            setCancelable(false)
            setShowCloseButton(true)
            setDialogListener(DialogResultListener(dialog, activity, verifyPhoneData, hintToastCode))
        }
        builder.create().show()
    }

    /**
     * 手机号已被其他账号绑定时的提示弹窗
     */
    private fun showAccountRegisteredDialog(
        activity: BaseAccountSdkActivity, sceneType: SceneType, userData: AccountSdkIsRegisteredBean.UserData?, assocUserData: AccountSdkIsRegisteredBean.UserData?, verifyPhoneData: AccountSdkVerifyPhoneDataBean, hintCode: String
    ) {
        // The association variant is used only when the SDK pre-bind verify check is on and the
        // mode is IGNORE_AND_BIND. It offers continuing, which associates with keepOldPhone false,
        // or cancelling. The other variant says the number cannot be bound and can offer an
        // unbind-history path.
        val needAssociation = AccountSdk.isPreBindVerify() && bindMode == BindUIMode.IGNORE_AND_BIND
        val accountConflictDialog = AccountConflictDialog.Builder(activity).apply {
            if (needAssociation) {
                setTitle(activity.getString(R.string.the_phone_number_of_the_following_account, verifyPhoneData.phoneNum))
                setFirstButtonText(activity.getString(R.string.continue_str))
                setSecondButtonText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                setDescription(activity.getString(R.string.it_can_only_be_used_as_the_verification_phone_number))
                setFirstButtonListener {
                    AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L4S2")
                    requestAssocPhone(activity, it, verifyPhoneData, hintCode, false)
                }
                setSecondButtonListener {
                    it.dismiss()
                    AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L4S1")
                    // Clears the number on the held bean and posts 2, while the shared cancel
                    // button posts 1, so observers can tell the two ways of leaving apart.
                    verifyPhoneLiveData.value?.phoneNum = ""
                    bindFailLiveData.postValue(2)
                }
                setSecondButtonHighlight(true)
                AccountAnalytics.trackEvent(activity, sceneType, "12", "1", "C12A1L4")
            } else {
                setTitle(activity.getString(R.string.account_sdk_the_phone_is_bind, verifyPhoneData.phoneNum))
                setFirstButtonText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                setDescription(activity.getString(R.string.unable_to_bind_it_to_the_current_account))
                setFirstButtonListener {
                    it.dismiss()
                    AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L3S1")
                    verifyPhoneLiveData.value?.phoneNum = ""
                    bindFailLiveData.postValue(2)
                }
                AccountAnalytics.trackEvent(activity, sceneType, "12", "1", "C12A1L3")
                // 给出解绑当前老手机号的提示
                if (showUnbindOldPhone) {
                    setSecondButtonText(activity.getString(R.string.account_sdk_unbind_history_account))
                    setSecondButtonListener {
                        it.dismiss()
                        AccountAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L3S2")
                        // Emits event 16 with OtherLoginEvent before navigating. It goes to plain
                        // phone login when bindData has no loginData, and otherwise to SMS login
                        // in full or half screen to match sceneType. The activity finishes in
                        // every case.
                        AccountSdk.getEventLiveData().value = AccountLiveEvent(16, OtherLoginEvent(activity))
                        if (bindData.loginData == null) {
                            // 去普通登录
                            LoginRouter.startWithPhone(activity, AccountSdkPhoneExtra(verifyPhoneData))
                        } else {
                            // 跳转到短信验证登录
                            if (SceneType.FULL_SCREEN == sceneType) {
                                AccountSdkLoginSmsActivity.start(activity, LoginSession(LoginBuilder(UI.FULL_SCREEN)).apply {
                                    this.phoneExtra = AccountSdkPhoneExtra(verifyPhoneData)
                                })
                            } else {
                                AccountSdkLoginScreenActivity.start(activity, LoginSession(LoginBuilder(UI.HALF_SCREEN)).apply {
                                    this.phoneExtra = AccountSdkPhoneExtra(verifyPhoneData)
                                }, 4)
                            }
                        }
                        activity.finish()
                    }
                }
            }
            // Both dialog variants show the registered user and the current user and share the
            // cancel button below.
            setUser(userData)
            setCurrentUser(assocUserData)

            setCancelText(activity.getString(R.string.accountsdk_cancel))
            setCancelable(false)
            setCancelListener {
                it.dismiss()
                // The analytics label depends on which dialog variant was shown.
                AccountAnalytics.trackEvent(activity, sceneType, "12", "2", if (needAssociation) "C12A2L4S3" else "C12A2L3S3")
                bindFailLiveData.postValue(1)
            }
        }
        accountConflictDialog.create().show()
    }

    /**
     * 显示错误信息弹窗
     */
    private fun showErrorDialog(activity: BaseAccountSdkActivity, message: String) {
        // Only the OK button posts 2 to bindFailLiveData. The dialog cannot be cancelled and has
        // no cancel button.
        val builder = CommonDialog.Builder(activity).apply {
            setContent(message)
            setSureText(activity.getString(R.string.accountsdk_sure))
            setShowCancelButton(false)
            setCancelable(false)
            setDialogListener(object : CommonDialog.DialogListener {

                override fun onSureClick() {
                    bindFailLiveData.postValue(2)
                }

                override fun onCancelClick() {

                }

                override fun onCloseClick() {

                }
            })
        }
        builder.create().show()
    }

    /**
     * apply runs while the event is being built, so the live-data value 2 is set before EventBus
     * posts the bind event with type 1. The result script then carries the area code, number and
     * uid of the associated phone.
     */
    private fun finishBindSuccess(activity: BaseAccountSdkActivity, data: AccountSdkLoginSuccessBean) {
        AccountUserHolder.updateAssocUser(activity, data)
        EventBus.getDefault().post(AccountSdkBindEvent(activity, 1, true).apply {
            AccountSdk.getEventLiveData().value = AccountLiveEvent(2, this)
        })
        val intent = Intent().apply {
            putExtra("js_script", AccountSdkJsFunBindPhone.getAssocResultScript(activity.intent, data.assocPhoneCc.toString(), data.assocPhone, data.assocUid.toString()))
        }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    private fun finishBindPhoneResult(activity: BaseAccountSdkActivity, phoneData: AccountSdkVerifyPhoneDataBean) {
        // phoneCC must be numeric, because toInt parses it before the stored phone is updated.
        AccountUserHolder.updatePhone(phoneData.phoneCC.toInt(), phoneData.phoneNum)
        EventBus.getDefault().post(AccountSdkBindEvent(activity, 0, true).apply {
            AccountSdk.getEventLiveData().value = AccountLiveEvent(2, this)
        })
        val intent = Intent().apply {
            // Change-phone mode returns the change script; every other mode returns the bind
            // script.
            putExtra("js_script", if (bindMode == BindUIMode.CHANGE_PHONE) AccountSdkJsFunChangePhone.getChangePhoneScript(activity.intent, phoneData.phoneCC, phoneData.phoneNum) else AccountSdkJsFunBindPhone.getBindResultScript(activity.intent, phoneData.phoneCC, phoneData.phoneNum))
        }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    private fun finishUnbindSuccess(activity: BaseAccountSdkActivity) {
        // Clears the stored phone with area code 0 and a null number. The unbind event 8 goes
        // through postValue, while the other events in this class are set directly.
        AccountUserHolder.updatePhone(0, null)
        AccountSdk.getEventLiveData().postValue(AccountLiveEvent(8, Any()))
        val successIntent = Intent().apply {
            putExtra("js_script", AccountSdkJsFunUnbindPhone.getUnbindResultScript(activity.intent))
        }
        activity.setResult(Activity.RESULT_OK, successIntent)
        activity.finish()
    }

    private fun finishVerifyBindSuccess(activity: BaseAccountSdkActivity) {
        // Sends the incoming intent back unchanged as the result data.
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    }

    /**
     * 发送结束事件并关闭页面
     */
    fun finishWithLoginCallback(activity: Activity, isNeedResultOk: Boolean) {
        // The live-data value 3 is set inside apply, before EventBus posts the finish event.
        // RESULT_OK with an empty intent is set only on request.
        EventBus.getDefault().post(AccountSdkFinishEvent(activity).apply {
            AccountSdk.getEventLiveData().value = AccountLiveEvent(3, this)
        })
        if (isNeedResultOk) {
            activity.setResult(Activity.RESULT_OK, Intent())
        }
        activity.finish()
    }

    /**
     * 有登录数据时完成登录，否则发送取消事件并关闭页面
     */
    fun finishOrOpenLogin(activity: BaseAccountSdkActivity) {
        // With loginData present, login completes through LoginSuccessHandler and this method does
        // not call finish. Otherwise the live-data value 4 is set, the cancel event is posted and
        // the activity finishes.
        if (getBindModel().loginData != null) {
            LoginSuccessHandler.onLoginSuccess(activity, bindData.platform, getBindModel().loginData)
        } else {
            // 抛 AccountSdkCancelEvent
            EventBus.getDefault().post(AccountSdkCancelEvent(activity, true).apply {
                AccountSdk.getEventLiveData().value = AccountLiveEvent(4, this)
            })
            activity.finish()
        }
    }

    /**
     * Opens functionUrl in the web view with request code 20 when tapped. If getActivity returns
     * null, the tap does nothing.
     */
    class LinkSpan(activity: Activity, private val functionUrl: String) : SpanHelper.ClickHandler<SpanHelper>(activity) {

        override fun onClick(view: View, data: SpanHelper?) {
            val activity = getActivity() ?: return
            AccountSdkWebViewActivity.startWebView(activity, functionUrl, null, 20)
        }
    }

    /**
     * Inner so that it can call requestAssocPhone and reach the view model's live data.
     * onSureClick depends on the constructor having filled every field except the dialog.
     */
    private inner class DialogResultListener : CommonDialog.DialogListener {
        private var mDialog: AccountSdkDialog? = null

        private var mActivity: BaseAccountSdkActivity? = null

        private var mPhoneData: AccountSdkVerifyPhoneDataBean? = null

        private var mHintToastCode: String? = null

        constructor(dialog: AccountSdkDialog?, activity: BaseAccountSdkActivity, phoneData: AccountSdkVerifyPhoneDataBean, hintToastCode: String) {
            mDialog = dialog
            mActivity = activity
            mPhoneData = phoneData
            mHintToastCode = hintToastCode
        }

        override fun onSureClick() {
            requestAssocPhone(mActivity!!, mDialog, mPhoneData!!, mHintToastCode!!, true)
        }

        override fun onCancelClick() {
            mDialog?.dismiss()
            verifyPhoneLiveData.value?.phoneNum = ""
            bindFailLiveData.postValue(2)
        }

        override fun onCloseClick() {

        }
    }
}
