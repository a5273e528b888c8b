/*
 * Wraps the account service's phone-verification endpoints: checking whether a number is
 * registered, requesting SMS or voice codes, querying bind, login-method and logoff status, and
 * registering. Each method builds a fresh parameter map from the SDK's common parameter source and
 * adds the phone fields and call-specific values. It then creates a service for the current API
 * host and runs the request inside handleHttpException with a per-method tag. No state is kept
 * between calls apart from the Application passed in, so the methods can be called in any order.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import android.text.TextUtils
import com.renvozo.library.account.api.AccountApiService as AccountService
import com.renvozo.library.account.api.ApiServiceFactory
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.open.AccountSdk
import account.session.AccountSessionManager
import com.renvozo.library.account.util.CommonParamsBuilder
import com.renvozo.library.application.BaseApplication

class PhoneVerifyModel(val application: Application) {
    /**
     * 判断手机号是否注册
     */
    suspend fun checkPhoneIsRegistered(verifyBean: AccountSdkVerifyPhoneDataBean,
                                       smsVerifyCode: String): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        // A new map is built on every call, so keys added here never leak into another request.
        val commonParams = CommonParamsBuilder.build(AccountSdk.getCommonParamsSource())
        // The host is read again on every call, so a change to the current API host takes effect
        // on the next request without rebuilding this model.
        val accountService = ApiServiceFactory.create(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        commonParams["phone_cc"] = verifyBean.phoneCC
        commonParams["phone"] = verifyBean.phoneNum
        commonParams["verify_code"] = smsVerifyCode
        // The tag string names the calling method and is the only per-call value passed to the
        // wrapper besides the application.
        return handleHttpException(application, "PhoneVerifyModel#checkPhoneIsRegistered") {
            // The unlogin token is fetched inside the wrapped block rather than before it, so
            // getting it is part of the guarded request.
            val unloginToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication())
            // The first argument is passed positionally as null; only the token and the parameter
            // map carry request data.
            return@handleHttpException accountService.checkPhoneIsRegistered(null, unloginToken = unloginToken, paramMap = commonParams)
        }
    }

    /**
     * 请求短信
     */
    suspend fun requestSmsCode(capToken: String?,
                               verifyBean: AccountSdkVerifyPhoneDataBean): AccountApiResult<Any> {
        val url = AccountSdk.getCurrentApiHost() + "/common/text_verify_code.json"
        val commonParams = CommonParamsBuilder.build(AccountSdk.getCommonParamsSource())
        val accountService = ApiServiceFactory.create(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        commonParams["phone_cc"] = verifyBean.phoneCC
        commonParams["phone"] = verifyBean.phoneNum
        commonParams["type"] = verifyBean.type
        // isNullOrEmpty treats null and "" the same: with capToken null or "" no captcha key is
        // sent, while with "abc" the map gets captcha=abc.
        if (!capToken.isNullOrEmpty()) {
            commonParams["captcha"] = capToken
        }
        // This flag is sent unconditionally on SMS requests. The voice-code request below does not
        // send it.
        commonParams["ignore_already_registered"] = "1"
        return handleHttpException(application, "PhoneVerifyModel#requestSmsCode") {
            return@handleHttpException accountService.requestSmsCode(unloginToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), paramMap = commonParams)
        }
    }

    /**
     * 请求语音验证码
     */
    suspend fun requestVoiceVerifyCode(capToken: String?, verifyBean: AccountSdkVerifyPhoneDataBean): AccountApiResult<Any> {
        val commonParams = CommonParamsBuilder.build(AccountSdk.getCommonParamsSource())
        val accountService = ApiServiceFactory.create(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        commonParams["phone_cc"] = verifyBean.phoneCC
        commonParams["phone"] = verifyBean.phoneNum
        commonParams["type"] = verifyBean.type
        // Same captcha rule as the SMS request, but the voice request never adds
        // ignore_already_registered.
        if (!capToken.isNullOrEmpty()) {
            commonParams["captcha"] = capToken
        }
        return handleHttpException(application, "PhoneVerifyModel#requestVoiceVerifyCode") {
            val unloginToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication())
            return@handleHttpException accountService.requestVoiceVerifyCode(unloginToken = unloginToken, paramMap = commonParams)
        }
    }

    /**
     * 开始查询绑定
     */
    suspend fun startQueryBindMethod(verifyBean: AccountSdkVerifyPhoneDataBean,
                                     smsVerifyCode: String): AccountApiResult<AccountSdkUserStatusBean.ResponseBean> {
        val commonParams = CommonParamsBuilder.build(AccountSdk.getCommonParamsSource())
        val accountService = ApiServiceFactory.create(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        commonParams["phone_cc"] = verifyBean.phoneCC
        commonParams["phone"] = verifyBean.phoneNum
        // uid and screen_name are optional. With an empty accountId and accountName "bob", only
        // screen_name=bob is sent alongside the phone fields and verify_code.
        if (!verifyBean.accountId.isNullOrEmpty()) {
            commonParams["uid"] = verifyBean.accountId
        }
        if (!verifyBean.accountName.isNullOrEmpty()) {
            commonParams["screen_name"] = verifyBean.accountName
        }
        // The code is sent as given, with no emptiness check, unlike the optional account fields
        // above.
        commonParams["verify_code"] = smsVerifyCode
        return handleHttpException(application, "PhoneVerifyModel#startQueryBindMethod") {
            val unloginToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication())
            return@handleHttpException accountService.startQueryBindMethod(unloginToken = unloginToken, paramMap = commonParams)
        }
    }

    /**
     * 开始查询登录方式
     */
    suspend fun startQueryLoginMethod(verifyBean: AccountSdkVerifyPhoneDataBean,
                                      smsVerifyCode: String): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean> {
        val commonParams = CommonParamsBuilder.build(AccountSdk.getCommonParamsSource())
        val accountService = ApiServiceFactory.create(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        commonParams["phone_cc"] = verifyBean.phoneCC
        commonParams["phone"] = verifyBean.phoneNum
        // Builds the same optional uid and screen_name fields as the bind query, so both endpoints
        // receive identical parameter sets.
        if (!verifyBean.accountId.isNullOrEmpty()) {
            commonParams["uid"] = verifyBean.accountId
        }
        if (!verifyBean.accountName.isNullOrEmpty()) {
            commonParams["screen_name"] = verifyBean.accountName
        }
        commonParams["verify_code"] = smsVerifyCode
        // Only the endpoint and the result type differ from startQueryBindMethod.
        return handleHttpException(application, "PhoneVerifyModel#startQueryLoginMethod") {
            val unloginToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication())
            return@handleHttpException accountService.startQueryLoginMethod(unloginToken = unloginToken, paramMap = commonParams)
        }
    }

    /**
     * 开始查询注销结果
     */
    suspend fun startQueryLogoff(verifyBean: AccountSdkVerifyPhoneDataBean, smsVerifyCode: String): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean> {
        val commonParams = CommonParamsBuilder.build(AccountSdk.getCommonParamsSource())
        val accountService = ApiServiceFactory.create(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        commonParams["phone_cc"] = verifyBean.phoneCC
        commonParams["phone"] = verifyBean.phoneNum
        if (!verifyBean.accountId.isNullOrEmpty()) {
            commonParams["uid"] = verifyBean.accountId
        }
        if (!verifyBean.accountName.isNullOrEmpty()) {
            commonParams["screen_name"] = verifyBean.accountName
        }
        commonParams["verify_code"] = smsVerifyCode
        return handleHttpException(application, "PhoneVerifyModel#startQueryLogoff") {
            val unloginToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication())
            return@handleHttpException accountService.startQueryLogoff(unloginToken = unloginToken, paramMap = commonParams)
        }
    }

    /**
     * 开始注册
     */
    suspend fun startRegister(verifyBean: AccountSdkVerifyPhoneDataBean,
                              smsVerifyCode: String,
                              capToken: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        val commonParams = CommonParamsBuilder.build(AccountSdk.getCommonParamsSource())
        val accountService = ApiServiceFactory.create(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        // Registration is the only call here that adds the client secret and a fixed grant_type of
        // "phone". Together with the password and verify code, it turns the phone and code pair
        // into a login request.
        commonParams["client_secret"] = AccountSdk.getClientSecret()
        commonParams["grant_type"] = "phone"
        commonParams["phone_cc"] = verifyBean.phoneCC
        commonParams["phone"] = verifyBean.phoneNum
        commonParams["password"] = verifyBean.pwd
        commonParams["verify_code"] = smsVerifyCode
        // TextUtils.isEmpty gives the same null-or-empty test used by the other methods, so
        // captcha is added only for a non-empty token.
        if (!TextUtils.isEmpty(capToken)) {
            commonParams["captcha"] = capToken
        }
        // The wrapper's result is kept in a local and returned unchanged, so callers get exactly
        // what handleHttpException produced.
        val apiResult = handleHttpException(application, "PhoneVerifyModel#startRegister") {
            val unloginToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication())
            return@handleHttpException accountService.startRegister(unloginToken = unloginToken, paramMap = commonParams)
        }
        return apiResult
    }
}
