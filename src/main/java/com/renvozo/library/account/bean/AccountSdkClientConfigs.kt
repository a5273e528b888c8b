package com.renvozo.library.account.bean

import com.renvozo.library.account.open.AccountSdk

/** The app's account set-up the web page is told (its clientConfigs): the sign-in platforms on and off. */
class AccountSdkClientConfigs private constructor() {
    var platforms: List<String> = AccountSdk.getPlatforms().map { it.value }
    var disabled_platforms: List<String> = AccountSdk.getDisabledPlatforms().map { it.value }

    companion object {
        @JvmStatic
        fun getInstance(): AccountSdkClientConfigs = AccountSdkClientConfigs()
    }
}
