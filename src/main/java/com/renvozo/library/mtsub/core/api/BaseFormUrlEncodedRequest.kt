/*
 * Builds, signs, sends and dispatches synchronous OkHttp requests, leaving parameter creation,
 * signing, headers and result delivery to subclasses. Both entry points build the parameters in
 * the same order: the common base map, then the request's own parameters, then whatever signParams
 * returns. The merged map becomes either a GET query string or a POST form body, headers are
 * added, and the call runs only when the network is reported available. Each response's
 * hit_ab_code header is stored as A/B test state, and non-200 replies and exceptions are reported
 * to Analytics. The response is closed in finally on every path.
 */
package com.renvozo.library.mtsub.core.api

import android.util.SparseBooleanArray
import androidx.annotation.WorkerThread
import com.renvozo.library.abtest.MTSubPreference
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.ac.ACValue
import com.renvozo.library.mtsub.bean.AgencyResult
import com.renvozo.library.mtsub.bean.FullBodyResponse
import com.renvozo.library.mtsub.core.config.LocaleHelper
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.http.HttpClients
import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsub.core.log.DebugLog
import com.renvozo.library.mtsub.core.net.MTSubscriptionServerException
import com.renvozo.library.mtsub.core.util.NetworkUtils
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.Closeable
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * apiPath is either appended to an environment base URL or, if it contains "http" anywhere, used
 * unchanged as the whole URL.
 */
abstract class BaseFormUrlEncodedRequest(val apiPath: String) {

    companion object {
        val MEDIA_TYPE_FORM_URLENCODED: MediaType = "application/x-www-form-urlencoded".toMediaType()
    }

    /**
     * Recomputed on each read from the current LocaleHelper.env. For example, BETA with apiPath
     * "/v1/list" gives getBaseUrlForEnv(2) + "/v1/list". If the base lookup fails, the result is
     * just "/v1/list".
     */
    val fullUrl: String
        get() {
            if (apiPath.contains("http")) {
                return apiPath
            }
            return when (LocaleHelper.env) {
                MTSubAppOptions.ApiEnvironment.ONLINE -> getBaseUrlForEnv(0) + apiPath
                MTSubAppOptions.ApiEnvironment.PRE -> getBaseUrlForEnv(1) + apiPath
                MTSubAppOptions.ApiEnvironment.DEV -> getBaseUrlForEnv(3) + apiPath
                MTSubAppOptions.ApiEnvironment.BETA -> getBaseUrlForEnv(2) + apiPath
            }
        }

