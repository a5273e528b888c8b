/*
 * Builds request parameter maps for phone binding, phone association, unbinding, verification
 * codes and registration checks, and sends them through the account API service. The constructor
 * derives three pieces of state from the bind data: the registration-process flag, the register
 * token and an access token, which falls back to the SDK's current one. Each request starts from
 * the common parameters and adds phone, verification-code or quick-login fields. While a
 * registration is in progress with a non-empty token, the request also carries register_token and
 * goes to the create-account endpoints instead of the bind or associate ones. Every call runs
 * inside handleHttpException with a tag and the unlogin token from AccountSessionManager, and
 * unbindPhone runs verifySmsCode before requestUnbindPhone when it is given a phone.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.application.BaseApplication
import account.session.AccountSessionManager
import com.renvozo.library.account.api.AccountApiService as AccountService
import com.renvozo.library.account.api.ApiServiceFactory
import com.renvozo.library.account.util.CommonParamsBuilder as AccountCommonParams
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.quicklogin.QuickLoginResult

/**
 * registerProcess and registerToken are public vars that every request reads again, so changing
 * them after construction changes which endpoint the next request uses.
 */
class AccountBindModel(val application: Application, accountSdkBindDataBean: AccountSdkBindDataBean) {
    val loginData: AccountSdkLoginSuccessBean? = accountSdkBindDataBean.loginData
    var registerProcess = false
    var registerToken = ""
    /**
     * Set only in init and sent with the SMS and voice code requests, bind, associate and
     * registration-check calls; the create-account and unbind calls do not receive it.
     */
    private var accessToken = ""

