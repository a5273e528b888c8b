package lib.base.common.util

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {
    /** The active network's type name in lower case ("wifi", "mobile"), or "none". */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo
        if (info == null || !info.isConnected) return "none"
        return info.typeName?.lowercase() ?: "unknown"
    }
}
