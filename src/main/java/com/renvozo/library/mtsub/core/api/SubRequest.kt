/*
 * Builds and runs the subscription server's requests. The companion's cached pool runs each send
 * off the caller's thread. The base params add platform, gid, language and any access token.
 * Results go through the notify overrides to the wrapped callbacks. Gid and the log switch are
 * shared by every request.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.config.LocaleHelper
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.log.DebugLog
import okhttp3.Request
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A request to the subscription server: the base params every request carries (app, user, device,
 * language), sent on the SDK's worker thread; the answer goes to the callback on that thread.
 */
abstract class SubRequest(apiPath: String) : BaseFormUrlEncodedRequest(apiPath) {

    companion object {
        /**
         * A cached pool makes threads as needed and reuses idle ones, so concurrent requests don't
         * queue behind each other.
         */
        private val executor: ExecutorService = Executors.newCachedThreadPool()
        private var gid: String = ""
        private var logEnabled = false

        @JvmStatic
        fun setGid(gid: String?) {
            // Null becomes empty, so the gnum param is sent even before any gid arrives.
            this.gid = gid ?: ""
        }

        @JvmStatic
        fun setLogEnabled(enabled: Boolean) {
            logEnabled = enabled
        }
    }

    fun <T> execute(callback: MTSub.Callback<T>, clz: Class<T>) {
        executor.execute { request(null, callback, clz, true, false) }
    }

    fun <T> send(callback: MTSub.Callback<T>, clz: Class<T>) = execute(callback, clz)

    /**
     * Differs from execute only in passing useVipClient through; with the default false it is the
     * same call.
     */
    fun <T> executeCached(callback: MTSub.Callback<T>, clz: Class<T>, useVipClient: Boolean = false) {
        executor.execute { request(null, callback, clz, true, useVipClient) }
    }

    fun executeGet(callback: MTSub.ProductListCallback) {
        executor.execute { agencyRequest(callback, false) }
    }

    fun executePost(callback: MTSub.ProductListCallback) {
        executor.execute { agencyRequest(callback, true) }
    }

    /** The bean's JSON fields as request params (nested objects are left out). */
    protected fun fieldsOf(bean: Any): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        // Only primitives are kept, so nested objects, arrays and nulls are dropped. For example,
        // a bean with count 3, name "a" and an object field gives count=3 and name=a, in field
        // order.
        GsonUtils.getGson().toJsonTree(bean).asJsonObject.entrySet().forEach { (k, v) ->
            if (v.isJsonPrimitive) out[k] = v.asString
        }
        return out
    }

    protected fun productParams(appId: String, code: Int?, extra: String?): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        out["app_id"] = appId
        // A null code or extra leaves its key out rather than sending an empty value.
        code?.let { out["code"] = it.toString() }
        extra?.let { out["extra"] = it }
        return out
    }

    override fun createBaseParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["platform"] = "android"
        params["gnum"] = gid
        params["language"] = LocaleHelper.language
        // Without a token set by the app or a signed-in account, access_token is left out.
        MTSub.getUserIdAccessToken()?.let { params["access_token"] = it }
        return params
    }

    override fun signParams(params: Map<String, String>): HashMap<String, String> = HashMap()

    override fun addHeaders(requestBuilder: Request.Builder) {
        if (LocaleHelper.language.isNotEmpty()) {
            requestBuilder.header("Accept-Language", LocaleHelper.language)
        }
    }

    override fun <T> notifySuccess(
        params: HashMap<String, String>,
        result: T,
        reference: WeakReference<MTSub.Callback<T>>?,
        callback: MTSub.Callback<T>?,
        requestTime: Long,
        content: String
    ) {
        if (logEnabled) DebugLog.d("SubRequest", "$apiPath ok in $requestTime ms")
        // The success wrapper runs right here, on the thread that got the result, with both the
        // weak and the direct callback.
        SubRequestSuccessCallback(reference, result, callback).invokeSuspend(Unit)
    }

    override fun <T> notifyError(
        params: HashMap<String, String>,
        code: String,
        message: String,
        reference: WeakReference<MTSub.Callback<T>>?,
        callback: MTSub.Callback<T>?,
        requestTime: Long
    ) {
        if (logEnabled) DebugLog.d("SubRequest", "$apiPath failed $code $message")
        SubRequestFailCallback(reference, code, message, callback).invokeSuspend(Unit)
    }
}
