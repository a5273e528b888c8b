/*
 * Builds and sends the login-related requests of the account API: SMS and voice code requests, and
 * login by SMS code, phone or email password, device password, third-party token, SSO check data,
 * quick login and grant login, plus logout. Each method starts from a fresh map from
 * CommonParams.create and adds the fields for its grant type. It then creates an AccountApiService
 * for the current API host and runs the call inside handleHttpException with the Application and a
 * tag. handleHttpException turns the outcome into an AccountApiResult. Every call sends the token
 * from AccountSessionManager.getOrCreateUnloginToken. Only devicePasswordLogin changes anything
 * locally: on success it updates and saves the caller's history bean.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.ApiServiceFactory
import com.renvozo.library.account.open.AccountSdk
import account.session.PasswordUtils
import com.renvozo.library.account.util.CommonParamsBuilder as CommonParams
import com.renvozo.library.account.quicklogin.QuickLoginResult
import account.session.LoginHistory as AccountHistoryManager
import account.session.AccountJsonUtil
import account.session.AccountSessionManager

/**
 * Keeps no state besides the Application, which is handed to handleHttpException; every method
 * builds its own parameter map and service instance per call.
 */
class AccountLoginModel(private val application: Application) {

    /**
     * Sends the phone number and SMS code with grant_type "phone_login_by_login_verify_code" to
     * the login endpoint, and returns the wrapped login result.
     */
    suspend fun smsLogin(
        bean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String,
        captcha: String?,
        sceneType: SceneType,
        agreed: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = CommonParams.create()
        params["client_secret"] = AccountSdk.getClientSecret()
        params["grant_type"] = "phone_login_by_login_verify_code"
        params["phone_cc"] = bean.phoneCC
        params["phone"] = bean.phoneNum
        params["verify_code"] = verifyCode
        // Null and "" both leave the captcha key out, so the server sees no captcha field at all
        // rather than an empty one.
        if (captcha.isNullOrEmpty().not()) {
            params["captcha"] = captcha
        }
        // Any scene other than FULL_SCREEN is sent as HALF_SCREEN's type, and a full-screen login
        // sends no login_scene_type key.
        if (sceneType != SceneType.FULL_SCREEN) {
            params["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        // The consent flag is always present, as "1" when agreed is true and "0" otherwise.
        params["agreed_authorization"] = if (agreed) "1" else "0"
        val api = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(getApplication(), "AccountLoginModel#smsLogin") {
            api.login(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Uses the same phone, captcha and scene fields as requestLoginSmsVerify, adds type "login",
     * and sends them to the voice code endpoint.
     */
    suspend fun requestVoiceVerifyCode(
        sceneType: SceneType,
        bean: AccountSdkVerifyPhoneDataBean,
        captcha: String?
    ): AccountApiResult<Any> {
        val params = CommonParams.create().apply {
            this["phone_cc"] = bean.phoneCC
            this["phone"] = bean.phoneNum
            if (captcha.isNullOrEmpty().not()) {
                this["captcha"] = captcha
            }
            this["type"] = "login"
            if (SceneType.FULL_SCREEN != sceneType) {
                // getType() reads the same property that the other methods read as .type, so both
                // paths send the same value.
                this["login_scene_type"] = SceneType.HALF_SCREEN.getType()
            }
        }
        val api = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#requestVoiceVerifyCode") {
            api.requestVoiceVerifyCode(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Returns the constructor's Application; the methods use this and the field interchangeably.
     */
    fun getApplication(): Application {
        return application
    }

    /**
     * Asks for an SMS login code for the phone in bean; the result carries no typed payload, only
     * success or failure.
     */
    suspend fun requestLoginSmsVerify(
        sceneType: SceneType,
        bean: AccountSdkVerifyPhoneDataBean,
        captcha: String?
    ): AccountApiResult<Any> {
        val params = CommonParams.create()
        params["phone_cc"] = bean.phoneCC
        params["phone"] = bean.phoneNum
        if (captcha.isNullOrEmpty().not()) {
            params["captcha"] = captcha
        }
        if (SceneType.FULL_SCREEN != sceneType) {
            params["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        val api = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(getApplication(), "AccountLoginModel#requestLoginSmsVerify") {
            api.requestLoginSmsVerify(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Sends the access_token of the given login result as a separate argument next to the session
     * token, with a parameter map holding only the common fields and type "0".
     */
    suspend fun logout(loginSuccessBean: AccountSdkLoginSuccessBean): AccountApiResult<Any> {
        val map = CommonParams.create()
        map["type"] = "0"
        val service = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#authenticator") {
            service.logout(
                AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()),
                loginSuccessBean.access_token,
                params = map
            )
        }
    }

    /**
     * Starts the map from common_token instead of the default common parameters. It also adds this
     * SDK's client id and secret as the client to grant to, and passes access_token to grantLogin.
     * This exchanges an existing login for one under this SDK's client.
     */
    suspend fun grantLogin(access_token: String, common_token: String): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = CommonParams.create(common_token)
        params["to_grant_client_id"] = AccountSdk.getClientId()
        params["to_grant_client_secret"] = AccountSdk.getClientSecret()
        val api = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(getApplication(), "AccountLoginModel#grantLogin") {
            api.grantLogin(access_token, AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Logs in with the device password stored in the history bean. The bean may be changed by this
     * call.
     */
    suspend fun devicePasswordLogin(
        bean: AccountSdkUserHistoryBean,
        captcha: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = CommonParams.create()
        params["client_secret"] = AccountSdk.getClientSecret()
        params["grant_type"] = "device_login_pwd"
        // An empty stored password leaves device_login_pwd out of the request, though grant_type
        // still says "device_login_pwd".
        if (bean.devicePassword.isNotEmpty()) {
            params["device_login_pwd"] = bean.devicePassword
        }
        if (captcha.isNullOrEmpty().not()) {
            params["captcha"] = captcha
        }
        val api = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        val result: AccountApiResult<AccountSdkLoginSuccessBean> =
            handleHttpException(application, "AccountLoginModel#devicePasswordLogin") {
                api.login(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
            }
        // Both conditions must hold: with a failed result, null data or an empty returned
        // password, the bean is left as it was and nothing is saved. With a non-empty returned
        // password, the caller's bean holds the new value once this returns.
        if (result.isSuccess && result.data?.device_login_pwd.isNullOrEmpty().not()) {
            bean.devicePassword = result.data?.device_login_pwd
            AccountHistoryManager.saveUserHistory(bean)
        }
        return result
    }

    /**
     * Logs in with a token from an external platform, sent as external_token with grant_type
     * "external_account".
     */
    suspend fun thirdPartyLogin(
        token: PlatformToken,
        platform: AccountSdkPlatform,
        captcha: String?,
        agreed: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = CommonParams.create()
        params["client_secret"] = AccountSdk.getClientSecret()
        params["grant_type"] = "external_account"
        params["platform"] = platform.value
        params["external_token"] = token.accessToken
        // A null expiry or refresh token is sent as "", so both keys are always in the request.
        params["expires_in"] = token.expiresIn ?: ""
        params["refresh_token"] = token.refreshToken ?: ""
        if (captcha.isNullOrEmpty().not()) {
            params["captcha"] = captcha
        }
        // Only the YY_LIVE platform adds the yyuid field, as the string form of token.yyUid.
        if (platform == AccountSdkPlatform.YY_LIVE) {
            params["yyuid"] = token.yyUid.toString()
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // only the keys are logged, the values hold secrets and tokens
            AccountSdkLog.e("AccountSdkLoginThirdUtil login : \n${params.keys}")
        }
        // Added after the debug log, so the logged key list never includes agreed_authorization.
        params["agreed_authorization"] = if (agreed) "1" else "0"
        val api = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(getApplication(), "AccountLoginModel#thirdPartyLogin") {
            api.login(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Logs in with phone number and password. The password goes through PasswordUtils.encrypt
     * before it is put in the map.
     */
    suspend fun phoneLogin(
        phoneCc: String,
        phone: String,
        password: String,
        captcha: String?,
        agreed: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = CommonParams.create()
        params["client_secret"] = AccountSdk.getClientSecret()
        params["grant_type"] = "phone_login_by_operators"
        if (captcha.isNullOrEmpty().not()) {
            params["captcha"] = captcha
        }
        // Writing an existing key replaces its value. The request therefore goes out with
        // grant_type "phone", and the value set at the top of the method is gone.
        params["client_secret"] = AccountSdk.getClientSecret()
        params["grant_type"] = "phone" //手机号登录
        params["phone_cc"] = phoneCc
        params["phone"] = phone
        params["password"] = PasswordUtils.encrypt(password)
        params["agreed_authorization"] = if (agreed) "1" else "0"
        val service = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#phoneLogin") {
            service.login(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Sends the whole SSO check data bean, serialized to JSON, as check_access_token to the
     * ssoLogin endpoint. No client_secret or grant_type is added here.
     */
    suspend fun ssoLogin(
        bean: AccountSdkLoginSsoCheckBean.DataBean,
        captcha: String?,
        agreed: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = CommonParams.create()
        params["check_access_token"] = AccountJsonUtil.toJson(bean)
        if (captcha.isNullOrEmpty().not()) {
            params["captcha"] = captcha
        }
        params["agreed_authorization"] = if (agreed) "1" else "0"
        val api = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(getApplication(), "AccountLoginModel#ssoLogin") {
            api.ssoLogin(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Logs in with the result of an operator quick login, under grant_type
     * "phone_login_by_operators".
     */
    suspend fun quickLogin(
        quickLoginResult: QuickLoginResult,
        captcha: String?,
        agreed: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = CommonParams.create()
        params["client_secret"] = AccountSdk.getClientSecret()
        params["grant_type"] = "phone_login_by_operators"
        if (captcha.isNullOrEmpty().not()) {
            params["captcha"] = captcha
        }
        // putAll runs after the fixed fields, so any key in quickLoginResult.toParams() with the
        // same name overrides client_secret, grant_type or captcha. agreed_authorization is set
        // afterwards and always keeps the value from agreed.
        params.putAll(quickLoginResult.toParams())
        params["agreed_authorization"] = if (agreed) "1" else "0"
        val api = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(getApplication(), "AccountLoginModel#quickLogin") {
            api.login(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Logs in with email and password under grant_type "email". The password is encrypted before
     * sending, and is_register is fixed to "0".
     */
    suspend fun emailLogin(
        email: String,
        password: String,
        captcha: String?,
        agreed: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = CommonParams.create()
        params["client_secret"] = AccountSdk.getClientSecret()
        params["grant_type"] = "email"
        params["email"] = email
        params["password"] = PasswordUtils.encrypt(password)
        params["is_register"] = "0"
        if (captcha.isNullOrEmpty().not()) {
            params["captcha"] = captcha
        }
        params["agreed_authorization"] = if (agreed) "1" else "0"
        val api = ApiServiceFactory.shared.create(
            AccountSdk.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(getApplication(), "AccountLoginModel#emailLogin") {
            api.login(AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
        }
    }
}
