/*
 * Builds one shared Retrofit instance whose OkHttp client rewrites each outgoing request before it
 * is sent. The interceptor collects the common parameters, then the request's own query or form
 * parameters, signs the combined map, and writes it back as a form body for POST or as extra query
 * parameters for GET. Responses are parsed by a Gson converter that maps snake_case JSON names to
 * fields. Both the client and Retrofit are created lazily on the first createService call.
 */
package com.talralor.snappass.network

import android.net.Uri
import android.text.TextUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.internal.bind.DateTypeAdapter
import com.talralor.snappass.network.gsonadapter.BooleanDefaultAdapter
import com.talralor.snappass.network.gsonadapter.IntDefaultAdapter
import com.talralor.snappass.network.gsonadapter.MapDefaultAdapter
import lib.base.common.net.SignUtil
import lib.base.common.net.config.NetConstants
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private val okHttpClient by lazy {
        val builder = OkHttpClient().newBuilder()
        // This interceptor is added before the logging interceptor, so the log shows the request
        // after the parameters and sign have been applied.
        builder.addInterceptor(createInterceptor())
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        builder.addInterceptor(loggingInterceptor)
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        builder.followRedirects(true)
        builder.followSslRedirects(true)
        builder.retryOnConnectionFailure(true)
        builder.build()
    }

    private val retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(NetConstants.SERVER)
                .client(okHttpClient)
                .addConverterFactory(createConverterFactory())
                .build()
    }

    fun <T> createService(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }

    private fun createConverterFactory(): GsonConverterFactory {
        // LOWER_CASE_WITH_UNDERSCORES maps a field such as userName to the JSON key user_name. The
        // registered adapters take over Gson's handling of Int, Boolean, Date and Map fields.
        val gson = GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Int::class.java, IntDefaultAdapter())
                .registerTypeAdapter(Boolean::class.java, BooleanDefaultAdapter())
                .registerTypeAdapter(Date::class.java, DateTypeAdapter())
                .registerTypeAdapter(Map::class.java, MapDefaultAdapter())
                .create()
        return GsonConverterFactory.create(gson)
    }

    private fun createInterceptor(): Interceptor {
        return Interceptor { chain -> intercept(chain) }
    }

    private fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        applyParams(builder, request, buildRequestParams(request))

        return chain.proceed(builder.build())
    }

    private fun buildRequestParams(request: Request): Map<String, String> {
        // Insertion order is kept, so a request parameter with the same key as a common one
        // replaces that value but keeps its original position.
        val paramsMap = LinkedHashMap<String, String>()
        CommonParams.addCommonParams(paramsMap)

        val oldBody = request.body
        // A missing body, or one whose length is zero or unknown (-1), is treated as a query-only
        // request. Any other body that is not a FormBody contributes no parameters.
        if (oldBody == null || oldBody.contentLength() <= 0) {
            val parse = Uri.parse(request.url.toString())
            val oldParamsStr = parse.encodedQuery
            if (oldParamsStr != null) {
                val params = oldParamsStr.split("&")
                for (param in params) {
                    val tmpArray = param.split("=")
                    // Only pairs that split into exactly two parts are kept, so from
                    // page=2&flag&a=b=c only page=2 survives.
                    if (tmpArray.size == 2) {
                        paramsMap.put(Uri.decode(tmpArray[0]), Uri.decode(tmpArray[1]))
                    }
                }
            }
        } else if (oldBody is FormBody) {
            val size = oldBody.size
            for (i in 0 until size) {
                val name = oldBody.name(i)
                val value = oldBody.value(i)
                paramsMap.put(name, value)

            }
        }

        // signature over all collected parameters
        val sign = SignUtil.sign(paramsMap)
        // The sign is added after signing, so it is not itself part of the signed map.
        paramsMap.put("sign", sign)
        return paramsMap
    }

    private fun applyParams(builder: Request.Builder, request: Request, paramsMap: Map<String, String>) {
        // For POST, the body is replaced by a form built from the whole map, skipping empty
        // values. Methods other than POST and GET are sent unchanged.
        if ("POST" == request.method) {
            val formEncodingBuilder = FormBody.Builder()
            for (key in paramsMap.keys) {
                if (!TextUtils.isEmpty(paramsMap[key])) {
                    formEncodingBuilder.add(key, paramsMap[key]!!)
                }
            }
            builder.post(formEncodingBuilder.build())
        } else if ("GET" == request.method) {
            val urlBuilder = request.url.newBuilder()
            for (key in paramsMap.keys) {
                // Keys already present in the URL are not added again, so the original query
                // values stay as they were.
                if (!TextUtils.isEmpty(key) && request.url.queryParameter(key) == null) {
                    urlBuilder.addQueryParameter(key, paramsMap[key])
                }
            }
            builder.url(urlBuilder.build())
        }
    }
}
