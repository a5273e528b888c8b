/*
 * Classifies an activity for the statistics: only AccountSdkLoginScreenActivity counts as the
 * half-screen scene, and every other activity counts as full screen.
 */
package com.renvozo.library.account.util

import android.app.Activity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType

/** Which scene and page an activity is, for the statistics. */
object AccountScreenHelper {
    @JvmStatic
    fun sceneType(activity: Activity): SceneType =
        if (activity is AccountSdkLoginScreenActivity) SceneType.HALF_SCREEN else SceneType.FULL_SCREEN

    /**
     * Returns PLATFORM for any activity.
     */
    @JvmStatic
    fun screenName(activity: Activity): ScreenName = ScreenName.PLATFORM
}
