/*
 * Stand-in for the vendor analytics SDK: it keeps its settings, the switches turned off and the
 * user ids it is given, and hands out a device gid (made once per process); it sends nothing.
 */
package shared.sdk.base.analytics

import android.app.Application
import com.renvozo.library.analytics.base.content.Switcher
import shared.sdk.base.analytics.option.privacy.PrivacyOption
import java.util.UUID

object Analytics {
    private var gid: String? = null
    val switchedOff = mutableSetOf<Switcher>()
    val userIds = mutableMapOf<String, String>()
    var reportEnabled = true
        private set
    var started = false
        private set

    class Setup internal constructor(val application: Application) {
        val switchers = mutableMapOf<Switcher, Boolean>()
        var privacyOption: PrivacyOption = PrivacyOption.DEFAULT
        var level = 0
        var debug = false
        var channel: String? = null
        var enabled = false
        private var gidCallback: ((String, String) -> Unit)? = null

        fun setSwitcher(switcher: Switcher, on: Boolean) = apply { switchers[switcher] = on }
        fun setPrivacyOption(option: PrivacyOption) = apply { privacyOption = option }
        fun setLevel(level: Int) = apply { this.level = level }
        fun applyDefaults() = apply { }
        fun setDebug(debug: Boolean) = apply { this.debug = debug }
        fun setChannel(channel: String?) = apply { this.channel = channel }
        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun setGidCallback(callback: (String, String) -> Unit) = apply { gidCallback = callback }

        /** Starts the SDK: the device gets its gid and the callback hears it (status "new"). */
        fun start() {
            switchers.filterValues { !it }.keys.forEach { switchedOff.add(it) }
            started = true
            val id = getGid()
            gidCallback?.invoke(id, "new")
        }
    }

    @JvmStatic
    fun setup(application: Application) = Setup(application)

    @JvmStatic
    fun switchOff(switcher: Switcher) {
        switchedOff.add(switcher)
    }

    @JvmStatic
    fun setReportEnabled(enabled: Boolean) {
        reportEnabled = enabled
    }

    @JvmStatic
    fun closeLog() {
    }

    @JvmStatic
    @Synchronized
    fun getGid(): String = gid ?: UUID.randomUUID().toString().replace("-", "").also { gid = it }

    @JvmStatic
    fun setUserIds(ids: Map<String, String>) {
        userIds.putAll(ids)
    }
}
