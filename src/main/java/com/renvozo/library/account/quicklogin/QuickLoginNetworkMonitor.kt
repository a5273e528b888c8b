package com.renvozo.library.account.quicklogin

/** Whether a one-tap page is watching for the mobile network to come back (it needs mobile data). */
object QuickLoginNetworkMonitor {
    @JvmStatic
    var isEnabled = false
        private set

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    @JvmStatic
    fun setMonitorEnabled(enabled: Boolean) = setEnabled(enabled)

    @JvmStatic
    fun setMonitoring(enabled: Boolean) = setEnabled(enabled)
}
