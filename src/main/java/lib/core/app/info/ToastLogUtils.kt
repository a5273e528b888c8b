package lib.core.app.info

import android.content.Context

object ToastLogUtils {
    /** The app's name as the launcher shows it. */
    fun getAppLabel(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
