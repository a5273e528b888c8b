package account.session

/** The login pages' settings the host app may change, and the device password's last check. */
object LoginSettings {
    @Volatile
    private var devicePasswordValid = true

    @JvmStatic
    fun setDevicePasswordValid(valid: Boolean) {
        devicePasswordValid = valid
    }
}
