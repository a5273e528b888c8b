package shared.app.core.util

import android.content.Context
import android.os.SystemClock
import shared.sdk.base.channel.ChannelUtil

/**
 * Drops a click that comes within [INTERVAL_MS] of the last one let through. Reading [isValid]
 * (or calling [isThrottled]) counts as a click: false lets it through.
 */
object ClickThrottle {
    private const val INTERVAL_MS = 500L
    private var last = -INTERVAL_MS

    @JvmStatic
    @Synchronized
    fun isThrottled(): Boolean {
        val now = SystemClock.uptimeMillis()
        if (now - last < INTERVAL_MS) return true
        last = now
        return false
    }

    val isValid: Boolean
        get() = isThrottled()

    /** The channel of this build (e.g. "google"). */
    @JvmStatic
    fun getDeviceId(context: Context): String = ChannelUtil.getChannel(context)
}
