/*
 * Builds request parameters for account endpoints and calls AccountService through ServiceFactory.
 * Most calls go to the SDK's current API host; the auth and fuzzy-token calls go to
 * WebTokenManager's environment host. Some methods wrap the suspend call in handleHttpException.
 * Others return an unexecuted Retrofit Call, or call the service directly. getSsoTokenList gathers
 * tokens that other packages stored, and requestSsoLoginByList and requestSsoLoginData send a map
 * of client id to access token to the server. checkDevicePassword writes a successful result back
 * into a history bean on the main thread through applyDevicePasswordResult.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import android.text.TextUtils
import com.google.gson.JsonObject
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.account.api.AccountApiService as AccountService
import com.renvozo.library.account.api.ApiServiceFactory as ServiceFactory
import account.session.LoginSettings
import com.renvozo.library.account.util.CommonParamsBuilder as CommonParams
import com.renvozo.library.account.open.AccountSdk
import account.session.SsoBeanSync
import account.session.WebTokenManager
import account.session.AccountJsonUtil
import account.session.AccountSessionManager
import account.session.TokenCipher
import account.session.LoginHistory as UserHistoryStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import java.util.ArrayList
import java.util.HashMap

/**
 * Keeps no state besides the application, which serves as the context for handleHttpException and
 * supplies the package name that getSsoTokenList skips.
 */
class AccountCommonModel(val application: Application) {

    suspend fun getAppConfig(): AccountApiResult<AccountSdkConfigBean.Response?> {
        val params = CommonParams.base()
        val disabledPlatforms = AccountSdk.getDisabledPlatforms()
        // mobile_maker is sent only while HUAWEI is absent from the disabled platforms; if HUAWEI
        // is disabled, the parameter is left out entirely.
        if (!disabledPlatforms.contains(AccountSdkPlatform.HUAWEI)) {
            params["mobile_maker"] = AccountSdkPlatform.HUAWEI.value
        }
        val country = AccountSdk.getCountryCode()
        // country_code is added only for a non-empty code, so a null or empty code sends no key at
        // all.
        if (!country.isNullOrEmpty()) {
            params["country_code"] = country.toString()
        }
        val service = ServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return handleHttpException(application, "AccountCommonModel#requestCheckOffline") {
            service.getAppConfig(params)
        }
    }

    suspend fun getAreaCode(): AccountApiResult<JsonObject?> {
        val params = CommonParams.base()
        val service = ServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return handleHttpException(application, "AccountCommonModel#getAreaCode") {
            service.getAreaCode(params)
        }
    }

    suspend fun getLoginUser(): AccountApiResult<AccountSdkLoginSuccessBean?> {
        val params = CommonParams.base()
        val service = ServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return handleHttpException(application, "AccountCommonModel#getLoginUser") {
            service.getLoginUser(params)
        }
    }

    /**
     * Returns null when the request fails or the server lists no package names; otherwise returns
     * a map of client id to access token, which may still be empty.
     */
    suspend fun getSsoTokenList(): HashMap<String, String>? {
        val params = CommonParams.base()
        val service = ServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        val result = handleHttpException(application, "AccountCommonModel#getSsoTokenList") {
            service.getSsoTokenList(params)
        }
        if (!result.isSuccess) {
            return null
        }
        val list = result.data?.packageNames
        if (list.isNullOrEmpty()) {
            return null
        }
        val tokenList = hashMapOf<String, String>()
        list.forEach { packageName ->
            if (packageName == application.packageName) return@forEach
            SsoBeanSync.getSsoBean(application, packageName)?.also { bean ->
                AccountSdkLog.log("getAccessTokenList => clientId:${bean.client_id}")
                // Both stored values go through TokenCipher.transform with false before use.
                val clientId = TokenCipher.transform(bean.client_id, false)
                val accessToken = TokenCipher.transform(bean.access_token, false)
                // Drops entries whose client id is empty or equals this SDK's own client id. If
                // two packages yield the same client id, the later one in the list overwrites the
                // earlier.
                if (!clientId.isNullOrEmpty() && clientId != AccountSdk.getClientId()) {
                    tokenList[clientId] = accessToken
                }
            }
        }
        return tokenList
    }

    /**
     * Returns an unexecuted Call, so the caller must execute or enqueue it and handle its errors.
     */
    fun getAccountAuth(): Call<AccountApiResult<AccountAuthBean.ResponseBean?>> {
        val params = CommonParams.base()
        val service = ServiceFactory.createService(WebTokenManager.getEnvApiHost(), AccountService::class.java)
        return service.getAccountAuth(params)
    }

