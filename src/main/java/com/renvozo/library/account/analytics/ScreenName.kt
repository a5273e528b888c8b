/*
 * Each constant carries a lower snake-case string, and AnalyticsEvent.toString prints that value
 * rather than the constant's name. The YunPan constants are written in mixed case, yet their
 * values keep the same pattern, for example yunpan_sms_login.
 */
package com.renvozo.library.account.analytics

/** The account pages as the statistics name them. */
enum class ScreenName(val value: String) {
    AUTH_LOGIN("auth_login"), EMAIL("email"), EMAIL_REGISTER("email_register"), EMAIL_VERIFY("email_verify"),
    HISTORY("history"), PASSWORD("password"), PHONE_REGISTER("phone_register"), PHONE_VERIFY("phone_verify"),
    PLATFORM("platform"), PRIVACY("privacy"), PRIVACY_GAIN_POWER_POP("privacy_gain_power_pop"), QUICK("quick"),
    QUICK_BIND("quick_bind"), QUIT_SMS_ALERT("quit_sms_alert"), RECENT("recent"), SMS("sms"), SMS_BIND("sms_bind"),
    SMS_CHANGE_PHONE("sms_change_phone"), SMS_UNBIND("sms_unbind"), SMS_VERIFY("sms_verify"),
    SMS_VERIFY_PHONE("sms_verify_phone"), SSO("sso"), SWITCH("switch"), YunPanOnekeyAuth("yunpan_onekey_auth"),
    YunPanOnekeyLogin("yunpan_onekey_login"), YunPanSmsAuth("yunpan_sms_auth"), YunPanSmsLogin("yunpan_sms_login")
}
