/*
 * Declares the account server's endpoints as a Retrofit interface and provides a wrapper that runs
 * one suspending call and turns any exception it throws into a failed AccountApiResult. A caller
 * builds the form params and passes them, with the Unlogin-Token and sometimes the Access-Token
 * header values, to a method here. It usually wraps that call in handleHttpException, so network
 * and parsing failures come back as a result with meta code -1 instead of being thrown. Suspend
 * methods return the parsed body directly. The few that return Call send nothing until the caller
 * executes or enqueues them.
 */
package com.renvozo.library.account.api

import android.app.Application
import com.google.gson.JsonSyntaxException
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.util.AccountSdkLog
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.renvozo.library.account.bean.*
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 执行请求, 出现异常时记录日志并返回请求失败的结果.
 */
suspend inline fun <T> handleHttpException(application: Application, apiUrl: String, zhMode: Boolean = false, request: suspend () -> AccountApiResult<T>): AccountApiResult<T> {
    // Every Exception is caught, CancellationException included, so a cancelled request also
    // returns the failure result instead of propagating the cancellation; Errors are not caught.
    return try {
        request()
    } catch (e: Exception) {
        // Since the java.net and SSL exceptions listed all extend IOException, this works out to:
        // no report for a CancellationException or any IOException, and a report for everything
        // else. For example, a JsonSyntaxException from a malformed body or a retrofit
        // HttpException for a 404 is reported, while a SocketTimeoutException or
        // UnknownHostException is only logged.
        val shouldReport = !((e is UnknownHostException) //网络不存在
                || (e is ConnectException) //连接异常
                || (e is SSLHandshakeException) //证书认证失败
                || (e is CancellationException) //请求被取消
                || (e is SocketTimeoutException) //超时的不上报
                || (e !is JsonSyntaxException //json 解析异常归于服务端解析异常
                && e !is HttpException //http code 非 200 的情况:404,501 等等
                && (e is SocketException || e is IOException))
                )
        //正常的异常都需要上报
        AccountSdkLog.logError("$apiUrl $e", e)
        if (shouldReport) {
            // The report always uses the REGISTER scene, whichever endpoint failed; the api url
            // and the exception converted to text tell the failures apart.
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    apiUrl,
                    AccountLogReport.convert2String(e)
            )
        }
        // The failure result carries only meta: code -1 and the request-error string, from the zh
        // resource when zhMode is true and the default one otherwise.
        AccountApiResult(
                AccountApiResult.MetaBean(-1,
                        if (zhMode) application.getString(R.string.accountsdk_login_request_error_zh)
                        else application.getString(
                                R.string.accountsdk_login_request_error
                        )
                )
        )
    }
}

/**
 * The account server's calls. Every call is a form POST of the common params and its fields; the
 * unlogin (device) token and the access token travel as headers.
 */
