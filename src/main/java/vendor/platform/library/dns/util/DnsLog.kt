package vendor.platform.library.dns.util

import android.util.Log

/** The DNS library's log, off unless enabled. */
object DnsLog {
    private const val TAG = "FastDns"

    @JvmStatic
    var enabled = false

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }
}