    init {
        // Null tokens become empty strings, so later code only checks isEmpty or isNotEmpty and
        // never handles null.
        loginData?.let {
            registerProcess = it.isRegister_process
            registerToken = it.register_token ?: ""
            accessToken = it.access_token ?: ""
        }
        // 没有注册流程的数据时使用当前登录的 access token
        if (!registerProcess && registerToken.isEmpty() && accessToken.isEmpty()) {
            accessToken = AccountSdk.getAccessToken()
        }
        // Logging is skipped at debug level NONE, and each token is logged only as "" or "***", so
        // only whether it is empty shows.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.log("loginDataAction end : mRegisterProcess=$registerProcess,mRegisterToken=${if (registerToken.isEmpty()) "" else "***"},mAccessToken=${if (accessToken.isEmpty()) "" else "***"}")
        }
    }

    /**
     * A null or empty captcha is left out, scene_type is sent only for non-full-screen scenes, and
     * ignore_already_registered is always "1".
     */
    suspend fun requestSmsVerifyCode(sceneType: SceneType, codeType: String, bean: AccountSdkVerifyPhoneDataBean, captcha: String?): AccountApiResult<Any> {
        val params = AccountCommonParams.commonParams()
        params["phone_cc"] = bean.phoneCC
        params["phone"] = bean.phoneNum
        params["type"] = codeType
        if (captcha != null && captcha.isNotEmpty()) {
            params["captcha"] = captcha
        }
        if (sceneType != SceneType.FULL_SCREEN) {
            params["scene_type"] = sceneType.type
        }
        params["ignore_already_registered"] = "1"
        if (registerProcess && registerToken.isNotEmpty()) {
            params["register_token"] = registerToken
        }
        val service = ApiServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        // The tag string only names the call for handleHttpException; the unlogin token is created
        // on first use if none exists.
        return handleHttpException(application, "AccountBindModel#requestSmsVerifyCode") { service.requestSmsCode(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), accessToken, params) }
    }

    /**
     * 绑定手机号 短信验证码登录
     */
    suspend fun bindPhoneBySms(bean: AccountSdkVerifyPhoneDataBean, verifyCode: String): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountCommonParams.commonParams()
        params["is_operators"] = "0"
        params["phone_cc"] = bean.phoneCC
        params["phone"] = bean.phoneNum
        params["verify_code"] = verifyCode
        if (registerProcess && registerToken.isNotEmpty()) {
            params["register_token"] = registerToken
        }
        val service = ApiServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        // Same test that added register_token, so the token is sent exactly when createAccount is
        // chosen.
        return if (registerProcess && registerToken.isNotEmpty()) {
            handleHttpException(application, "AccountBindModel#createAccount") {
                service.createAccount(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
            }
        } else {
            handleHttpException(application, "AccountBindModel#bindPhone") {
                service.bindPhone(accessToken, AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
            }
        }
    }

    /**
     * 绑定手机号 本机号码登录
     */
    suspend fun bindPhoneByOperator(operator: MobileOperator, quickLoginResult: QuickLoginResult): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountCommonParams.commonParams()
        params["is_operators"] = "1"
        // putAll replaces any common parameter of the same name with the quick-login value, and
        // register_token is put afterwards, so it wins over a same-named quick-login key.
        params.putAll(quickLoginResult.toParams())
        if (registerProcess && registerToken.isNotEmpty()) {
            params["register_token"] = registerToken
        }
        val service = ApiServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return if (registerProcess && registerToken.isNotEmpty()) {
            handleHttpException(application, "AccountBindModel#createAccount") {
                service.createAccount(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
            }
        } else {
            handleHttpException(application, "AccountBindModel#bindPhone") {
                service.bindPhone(accessToken, AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
            }
        }
    }

    /**
     * 解绑手机号，需要判断是否需要验证码
     */
    suspend fun unbindPhone(bean: AccountSdkVerifyPhoneDataBean?, verifyCode: String): AccountApiResult<Any> {
        if (bean == null) {
            return requestUnbindPhone()
        }
        val bindResult = verifySmsCode(bean, verifyCode)
        return if (bindResult.isSuccess()) {
            requestUnbindPhone()
        } else {
            AccountApiResult(bindResult.meta)
        }
    }

    /**
     * Sends only the common parameters and the unlogin token, and builds its service with
     * createUnretriedService like verifySmsCode, unlike the other requests here.
     */
    suspend fun requestUnbindPhone(): AccountApiResult<Any> {
        val params = AccountCommonParams.commonParams()
        val service = ApiServiceFactory.createUnretriedService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return handleHttpException(application, "AccountBindModel#unbindPhone") { service.unbindPhone(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params) }
    }

    /**
     * 检查区号和手机号 短信验证码是否匹配
     */
    suspend fun verifySmsCode(bean: AccountSdkVerifyPhoneDataBean, verifyCode: String): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val params = AccountCommonParams.commonParams()
        params["phone_cc"] = bean.phoneCC
        params["phone"] = bean.phoneNum
        params["verify_code"] = verifyCode
        val service = ApiServiceFactory.createUnretriedService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return handleHttpException(application, "AccountBindModel#verifySmsCode") { service.verifySmsCode(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params) }
    }


    /** Whether this bind finishes a login (the login's data came with the bind data). */
    fun isLoginBind(): Boolean = loginData != null

    /** Checks the code sent to the account's bound phone (the server sent it only to that phone). */
    suspend fun verifyBindPhone(bean: AccountSdkVerifyPhoneDataBean, verifyCode: String) = verifySmsCode(bean, verifyCode)

    /**
     * Unlike the SMS request, any non-full-screen scene is sent as HALF_SCREEN.type under
     * login_scene_type, whatever the passed scene is.
     */
    suspend fun requestVoiceVerifyCode(sceneType: SceneType, codeType: String, bean: AccountSdkVerifyPhoneDataBean, captcha: String?): AccountApiResult<Any> {
        val params = AccountCommonParams.commonParams()
        params["phone_cc"] = bean.phoneCC
        params["phone"] = bean.phoneNum
        if (captcha != null && captcha.isNotEmpty()) {
            params["captcha"] = captcha
        }
        params["type"] = codeType
        if (sceneType != SceneType.FULL_SCREEN) {
            params["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        params["ignore_already_registered"] = "1"
        if (registerProcess && registerToken.isNotEmpty()) {
            params["register_token"] = registerToken
        }
        val service = ApiServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return handleHttpException(application, "AccountBindModel#requestVoiceVerifyCode") { service.requestVoiceCode(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), accessToken, params) }
    }


    /**
     * allow_update is added as "1" only when allowUpdate is true and is left out otherwise. The
     * request goes to createAccountAndAssocPhone during a registration and to assocPhone with the
     * access token otherwise.
     */
    suspend fun requestAssocPhoneByOperator(operator: MobileOperator, quickLoginResult: QuickLoginResult, allowUpdate: Boolean): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountCommonParams.commonParams()
        params["is_operators"] = "1"
        params.putAll(quickLoginResult.toParams())
        if (registerProcess && registerToken.isNotEmpty()) {
            params["register_token"] = registerToken
        }
        if (allowUpdate) {
            params["allow_update"] = "1"
        }
        val service = ApiServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return if (registerProcess && registerToken.isNotEmpty()) {
            handleHttpException(application, "AccountBindModel#createAccountAndAssocPhone") {
                service.createAccountAndAssocPhone(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
            }
        } else {
            handleHttpException(application, "AccountBindModel#assocPhone") {
                service.assocPhone(accessToken, AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
            }
        }
    }

    /**
     * SMS form of the associate request: phone, area code and code replace the quick-login fields,
     * with the same register_token and allow_update rules and the same endpoint choice.
     */
    suspend fun requestAssocPhoneBySms(bean: AccountSdkVerifyPhoneDataBean, verifyCode: String, allowUpdate: Boolean): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountCommonParams.commonParams()
        params["is_operators"] = "0"
        params["phone_cc"] = bean.phoneCC
        params["phone"] = bean.phoneNum
        params["verify_code"] = verifyCode
        if (registerProcess && registerToken.isNotEmpty()) {
            params["register_token"] = registerToken
        }
        if (allowUpdate) {
            params["allow_update"] = "1"
        }
        val service = ApiServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return if (registerProcess && registerToken.isNotEmpty()) {
            handleHttpException(application, "AccountBindModel#createAccountAndAssocPhone") {
                service.createAccountAndAssocPhone(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
            }
        } else {
            handleHttpException(application, "AccountBindModel#bindPhone") {
                service.assocPhone(accessToken, AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
            }
        }
    }


    /**
     * Sends the access token but, unlike the quick-login check, never adds register_token.
     */
    suspend fun checkPhoneIsRegistered(bean: AccountSdkVerifyPhoneDataBean, verifyCode: String): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val params = AccountCommonParams.commonParams()
        params["phone_cc"] = bean.phoneCC
        params["phone"] = bean.phoneNum
        params["verify_code"] = verifyCode
        val service = ApiServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return handleHttpException(application, "AccountBindModel#checkPhoneIsRegistered") { service.checkPhoneRegistered(accessToken, AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params) }
    }


    /**
     * Uses the same checkPhoneRegistered endpoint as the SMS check; only is_operators "1", the
     * quick-login fields, the optional register_token and the log tag differ.
     */
    suspend fun checkPhoneIsRegisteredQuick(operator: MobileOperator, quickLoginResult: QuickLoginResult): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val params = AccountCommonParams.commonParams()
        params["is_operators"] = "1"
        params.putAll(quickLoginResult.toParams())
        if (registerProcess && registerToken.isNotEmpty()) {
            params["register_token"] = registerToken
        }
        val service = ApiServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return handleHttpException(application, "AccountBindModel#checkPhoneIsRegistered#quick") { service.checkPhoneRegistered(accessToken, AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params) }
    }
}