interface AccountApiService {
    @FormUrlEncoded
    @POST("account/oauth/access_token.json")
    suspend fun login(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("account/oauth/access_token.json")
    suspend fun requestAccessToken(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("account/sso/access_token.json")
    suspend fun ssoLogin(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Both header values are non-null here, so a grant always sends the access token as well as
     * the unlogin token.
     */
    @FormUrlEncoded
    @POST("account/oauth/grant.json")
    suspend fun grantLogin(@Header(ACCESS) accessToken: String, @Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("account/oauth/logout.json")
    suspend fun logout(@Header(UNLOGIN) unlogin: String, @Header(ACCESS) accessToken: String?, @FieldMap params: Map<String, String?>): AccountApiResult<Any>

    /**
     * The token being revoked travels in the form body as revoke_token, not in the Access-Token
     * header, and the returned Call does nothing until it is executed or enqueued.
     */
    @FormUrlEncoded
    @POST("account/oauth/revoke.json")
    fun revokeAccessToken(@Header(UNLOGIN) unlogin: String, @Field("revoke_token") accessToken: String, @FieldMap params: Map<String, String?>): Call<AccountApiResult<Any?>>

    @FormUrlEncoded
    @POST("account/verify_code/login.json")
    suspend fun requestLoginSmsVerify(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<Any>

    @FormUrlEncoded
    @POST("account/verify_code/voice.json")
    suspend fun requestVoiceVerifyCode(@Header(UNLOGIN) unloginToken: String, @FieldMap paramMap: Map<String, String?>): AccountApiResult<Any>

    /**
     * This overload and sendSmsCode post to the same common path. The two-header requestSmsCode
     * overload further down posts to the bind verify_code path, and Kotlin picks between them by
     * argument count.
     */
    @FormUrlEncoded
    @POST("common/text_verify_code.json")
    suspend fun requestSmsCode(@Header(UNLOGIN) unloginToken: String, @FieldMap paramMap: Map<String, String?>): AccountApiResult<Any>

    @FormUrlEncoded
    @POST("common/text_verify_code.json")
    suspend fun sendSmsCode(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<Any>

    @FormUrlEncoded
    @POST("account/verify_code/email.json")
    suspend fun requestEmailVerifyCode(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<Any?>

    @FormUrlEncoded
    @POST("account/password/strength.json")
    suspend fun checkPasswordStrength(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<Any?>

    @FormUrlEncoded
    @POST("account/register/create.json")
    suspend fun createAccount(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Same path, headers and result type as checkPhoneRegistered; only the parameter names differ.
     * A null access token drops the Access-Token header.
     */
    @FormUrlEncoded
    @POST("account/phone/is_registered.json")
    suspend fun checkPhoneIsRegistered(@Header(ACCESS) accessToken: String?, @Header(UNLOGIN) unloginToken: String, @FieldMap paramMap: Map<String, String?>): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo>

    @FormUrlEncoded
    @POST("account/phone/is_registered.json")
    suspend fun checkPhoneRegistered(@Header(ACCESS) accessToken: String?, @Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo>

    @FormUrlEncoded
    @POST("account/phone/login_method.json")
    suspend fun startQueryLoginMethod(@Header(UNLOGIN) unloginToken: String, @FieldMap paramMap: Map<String, String?>): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>

    @FormUrlEncoded
    @POST("account/phone/bind_method.json")
    suspend fun startQueryBindMethod(@Header(UNLOGIN) unloginToken: String, @FieldMap paramMap: Map<String, String?>): AccountApiResult<AccountSdkUserStatusBean.ResponseBean>

    @FormUrlEncoded
    @POST("account/phone/log_off.json")
    suspend fun startQueryLogoff(@Header(UNLOGIN) unloginToken: String, @FieldMap paramMap: Map<String, String?>): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>

    @FormUrlEncoded
    @POST("account/oauth/access_token.json")
    suspend fun startRegister(@Header(UNLOGIN) unloginToken: String, @FieldMap paramMap: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Unlike the one-header overload, this sends both tokens, with a null access token omitted
     * from the headers.
     */
    @FormUrlEncoded
    @POST("account/bind/verify_code.json")
    suspend fun requestSmsCode(@Header(UNLOGIN) unlogin: String, @Header(ACCESS) accessToken: String?, @FieldMap params: Map<String, String?>): AccountApiResult<Any>

    @FormUrlEncoded
    @POST("account/bind/voice_code.json")
    suspend fun requestVoiceCode(@Header(UNLOGIN) unlogin: String, @Header(ACCESS) accessToken: String?, @FieldMap params: Map<String, String?>): AccountApiResult<Any>

    @FormUrlEncoded
    @POST("account/bind/check_code.json")
    suspend fun verifySmsCode(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo>

    @FormUrlEncoded
    @POST("account/bind/phone.json")
    suspend fun bindPhone(@Header(ACCESS) accessToken: String?, @Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("account/bind/assoc_phone.json")
    suspend fun assocPhone(@Header(ACCESS) accessToken: String?, @Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("account/register/create_assoc_phone.json")
    suspend fun createAccountAndAssocPhone(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("account/bind/unbind_phone.json")
    suspend fun unbindPhone(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<Any>

    /**
     * Declares no token header, unlike the calls above; the same holds for the calls through
     * getFuzzyToken.
     */
    @FormUrlEncoded
    @POST("account/qr/scan.json")
    suspend fun scanQrCode(@FieldMap params: Map<String, String?>): AccountApiResult<QrCodeAuthInfo?>

    @FormUrlEncoded
    @POST("account/common/app_config.json")
    suspend fun getAppConfig(@FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkConfigBean.Response?>

    /**
     * The area codes arrive as a raw JsonObject, so the caller does the parsing.
     */
    @FormUrlEncoded
    @POST("account/common/area_code.json")
    suspend fun getAreaCode(@FieldMap params: Map<String, String?>): AccountApiResult<JsonObject?>

    @FormUrlEncoded
    @POST("account/users/show_current.json")
    suspend fun getLoginUser(@FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean?>

    @FormUrlEncoded
    @POST("account/sso/package_names.json")
    suspend fun getSsoTokenList(@FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkSsoTokenListBean?>

    @FormUrlEncoded
    @POST("account/sso/check.json")
    suspend fun requestSsoLogin(@FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean?>

    /**
     * Returns a Call rather than suspending, so it can be run synchronously with execute or
     * asynchronously with enqueue.
     */
    @FormUrlEncoded
    @POST("account/web/auth.json")
    fun getAccountAuth(@FieldMap params: Map<String, String?>): Call<AccountApiResult<AccountAuthBean.ResponseBean?>>

    @FormUrlEncoded
    @POST("account/web/fuzzy_token.json")
    fun getFuzzyToken(@FieldMap params: Map<String, String?>): Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean?>>

    @FormUrlEncoded
    @POST
    suspend fun checkOffline(@Url url: String?, @Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountSdkCheckOfflineBean?

    @FormUrlEncoded
    @POST("account/device_password/check.json")
    suspend fun checkDevicePassword(@Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>

    /**
     * The list result is left as a raw JsonElement for the caller to interpret.
     */
    @FormUrlEncoded
    @POST("account/device_password/check_list.json")
    suspend fun checkDevicePasswords(@Header(ACCESS) accessToken: String, @FieldMap params: Map<String, String?>): AccountApiResult<JsonElement>

    /**
     * The user fields come back as a string-to-string map rather than a typed bean.
     */
    @FormUrlEncoded
    @POST("account/users/info.json")
    suspend fun getAccountInfo(@Header(ACCESS) accessToken: String, @Header(UNLOGIN) unlogin: String, @FieldMap params: Map<String, String?>): AccountApiResult<HashMap<String, String>?>

    companion object {
        const val UNLOGIN = "Unlogin-Token"
        const val ACCESS = "Access-Token"
    }
}
