package com.renvozo.library.mtsub.core.config

object MTSubConstants {
    /** The maker's own pay channels. */
    enum class OwnPayPlatform {
        ALI,
        WECHAT
    }
}
