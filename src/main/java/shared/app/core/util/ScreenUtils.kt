/*
 * Looks up the platform's status_bar_height dimension in system resources and returns 0 pixels
 * when that identifier is missing.
 */
package shared.app.core.util

import android.content.res.Resources

object ScreenUtils {
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
