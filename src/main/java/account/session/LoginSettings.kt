package account.session

/** The login pages' settings the host app may change, and the device password's last check. */
object LoginSettings {
    /** Whether the policy box starts ticked: it doesn't, the user ticks it. */
    @JvmStatic
    var policyCheckDefaultState = false
    @Volatile
    private var devicePasswordValid = true

    @JvmStatic
    fun setDevicePasswordValid(valid: Boolean) {
        devicePasswordValid = valid
    }
}