    /**
     * Any Throwable from ACValue is swallowed and turned into an empty base, so fullUrl never
     * throws here.
     */
    fun getBaseUrlForEnv(envType: Int): String {
        return try {
            ACValue.getBaseUrl(envType)
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * Every early exit and every exception reports AgencyResult("", 0, null) to the callback. A
     * non-200 reply passes the HTTP code and message instead. The callback runs on the calling
     * worker thread.
     */
    @WorkerThread
    fun agencyRequest(
        callback: MTSub.ProductListCallback,
        needUrlEncode: Boolean,
    ) {
        val requestBuilder = Request.Builder()
        val startTime = System.currentTimeMillis()
        var response: Response? = null
        try {
            // An empty map stops the request before any signing, header or network work is done.
            val params = buildParams()
            if (params.isEmpty()) {
                callback.onResult(AgencyResult("", 0, null))
                return
            }
            // Order matters: request parameters overwrite base keys of the same name, and the
            // signature is computed over that merged map before its own keys are added. If both
            // maps hold "lang", the request's value is the one that gets signed and sent.
            val realParams = createBaseParams()
            realParams.putAll(params)
            realParams.putAll(signParams(realParams))
            // needUrlEncode false sends a GET with every parameter in the query string; true posts
            // them through applyFormBody.
            if (!needUrlEncode) {
                val httpUrl = fullUrl.toHttpUrlOrNull()
                val newBuilder = httpUrl?.newBuilder()
                if (newBuilder != null) {
                    realParams.forEach { (name, value) ->
                        newBuilder.addQueryParameter(name, value)
                    }
                }
                requestBuilder.url(newBuilder?.build().toString())
                requestBuilder.get()
                requestBuilder.build()
            } else {
                requestBuilder.url(fullUrl)
                requestBuilder.build()
                applyFormBody(requestBuilder, realParams)

            }
            addHeaders(requestBuilder)
            // Checked only after the request is fully built, so an offline device never reaches
            // HttpClients.
            if (!NetworkUtils.isNetworkAvailable(LocaleHelper.getApplication())) {
                callback.onResult(AgencyResult("", 0, null))
                return
            }
            val requestStartTime = System.currentTimeMillis()
            val call = HttpClients.getClient().newCall(requestBuilder.build())
            response = call.execute()
            // Parsed before the status check, so A/B codes are stored even from non-200 replies.
            applyAbCode(response.header("hit_ab_code"))
            val requestTime = System.currentTimeMillis() - requestStartTime
            if (response.code != 200) {
                val paramsMap = HashMap<String, String>()
                paramsMap["path"] = apiPath
                paramsMap["caller"] = "1"
                paramsMap["duration_time"] = requestTime.toString()
                paramsMap["msg"] = response.toString()
                // Every merged parameter, signature included, is flattened as "k1=v1, k2=v2" into
                // the report.
                paramsMap["sub_data"] = realParams.entries.joinToString(", ") { e -> "${e.key}=${e.value}" }
                Analytics.report(paramsMap, "4")
                callback.onResult(AgencyResult("", response.code, response.message))
                return
            }
            val body = response.body
            if (body != null) {
                val content = body.string()
                // A null parse result fails the !! and falls into the catch below, which yields
                // the empty AgencyResult.
                val result = GsonUtils.safeParse(content, Any::class.java)!!
                callback.onResult(AgencyResult(result, response.code, response.message))
            }
        } catch (e: Exception) {
            val paramsMap = HashMap<String, String>()
            paramsMap["path"] = apiPath
            paramsMap["caller"] = "1"
            paramsMap["duration_time"] = (System.currentTimeMillis() - startTime).toString()
            paramsMap["msg"] = e.message.toString()
            Analytics.report(paramsMap, "4")
            callback.onResult(AgencyResult("", 0, null))
        } finally {
            // response is still null if the call was never executed, and closeQuietly skips nulls.
            closeQuietly(response)
        }
    }

    /**
     * An IOException from one closeable is printed and the loop still closes the rest.
     */
    fun closeQuietly(vararg closeables: Closeable?) {
        if (closeables.isNotEmpty()) {
            for (closeable in closeables) {
                if (closeable != null) {
                    try {
                        closeable.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * A header "12,34" stores keys 12 and 34 as true. An element with spaces or no digits makes
     * toInt throw, which aborts the whole update and ends up in the calling method's catch.
     */
    fun applyAbCode(value: String?) {
        value?.let {
            val abCode = SparseBooleanArray()
            value.split(",").forEach {
                abCode.append(it.toInt(), true)
            }
            MTSubPreference.setIsInABTesting(LocaleHelper.getApplication(), abCode)
            DebugLog.d("abCode", "setIsInABTesting:$value")
        }
    }

    /**
     * Open so subclasses can replace the body encoding. The default posts each map entry as a form
     * field.
     */
    open fun applyFormBody(requestBuilder: Request.Builder, map: Map<String, String>) {
        val formBuilder = FormBody.Builder()
        map.forEach { (name, value) ->
            formBuilder.add(name, value)
        }
        requestBuilder.post(formBuilder.build())
    }

    /**
     * isFormBody picks a POST form body over a GET query, and useVipClient picks the client.
     * reference and callback are only passed through to notifySuccess and notifyError, never
     * invoked here.
     */
    @WorkerThread
    fun <T> request(
        reference: WeakReference<MTSub.Callback<T>>?,
        callback: MTSub.Callback<T>?,
        clz: Class<T>,
        isFormBody: Boolean,
        useVipClient: Boolean
    ) {
        val requestBuilder = Request.Builder()
        val startTime = System.currentTimeMillis()
        var response: Response? = null
        try {
            val params = buildParams()
            if (params.isEmpty()) {
                // Error calls made before any request was timed pass 0L as the request time and an
                // empty parameter map.
                notifyError(
                    HashMap(),
                    "10003",
                    "参数不合法",
                    reference,
                    callback,
                    0L
                )
                return
            }
            val realParams = createBaseParams()
            realParams.putAll(params)
            realParams.putAll(signParams(realParams))
            if (isFormBody) {
                requestBuilder.url(fullUrl)
                requestBuilder.build()
                applyFormBody(requestBuilder, realParams)
            } else {
                val httpUrl = fullUrl.toHttpUrlOrNull()
                val newBuilder = httpUrl?.newBuilder()
                if (newBuilder != null) {
                    realParams.forEach { (name, value) ->
                        newBuilder.addQueryParameter(name, value)
                    }
                }
                requestBuilder.url(newBuilder?.build().toString())
                requestBuilder.get()
                requestBuilder.build()
            }
            addHeaders(requestBuilder)
            if (!NetworkUtils.isNetworkAvailable(LocaleHelper.getApplication())) {
                notifyError(
                    HashMap(),
                    "30404",
                    "network_not_work",
                    reference,
                    callback,
                    0L
                )
                return
            }
            val requestStartTime = System.currentTimeMillis()
            var call = HttpClients.getClient().newCall(requestBuilder.build())
            // The default-client call built just above is replaced, so the request is executed on
            // only one client.
            if (useVipClient) {
                call = HttpClients.getVipClient().newCall(requestBuilder.build())
            }
            response = call.execute()
            val requestTime = System.currentTimeMillis() - requestStartTime
            applyAbCode(response.header("hit_ab_code"))
            if (response.code != 200) {
                val paramsMap = HashMap<String, String>()
                paramsMap["path"] = apiPath
                paramsMap["caller"] = "0"
                paramsMap["duration_time"] = requestTime.toString()
                paramsMap["msg"] = response.toString()
                paramsMap["sub_data"] = realParams.entries.joinToString(", ") { e -> "${e.key}=${e.value}" }
                Analytics.report(paramsMap, "4")
                // The thrown exception lands in the catch below, so a non-200 reply is reported
                // twice and reaches notifyError as "10003" with the exception text.
                throw MTSubscriptionServerException(response.code, response)
            }
            val body = response.body
            if (body != null) {
                val content = body.string()
                DebugLog.d("response", "url:$apiPath \n params:$realParams \n response:$content")
                // The body must be a JSON object with an int "code". Any nonzero code needs string
                // "error_code" and "message" keys, and a missing key throws JSONException into the
                // catch.
                val jsonObject = JSONObject(content)
                if (jsonObject.getInt("code") != 0) {
                    val errorCode = jsonObject.getString("error_code")
                    val message = jsonObject.getString("message")
                    notifyError(realParams, errorCode, message, reference, callback, requestTime)
                    return
                }
                // FullBodyResponse 类型解析整个响应体，其余类型只解析 data 字段
                val data = if (jsonObject.has("data") && !FullBodyResponse::class.java.isAssignableFrom(clz)) {
                    GsonUtils.safeParse(jsonObject.getString("data"), clz)
                } else {
                    // Also reached when the envelope has no "data" key, in which case any clz is
                    // parsed from the whole body.
                    GsonUtils.safeParse(content, clz)
                }
                if (data != null) {
                    notifySuccess(realParams, data, reference, callback, requestTime, content)
                } else {
                    // "10003" is reused here, so the code alone does not tell a parse failure
                    // apart from bad parameters or an exception.
                    notifyError(realParams, "10003", "response parse failed", reference, callback, requestTime)
                }
            } else {
                notifyError(
                    realParams,
                    "10005",
                    "responseBody is null",
                    reference,
                    callback,
                    requestTime
                )
            }
        } catch (e: Exception) {
            val paramsMap = HashMap<String, String>()
            paramsMap["path"] = apiPath
            paramsMap["caller"] = "1"
            paramsMap["duration_time"] = (System.currentTimeMillis() - startTime).toString()
            paramsMap["msg"] = e.message.toString()
            Analytics.report(paramsMap, "4")
            notifyError(
                HashMap(),
                "10003",
                e.toString(),
                reference,
                callback,
                0L
            )
        } finally {
            closeQuietly(response)
        }
    }


    /**
     * [params] 为公共参数与接口参数合并后的参数
     * return 注意 包含所需签名参数
     */
    abstract fun signParams(params: Map<String, String>): HashMap<String, String>

    /**
     * return 注意 必须实现 公共参数的创建
     */
    abstract fun createBaseParams(): HashMap<String, String>

    /**
     * An empty result is treated as invalid input by both entry points, and a thrown JSONException
     * is caught by them.
     */
    @Throws(JSONException::class)
    abstract fun buildParams(): Map<String, String>

    /**
     * Called after the URL and body are set, so subclasses can add headers but must not rely on
     * the request already being built.
     */
    abstract fun addHeaders(requestBuilder: Request.Builder)

    /**
     * Gets the merged, signed parameters, the parsed value, and the raw response text for
     * subclasses that need the whole body.
     */
    abstract fun <T> notifySuccess(
        params: HashMap<String, String>,
        result: T,
        reference: WeakReference<MTSub.Callback<T>>?,
        callback: MTSub.Callback<T>?,
        requestTime: Long,
        content: String
    )

    /**
     * Receives either the server's error_code and message or one of the local codes "10003",
     * "10005" or "30404".
     */
    abstract fun <T> notifyError(
        params: HashMap<String, String>,
        code: String,
        message: String,
        reference: WeakReference<MTSub.Callback<T>>?,
        callback: MTSub.Callback<T>?,
        requestTime: Long,
    )

}
