package com.renvozo.library.mtsub

import android.content.Context
import com.renvozo.library.mtsub.bean.AgencyResult
import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.core.config.LocaleHelper
import vendor.subscription.sdk.internal.core.api.MdStateRequest
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.MdStateReqData
import vendor.subscription.sdk.internal.data.MdStateResult

/**
 * The subscription SDK's entry: set up once by the application (environment, channel, language),
 * then the server's lookups, redeem codes and payments for the windows and the app.
 */
object MTSub {

    /** A request's answer: the parsed data, or the error. */
    interface Callback<T> {
        fun onSuccess(requestBody: T)
        fun onFailure(error: ErrorResult)
    }

    /** The same answer in the form the windows take it. */
    interface RequestCallback<T> {
        fun onCallback(requestBody: T)
        fun onFailure(error: ErrorResult)
    }

    /** The raw answer of a pass-through request. */
    interface ProductListCallback {
        fun onResult(result: AgencyResult)
    }

    private var userIdAccessToken: String? = null

    @JvmStatic
    fun init(context: Context, channel: MTSubAppOptions.Channel, options: MTSubAppOptions) {
        LocaleHelper.context = context.applicationContext
        LocaleHelper.env = options.apiEnvironment
        userIdAccessToken = options.userIdAccessToken
    }

    /** The language the server answers in ("en", "ja", "ko", "tw", ...). */
    @JvmStatic
    fun setExpectedLanguage(language: String) {
        LocaleHelper.language = language
    }

    @JvmStatic
    fun setUserIdAccessToken(token: String?) {
        userIdAccessToken = token
    }

    @JvmStatic
    fun getUserIdAccessToken(): String? = userIdAccessToken

    @JvmStatic
    fun useRedeemCode(reqData: MdStateReqData, callback: RequestCallback<MdStateResult>) {
        MdStateRequest(reqData).execute(callback.asCallback(), MdStateResult::class.java)
    }

    private fun <T> RequestCallback<T>.asCallback(): Callback<T> {
        val requestCallback = this
        return object : Callback<T> {
            override fun onSuccess(requestBody: T) = requestCallback.onCallback(requestBody)
            override fun onFailure(error: ErrorResult) = requestCallback.onFailure(error)
        }
    }
}
