/* Stand-in for the vendor business (operations) SDK: it keeps its registration and does no work. */
package shared.app.core.business

import android.app.Application

object BusinessSdk {
    var channel: String? = null
        private set
    var registered = false
        private set
    var initialized = false
        private set

    @JvmStatic
    fun register(application: Application, channel: String, h5GidDisabled: Boolean) {
        this.channel = channel
        registered = true
    }

    @JvmStatic
    fun init() {
        initialized = registered
    }
}