    fun revokeAccessToken(accessToken: String): Call<AccountApiResult<Any?>> {
        // The common parameters carry the SDK's current access token, while the token to revoke is
        // passed separately alongside the unlogged-in web token.
        val params = CommonParams.withToken(AccountSdk.getAccessToken())
        val service = ServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        val webToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication())
        return service.revokeAccessToken(webToken, accessToken, params)
    }

    fun applyDevicePasswordResult(
        bean: AccountSdkUserHistoryBean,
        result: AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>
    ) {
        // Returns without saving anything when the response has no data.
        val responseBean = result.data ?: return
        // An invalid result only clears the valid flag, and the bean is still saved below with its
        // fields unchanged.
        if (!responseBean.isValid) {
            LoginSettings.setDevicePasswordValid(false)
        } else {
            LoginSettings.setDevicePasswordValid(true)
            bean.vip = responseBean.vip
            bean.refreshVip = true
            bean.loginHistory = responseBean.loginHistory
            // The stored device password is replaced only by a non-empty value, so an empty server
            // value keeps the old one and leaves refreshDevicePassword untouched.
            if (!TextUtils.isEmpty(responseBean.deviceLoginPwd)) {
                bean.devicePassword = responseBean.deviceLoginPwd
                bean.refreshDevicePassword = true
            }
            bean.screen_name = responseBean.screenName
            bean.avatar = responseBean.avatar
        }
        // Runs for both the valid and the invalid branch, so the history is saved whenever data
        // was present.
        UserHistoryStore.saveUserHistory(bean)
    }

    suspend fun checkOffline(url: String?, uid: String?): AccountSdkCheckOfflineBean? {
        val params = CommonParams.base()
        val sdkUid = AccountSdk.getUid()
        // The SDK uid wins only if it is longer than one character. A one-character SDK uid, such
        // as "0", falls through to the uid argument, and if both are empty no uid is sent.
        if (!sdkUid.isNullOrEmpty() && sdkUid.length > 1) {
            params["uid"] = sdkUid
        } else if (!uid.isNullOrEmpty()) {
            params["uid"] = uid
        }
        val service = ServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        // This call is not wrapped in handleHttpException, so any exception from the service
        // reaches the caller.
        return service.checkOffline(url, AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication()), params)
    }

    fun getFuzzyToken(): Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean?>> {
        val params = CommonParams.base()
        val service = ServiceFactory.createService(WebTokenManager.getEnvApiHost(), AccountService::class.java)
        return service.getFuzzyToken(params)
    }

    suspend fun checkDevicePassword(bean: AccountSdkUserHistoryBean): AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean> {
        val params = CommonParams.withToken(AccountSdk.getAccessToken())
        // The password comes from the bean being checked, and the access token comes from the
        // current SDK session.
        params["device_login_pwd"] = bean.devicePassword
        val service = ServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        return handleHttpException(application, "AccountCommonModel#checkDevicePassword") {
            val webToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication())
            val result = service.checkDevicePassword(webToken, params)
            // Only a successful result updates and saves the history bean, but the result is
            // returned to the caller either way.
            if (result.isSuccess) {
                // Apply the checked result to the stored history on the main thread
                withContext(Dispatchers.Main) {
                    applyDevicePasswordResult(bean, result)
                }
            }
            result
        }
    }

    /**
     * Builds the same client-id-to-token map that getSsoTokenList produces. If two beans share a
     * client_id, the later bean's token is kept.
     */
    suspend fun requestSsoLoginByList(list: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean?> {
        val map = HashMap<String, String>()
        list.forEach { bean ->
            map[bean.client_id] = bean.access_token
        }
        return requestSsoLoginData(map)
    }

    suspend fun requestSsoLoginData(map: Map<String, String>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean?> {
        return handleHttpException(application, "AccountCommonModel#requestSsoLoginData") {
            // The map is serialized to JSON and sent as a single parameter.
            val jsonString = AccountJsonUtil.toJson(map)
            val params = CommonParams.base().apply {
                this["access_token_list"] = jsonString
                // max_num is the number of map entries, so a map holding three tokens sends "3".
                this["max_num"] = map.size.toString()
            }
            val service = ServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
            service.requestSsoLogin(params)
        }
    }

    /**
     * Not wrapped in handleHttpException, unlike getLoginUser, so the caller must handle failures.
     * The given access token is passed explicitly instead of being taken from the SDK.
     */
    suspend fun requestAccountInfo(accessToken: String): AccountApiResult<HashMap<String, String>?> {
        val params = CommonParams.base()
        val service = ServiceFactory.createService(AccountSdk.getCurrentApiHost(), AccountService::class.java)
        val webToken = AccountSessionManager.getOrCreateUnloginToken(BaseApplication.getApplication())
        return service.getAccountInfo(accessToken, webToken, params)
    }
}
