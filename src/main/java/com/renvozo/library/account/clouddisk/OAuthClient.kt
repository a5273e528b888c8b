package com.renvozo.library.account.clouddisk


/** A cloud disk's OAuth for the logged-in account: by its token, or by phone and SMS code. */
interface OAuthClient {
    suspend fun oauth(accessToken: String?): OAuthResult

    suspend fun oauthLogin(accessToken: String?): OAuthResult

    suspend fun oauthLogin(accessToken: String?, areaCode: String, phone: String, verifyCode: String): OAuthResult

    suspend fun requestSmsVerifyCode(accessToken: String?, areaCode: String, phone: String): OAuthResult
}

/** The cloud disk's answer. */
class OAuthResult(val isSuccessful: Boolean, val code: Int, val msg: String?)
