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

/**
 * 执行请求, 出现异常时记录日志并返回请求失败的结果.
 */
suspend inline fun <T> handleHttpException(application: Application, apiUrl: String, zhMode: Boolean = false, request: suspend () -> AccountApiResult<T>): AccountApiResult<T> {
    return try {
        request()
    } catch (e: Exception) {
        // Any IOException, including socket errors, and cancellation are not reported, since
        // neither JSON parse errors nor HttpException count as IOException. Parse errors, HTTP
        // status errors and all other exceptions are reported.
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
        // The error is always logged locally, but sent to the remote log only when shouldReport
        // holds.
        if (shouldReport) {
            AccountLogReport.report2(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    apiUrl,
                    AccountLogReport.convertToString(e)
            )
        }
        // Cancellation is caught here too, so the caller gets this -1 result instead of the
        // exception. zhMode only chooses which message string is used.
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
