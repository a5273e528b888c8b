package com.renvozo.library.account.bean

import android.widget.ImageView
import com.renvozo.library.account.R

/** Ways to log in, by the value the server knows them by. */
enum class AccountSdkPlatform(val value: String) {
    SMS("sms"), PHONE_PASSWORD("phone"), EMAIL("email"), GOOGLE("google"), FACEBOOK("facebook"),
    HUAWEI("huawei"), WECHAT("weixin"), QQ("qq"), SINA("sina"), YY_LIVE("yy");

    companion object {
        /** Whether [platform] is a third-party sign-in this client offers. */
        @JvmStatic
        fun isThirdLogin(platform: String?, clientConfigs: List<AccountSdkPlatform>?): Boolean =
            isThirdPartAccount(platform) && (clientConfigs == null || clientConfigs.any { it.value == platform })

        /** Shows [platform]'s icon in [imageView]. */
        @JvmStatic
        fun setImageResource(platform: String?, imageView: ImageView) {
            imageView.setImageResource(
                when (platform) {
                    SMS.value, PHONE_PASSWORD.value -> R.drawable.accountsdk_login_phone_ic
                    EMAIL.value -> R.drawable.accountsdk_login_email_ic
                    else -> R.drawable.accountsdk_login_platform_ic
                }
            )
        }

        @JvmStatic
        fun setImageResourceWhite(platform: AccountSdkPlatform, imageView: ImageView) = setImageResource(platform.value, imageView)

        @JvmStatic
        fun setBackgroundColor(platform: AccountSdkPlatform, view: android.view.View) =
            view.setBackgroundColor(if (platform == GOOGLE) 0xFFFFFFFF.toInt() else 0xFF3F66FF.toInt())

        /** The button text for logging in with [platform]. */
        @JvmStatic
        fun getLoginLabel(context: android.content.Context, platform: AccountSdkPlatform, mode: Int): String =
            context.getString(
                when (platform) {
                    SMS -> R.string.accountsdk_login_sms_title
                    PHONE_PASSWORD -> R.string.account_title_password_login
                    EMAIL -> R.string.accountsdk_login_email_title
                    else -> R.string.accountsdk_login_platform_title
                }
            )

        /** Whether this app is the talralor flavour (by its package). */
        @JvmStatic
        fun isTalralor(): Boolean =
            com.renvozo.library.application.BaseApplication.getApplication()?.packageName?.startsWith("com.talralor") == true

        /** Whether [platform] names a third-party sign-in (not phone, SMS or email). */
        @JvmStatic
        fun isThirdPartAccount(platform: String?): Boolean =
            values().any { it.value == platform && it != SMS && it != PHONE_PASSWORD && it != EMAIL }
    }
}
