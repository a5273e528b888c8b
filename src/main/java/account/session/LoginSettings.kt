package account.session

import com.renvozo.library.account.common.enums.BindUIMode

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

    /** The recent-accounts page is offered while the history holds an account with a device password. */
    @JvmStatic
    val isRecentLoginEnabled: Boolean get() = devicePasswordValid

    @JvmStatic
    val isLoginHistoryEnabled: Boolean get() = true

    /** Phone login stays the preferred way. */
    @JvmStatic
    val isNoPreferredPhone: Boolean get() = false

    @JvmStatic
    val isPhoneLoginAllowed: Boolean get() = true

    @JvmStatic
    val isLoginLocked: Boolean get() = false

    /** Logging in again silently with a device password: off. */
    @JvmStatic
    val isSilentLoginEnabled: Boolean get() = false

    @JvmStatic
    val isPlatformLoginEnabled: Boolean get() = true

    @JvmStatic
    val isPlatformFullDisplay: Boolean get() = false

    @JvmStatic
    val isExpandPlatformDefault: Boolean get() = false

    /** A custom background for the login pages: none. */
    @JvmStatic
    val loginBackgroundUrl: String get() = ""

    /** The bind page's mode after a login: as asked. */
    @JvmStatic
    fun convertMode(mode: BindUIMode): BindUIMode = mode
}
