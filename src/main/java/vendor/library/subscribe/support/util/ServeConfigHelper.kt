package vendor.library.subscribe.support.util

import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

/** The window settings a page's subscription call runs with. */
object ServeConfigHelper {
    /**
     * The settings for [scene] (the entrance) of the app [appId]; none when the app id is not a
     * number.
     */
    @JvmStatic
    fun getServeConfig(
        scene: String,
        appId: String,
        vipGroupId: String?,
        activityId: String?,
        version: String
    ): MTSubWindowConfigForServe? {
        val id = appId.toLongOrNull() ?: return null
        return MTSubWindowConfigForServe().apply {
            this.appId = id
            entranceBizCode = scene
            this.vipGroupId = vipGroupId ?: ""
            this.activityId = activityId ?: ""
            themePathInt = R.style.FaceBeauty_Theme_SubXml_Subscription
        }
    }
}
