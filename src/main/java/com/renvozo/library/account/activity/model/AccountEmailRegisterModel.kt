/*
 * Sends the email sign-up requests to the account API. Each method starts from a new CommonParams
 * map, adds its own fields, creates a secure service for the current host, and runs the request
 * through handleHttpException tagged with its method name. Every request also carries the
 * not-logged-in token, which AccountSessionManager fetches or creates at call time. No state is
 * kept between calls, so the caller chooses the order of requests.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.ApiServiceFactory as ServiceFactory
import com.renvozo.library.account.util.CommonParamsBuilder as CommonParams
import com.renvozo.library.account.open.AccountSdk
import account.session.PasswordUtils as PasswordEncryptor
import account.login.router.AccountSdkUtils
import account.session.AccountSessionManager

/**
 * @description 账号中心邮箱注册接口
 */
internal class AccountEmailRegisterModel(val application: Application) {

    suspend fun createAccount(
        registerToken: String,
        verifyCode: String
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = CommonParams.create()

        params["register_token"] = registerToken
        params["verify_code"] = verifyCode

        // This uses createSecureService, while the QR scan in AccountAuthModel uses createService.
        val accountService = ServiceFactory.createSecureService(
            AccountSdk.currentApiHost(), AccountApiService::class.java
        )

        return handleHttpException(application, "AccountEmailRegisterModel#createAccount") {
            // The token comes from BaseApplication's application, not from the application passed
            // to this model.
            accountService.createAccount(
                AccountSessionManager.getOrCreateUnloginToken(
                    BaseApplication.getApplication()
                ), params
            )
        }
    }

    suspend fun requestAccessToken(
        email: String,
        password: String,
        recaptcha: String?,
        captcha: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = CommonParams.create()
        map["client_secret"] = AccountSdk.clientSecret()
        map["grant_type"] = "email"
        map["email"] = email
        // The password is encrypted with the SDK key before it is sent, just as in
        // requestIsPasswordStrong. The plain text never goes into the map.
        map["password"] = PasswordEncryptor.encrypt(password, AccountSdk.encryptionKey())
        // The value is fixed at "1", so every token request from this model sets is_register.
        map["is_register"] = "1"
        // If recaptcha or captcha is null or empty, it is left out of the map instead of being
        // sent blank.
        if (!recaptcha.isNullOrEmpty()) {
            map["recaptcha"] = recaptcha
        }
        if (!captcha.isNullOrEmpty()) {
            // The captcha text goes through AccountSdkUtils.encode, but recaptcha is sent
            // unchanged.
            map["captcha"] = AccountSdkUtils.encode(captcha)
        }

        val accountService = ServiceFactory.createSecureService(
            AccountSdk.currentApiHost(), AccountApiService::class.java
        )

        return handleHttpException(application, "AccountEmailRegisterModel#requestAccessToken") {
            accountService.requestAccessToken(
                AccountSessionManager.getOrCreateUnloginToken(
                    BaseApplication.getApplication()
                ), map
            )
        }
    }

    suspend fun requestEmailVerifyCode(
        email: String,
        captcha: String?
    ): AccountApiResult<Any?> {
        val map = CommonParams.create()
        map["email"] = email
        // The type is fixed to "register", so every verify code sent from here is for sign-up.
        map["type"] = "register"
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = AccountSdkUtils.encode(captcha)
        }

        val accountService = ServiceFactory.createSecureService(
            AccountSdk.currentApiHost(), AccountApiService::class.java
        )

        return handleHttpException(application, "AccountEmailRegisterModel#requestEmailVerifyCode") {
            accountService.requestEmailVerifyCode(
                AccountSessionManager.getOrCreateUnloginToken(
                    BaseApplication.getApplication()
                ), map
            )
        }
    }

    suspend fun requestIsPasswordStrong(password: String): AccountApiResult<Any?> {
        val map = CommonParams.create()
        map["password"] = PasswordEncryptor.encrypt(password, AccountSdk.encryptionKey())

        val accountService = ServiceFactory.createSecureService(
            AccountSdk.currentApiHost(), AccountApiService::class.java
        )

        return handleHttpException(application, "AccountEmailRegisterModel#requestIsPasswordStrong") {
            accountService.checkPasswordStrength(
                AccountSessionManager.getOrCreateUnloginToken(
                    BaseApplication.getApplication()
                ), map
            )
        }
    }

}
