package shared.sdk.base.policy

/** Whether the phone makers' background-policy workarounds are on. */
object PolicyCompat {
    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}
